/*
 * Error outcomes as code-and-message pairs. The one constant is 500, "Unable to process this
 * request", and CallingException takes this text as its message.
 */
package org.teldaren.common.dto.enums;

public enum ResponseDtoCodeEnum {
    UNABLE_TO_PROCESS_THIS_REQUEST(500, "Unable to process this request");

    private final Integer code;
    private final String message;

    ResponseDtoCodeEnum(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
