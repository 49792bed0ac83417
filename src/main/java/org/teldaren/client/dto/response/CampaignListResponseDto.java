/*
 * Wraps the campaign list returned in a response. The list field starts as null, and no empty
 * default is created.
 */
package org.teldaren.client.dto.response;

import java.util.List;

public class CampaignListResponseDto {

    private List<CampaignResponseDto> campaignResponseDtoList;

    public List<CampaignResponseDto> getCampaignResponseDtoList() {
        return campaignResponseDtoList;
    }

    public void setCampaignResponseDtoList(List<CampaignResponseDto> campaignResponseDtoList) {
        this.campaignResponseDtoList = campaignResponseDtoList;
    }
}
