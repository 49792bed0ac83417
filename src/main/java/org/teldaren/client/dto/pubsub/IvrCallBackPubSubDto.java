/*
 * Pub/sub message for the outcome of an IVR call. It extends the base message with the call's uui,
 * timings, the reported language, the loading answer, the hangup source and a status.
 */
package org.teldaren.client.dto.pubsub;

import com.vyom.athena.queue.dto.BasePubSubDto;

import org.teldaren.client.enums.LanguageEnum;
import org.teldaren.client.enums.LoadingStatusEnum;

public class IvrCallBackPubSubDto extends BasePubSubDto {

    private String uui;
    private Long durationEpoch;
    private Long timeToAnswer;
    private Long startTime;
    private Long endTime;
    /**
     * Under Jackson's default enum handling, a payload must spell a constant exactly, such as
     * ENGLISH or TRUCK_NOT_LOADED, or deserialising fails.
     */
    private LanguageEnum languageEnum;
    private LoadingStatusEnum loadingStatusEnum;
    /**
     * Spelt hangupSource here but hangUpSource on IvrCallLog, so copying between the two by
     * property name skips this field.
     */
    private String hangupSource;
    private String status;

    public String getUui() {
        return uui;
    }

    public void setUui(String uui) {
        this.uui = uui;
    }

    public Long getDurationEpoch() {
        return durationEpoch;
    }

    public void setDurationEpoch(Long durationEpoch) {
        this.durationEpoch = durationEpoch;
    }

    public Long getTimeToAnswer() {
        return timeToAnswer;
    }

    public void setTimeToAnswer(Long timeToAnswer) {
        this.timeToAnswer = timeToAnswer;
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

    public LanguageEnum getLanguageEnum() {
        return languageEnum;
    }

    public void setLanguageEnum(LanguageEnum languageEnum) {
        this.languageEnum = languageEnum;
    }

    public LoadingStatusEnum getLoadingStatusEnum() {
        return loadingStatusEnum;
    }

    public void setLoadingStatusEnum(LoadingStatusEnum loadingStatusEnum) {
        this.loadingStatusEnum = loadingStatusEnum;
    }

    public String getHangupSource() {
        return hangupSource;
    }

    public void setHangupSource(String hangupSource) {
        this.hangupSource = hangupSource;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
