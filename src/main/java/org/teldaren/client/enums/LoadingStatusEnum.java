/*
 * Loading outcomes an IVR call can record, stored by constant name in IvrCallLog.
 */
package org.teldaren.client.enums;

public enum LoadingStatusEnum {
    TRUCK_LOADED, TRUCK_NOT_LOADED
}
