/*
 * Lists active campaigns for a given source, optionally narrowed to displayed ones, and maps each
 * entity to a response DTO carrying its display name, id, name and did.
 */
package org.teldaren.service.impl;

import static java.lang.Boolean.TRUE;

import java.util.LinkedList;
import java.util.List;

import org.teldaren.client.dto.response.CampaignListResponseDto;
import org.teldaren.client.dto.response.CampaignResponseDto;
import org.teldaren.repository.mysql.entity.Campaign;
import org.teldaren.repository.mysql.repo.CampaignMySQLRepository;
import org.teldaren.service.CampaignService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CampaignServiceImpl implements CampaignService {

    private static final Logger log = LoggerFactory.getLogger(CampaignServiceImpl.class);

    private final CampaignMySQLRepository campaignMySQLRepository;

    /**
     * A null or false isDisplayed does not mean hidden only; it skips the display filter, so both
     * displayed and hidden active campaigns for the source are returned.
     */
    @Override
    public CampaignListResponseDto getCampaignList(Boolean isDisplayed, String source) {
        List<Campaign> campaigns;
        // The null check guards the unboxing; for example, isDisplayed = null falls to the else
        // branch rather than throwing.
        if (isDisplayed != null && isDisplayed) {
            campaigns = campaignMySQLRepository.findByIsDisplayedAndIsActiveAndSource(TRUE, TRUE, source);
        } else {
            campaigns = campaignMySQLRepository.findByIsActiveAndSource(TRUE, source);
        }

        CampaignListResponseDto campaignListResponseDto = new CampaignListResponseDto();
        // The list is filled in repository order; if no campaign matches, the DTO still gets an
        // empty list, not null.
        List<CampaignResponseDto> campaignResponseDtos = new LinkedList<>();

        campaigns.forEach(campaign -> {
            CampaignResponseDto campaignResponseDto = setCampaignResponse(campaign);
            campaignResponseDtos.add(campaignResponseDto);
        });
        campaignListResponseDto.setCampaignResponseDtoList(campaignResponseDtos);

        return campaignListResponseDto;
    }

    /**
     * Only these four fields are copied; other entity fields never reach the response.
     */
    private CampaignResponseDto setCampaignResponse(Campaign campaign) {
        CampaignResponseDto campaignResponseDto = new CampaignResponseDto();
        campaignResponseDto.setCampaignDisplayName(campaign.getDisplayName());
        campaignResponseDto.setCampaignId(campaign.getId());
        campaignResponseDto.setCampaignName(campaign.getCampaignName());
        campaignResponseDto.setDid(campaign.getDid());
        return campaignResponseDto;
    }

    @Autowired
    public CampaignServiceImpl(final CampaignMySQLRepository campaignMySQLRepository) {
        this.campaignMySQLRepository = campaignMySQLRepository;
    }
}
