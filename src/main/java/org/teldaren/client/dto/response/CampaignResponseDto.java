/*
 * Response view of one campaign, with fields parallel to the Campaign entity, though the entity
 * names them displayName and id.
 */
package org.teldaren.client.dto.response;

public class CampaignResponseDto {

    private String campaignDisplayName;
    /**
     * A Long wrapper, so it can carry Campaign's generated id and stays null if that id is never
     * set.
     */
    private Long campaignId;
    private String campaignName;
    private String did;

    public String getCampaignDisplayName() {
        return campaignDisplayName;
    }

    public void setCampaignDisplayName(String campaignDisplayName) {
        this.campaignDisplayName = campaignDisplayName;
    }

    public Long getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(Long campaignId) {
        this.campaignId = campaignId;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
}
