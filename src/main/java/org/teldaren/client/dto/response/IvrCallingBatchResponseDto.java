/*
 * Batch IVR response listing the phone numbers whose calls failed. The list starts as null.
 */
package org.teldaren.client.dto.response;

import java.util.List;

public class IvrCallingBatchResponseDto {

    private List<String> failedPhoneNumber;

    public List<String> getFailedPhoneNumber() {
        return failedPhoneNumber;
    }

    public void setFailedPhoneNumber(List<String> failedPhoneNumber) {
        this.failedPhoneNumber = failedPhoneNumber;
    }
}
