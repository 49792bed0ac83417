/*
 * Outbound call modes with Integer codes: SINGLE is 1 and PROGRESSIVE is 2.
 */
package org.teldaren.common.dto.enums;

public enum CallTypeEnum {
    SINGLE(1), PROGRESSIVE(2);

    private final Integer code;

    CallTypeEnum(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
