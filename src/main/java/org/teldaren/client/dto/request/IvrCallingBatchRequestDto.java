/*
 * Batch IVR request in which one campaign name and one call type apply to every entry in the map.
 */
package org.teldaren.client.dto.request;

import java.util.Map;

import org.teldaren.client.dto.common.IvrCallingDto;
import org.teldaren.client.enums.IvrCallTypeEnum;

public class IvrCallingBatchRequestDto {

    private String campaignName;
    private IvrCallTypeEnum ivrCallTypeEnum;
    /**
     * Map keys are Strings whose meaning this class does not fix. Each IvrCallingDto value carries
     * the four fields that IvrCallingRequestDto holds flat.
     */
    private Map<String, IvrCallingDto> ivrCallingDtoMap;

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

    public Map<String, IvrCallingDto> getIvrCallingDtoMap() {
        return ivrCallingDtoMap;
    }

    public void setIvrCallingDtoMap(Map<String, IvrCallingDto> ivrCallingDtoMap) {
        this.ivrCallingDtoMap = ivrCallingDtoMap;
    }
}
