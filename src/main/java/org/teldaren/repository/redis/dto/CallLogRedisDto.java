/*
 * Redis-side record of an outbound call. It holds the client, number, campaign, user and callback
 * flag from the request, plus a callId.
 */
package org.teldaren.repository.redis.dto;

public class CallLogRedisDto {

    /**
     * A Long, the same type as CallLog's generated id.
     */
    private Long callId;
    private String client;
    private String phoneNumber;
    private String campaignName;
    private String userId;
    /**
     * A Boolean wrapper, so it can be null as well as true or false, just like CallingRequestDto's
     * flag.
     */
    private Boolean isCallBack;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Boolean getIsCallBack() {
        return isCallBack;
    }

    public void setIsCallBack(Boolean isCallBack) {
        this.isCallBack = isCallBack;
    }
}
