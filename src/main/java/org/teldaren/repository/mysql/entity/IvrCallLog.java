/*
 * JPA entity for one IVR call. It holds the campaign, client, call type code, phone number and
 * uui, then outcome fields filled in later: time to answer, duration, hangup source, start and end
 * times, loading status and call status. createdDate is stamped when the row is first inserted.
 * IvrCallLogMySQLRepository looks for rows whose callStatus is null and whose createdDate is at or
 * before a cutoff, so these two fields together find unresolved calls older than a given time.
 */
package org.teldaren.repository.mysql.entity;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;

import org.teldaren.client.enums.LoadingStatusEnum;

@Entity
public class IvrCallLog {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String campaignName;
    private String client;
    /**
     * An Integer holding an IvrCallTypeEnum code, such as 1 for LOADING_STATUS.
     */
    private Integer ivrCallType;
    private String phoneNumber;
    private String uui;
    private Long timeToAnswer;
    /**
     * A Long here, whereas CallLog stores duration as a String.
     */
    private Long duration;
    private String hangUpSource;
    private Long startTime;
    private Long endTime;
    /**
     * Stored by constant name, so reordering the enum's constants is harmless, but renaming
     * TRUCK_LOADED or TRUCK_NOT_LOADED stops existing rows from loading.
     */
    @Enumerated(EnumType.STRING)
    private LoadingStatusEnum loadingStatus;
    private String callStatus;
    /**
     * Epoch milliseconds, in the same unit that the repository cutoff query compares against.
     */
    private Long createdDate;

    /**
     * Runs before the first insert only and overwrites any value set beforehand with
     * setCreatedDate. A later update does not run it again, so a value set on a saved entity is
     * kept.
     */
    @PrePersist
    void setCreatedDateOnFirstSave() {
        createdDate = System.currentTimeMillis();
    }

    public Long getId() {
        return id;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public Integer getIvrCallType() {
        return ivrCallType;
    }

    public void setIvrCallType(Integer ivrCallType) {
        this.ivrCallType = ivrCallType;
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

    public Long getTimeToAnswer() {
        return timeToAnswer;
    }

    public void setTimeToAnswer(Long timeToAnswer) {
        this.timeToAnswer = timeToAnswer;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getHangUpSource() {
        return hangUpSource;
    }

    public void setHangUpSource(String hangUpSource) {
        this.hangUpSource = hangUpSource;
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

    public LoadingStatusEnum getLoadingStatus() {
        return loadingStatus;
    }

    public void setLoadingStatus(LoadingStatusEnum loadingStatus) {
        this.loadingStatus = loadingStatus;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public Long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
    }
}
