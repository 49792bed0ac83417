/*
 * Response form of a call outcome. It has the same fields as CallBackPubSubDto, plus a uui that
 * this class declares itself.
 */
package org.teldaren.client.dto.response;

public class CallBackDetailDto {

    private String audioFile;
    private String uui;
    /**
     * The String duration and the Long durationEpoch are independent fields, so whoever builds
     * this object must set both.
     */
    private String duration;
    private Long durationEpoch;
    private Long startTime;
    private Long endTime;
    private String status;

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public String getUui() {
        return uui;
    }

    public void setUui(String uui) {
        this.uui = uui;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
