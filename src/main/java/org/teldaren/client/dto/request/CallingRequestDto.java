/*
 * Request to place one outbound call. CloudAgentExternalServiceImpl turns each non-null property
 * into a query parameter named after it.
 */
package org.teldaren.client.dto.request;

public class CallingRequestDto {

    private String phoneNumber;
    private String uui;
    private String userId;
    private String campaignName;
    /**
     * A Boolean wrapper, so null means unset and no parameter is sent. Jackson names the property
     * from the getter, giving the key isCallBack.
     */
    private Boolean isCallBack;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUui() {
        return uui;
    }

    public void setUui(String uui) {
        this.uui = uui;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public Boolean getIsCallBack() {
        return isCallBack;
    }

    public void setIsCallBack(Boolean isCallBack) {
        this.isCallBack = isCallBack;
    }
}
