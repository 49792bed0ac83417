/*
 * IVR call types, each with a fixed Integer code; LOADING_STATUS is 1.
 */
package org.teldaren.client.enums;

public enum IvrCallTypeEnum {
    LOADING_STATUS(1);

    private final Integer code;

    IvrCallTypeEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
