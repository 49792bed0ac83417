/*
 * Checked exception that carries a ResponseDtoCodeEnum. getMessage returns the enum's text, for
 * example "Unable to process this request".
 */
package org.teldaren.common.exceptions;

import org.teldaren.common.dto.enums.ResponseDtoCodeEnum;

public class CallingException extends Exception {

    private final ResponseDtoCodeEnum responseDtoCodeEnum;

    public CallingException(ResponseDtoCodeEnum responseDtoCodeEnum) {
        super(responseDtoCodeEnum.getMessage());
        this.responseDtoCodeEnum = responseDtoCodeEnum;
    }

    public ResponseDtoCodeEnum getResponseDtoCodeEnum() {
        return responseDtoCodeEnum;
    }
}
