// Stand-in for BaseResponseDTO of the outside library com.vyom.athena, which no registry serves.
package com.vyom.athena.base.dto;

public class BaseResponseDTO {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
