/*
 * Request for one IVR call, sent by placeIvrCall as GET query parameters.
 */
package org.teldaren.client.dto.request;

import org.teldaren.client.enums.IvrCallTypeEnum;

public class IvrCallingRequestDto {

    private String campaignName;
    /**
     * Jackson's default turns the enum into its constant name, so the query carries
     * ivrCallTypeEnum=LOADING_STATUS and not the numeric code 1.
     */
    private IvrCallTypeEnum ivrCallTypeEnum;
    private String uui;
    /**
     * Null address fields are left out of the query. Set values are URL-encoded as UTF-8, so "A
     * Road, B" is sent as A+Road%2C+B.
     */
    private String fromAddress;
    private String toAddress;
    private String phoneNumber;
    private String truckNumber;

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public IvrCallTypeEnum getIvrCallTypeEnum() {
        return ivrCallTypeEnum;
    }

    public void setIvrCallTypeEnum(IvrCallTypeEnum ivrCallTypeEnum) {
        this.ivrCallTypeEnum = ivrCallTypeEnum;
    }

    public String getUui() {
        return uui;
    }

    public void setUui(String uui) {
        this.uui = uui;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getTruckNumber() {
        return truckNumber;
    }

    public void setTruckNumber(String truckNumber) {
        this.truckNumber = truckNumber;
    }
}
