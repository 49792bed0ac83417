/*
 * Languages an IVR callback can report: ENGLISH or HINDI.
 */
package org.teldaren.client.enums;

public enum LanguageEnum {
    ENGLISH, HINDI
}
