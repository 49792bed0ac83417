/*
 * Redis-side record of an IVR call with callId, client, phone number and campaign. It has the same
 * four fields as CallLogRedisDto, without the user and callback flag.
 */
package org.teldaren.repository.redis.dto;

public class IvrCallLogRedisDto {

    private Long callId;
    private String client;
    private String phoneNumber;
    private String campaignName;

    public Long getCallId() {
        return callId;
    }

    public void setCallId(Long callId) {
        this.callId = callId;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }
}
