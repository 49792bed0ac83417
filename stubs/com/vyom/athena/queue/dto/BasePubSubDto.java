// Stand-in for BasePubSubDto of the outside library com.vyom.athena, which no registry serves.
package com.vyom.athena.queue.dto;

public class BasePubSubDto {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
