/*
 * JPA entity recording one outbound call. It holds the number, uui, user email, campaign, call
 * type code and client name, plus outcome columns for dial status, recording link, two duration
 * forms, start and end times and call status. The id comes from the database identity column on
 * insert, so it stays null until the first save and has no setter.
 */
package org.teldaren.repository.mysql.entity;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

@Entity
public class CallLog {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String phoneNumber;
    private String uui;
    private String userEmail;
    private String campaignName;
    /**
     * An Integer column, so it holds a numeric code such as CallTypeEnum's 1 for SINGLE or 2 for
     * PROGRESSIVE, not a constant name.
     */
    private Integer callType;
    /**
     * A plain string with no JPA relation, so nothing here checks it against the clientName keys
     * of ClientDetails.
     */
    private String client;
    private String dialStatus;
    private String audioRecordingLink;
    /**
     * duration is a String and durationEpoch is a Long, stored as separate columns that this
     * entity does not keep in step.
     */
    private String duration;
    private Long durationEpoch;
    private Long startTime;
    private Long endTime;
    private String callStatus;

    public Long getId() {
        return id;
    }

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

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public Integer getCallType() {
        return callType;
    }

    public void setCallType(Integer callType) {
        this.callType = callType;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getDialStatus() {
        return dialStatus;
    }

    public void setDialStatus(String dialStatus) {
        this.dialStatus = dialStatus;
    }

    public String getAudioRecordingLink() {
        return audioRecordingLink;
    }

    public void setAudioRecordingLink(String audioRecordingLink) {
        this.audioRecordingLink = audioRecordingLink;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public Long getDurationEpoch() {
        return durationEpoch;
    }

    public void setDurationEpoch(Long durationEpoch) {
        this.durationEpoch = durationEpoch;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }
}
