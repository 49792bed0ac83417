/*
 * Returns the campaign list for a source, given a display flag.
 */
package org.teldaren.service;

import org.teldaren.client.dto.response.CampaignListResponseDto;

public interface CampaignService {
    CampaignListResponseDto getCampaignList(Boolean isDisplayed, String source);
}
