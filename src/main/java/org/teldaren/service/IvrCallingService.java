/*
 * Contract for placing IVR calls, either one request at a time or as a batch that returns its own
 * batch response; both take the calling source and may raise CallingException.
 */
package org.teldaren.service;

import com.vyom.athena.base.dto.BaseResponseDTO;

import org.teldaren.client.dto.request.IvrCallingBatchRequestDto;
import org.teldaren.client.dto.request.IvrCallingRequestDto;
import org.teldaren.client.dto.response.IvrCallingBatchResponseDto;
import org.teldaren.common.exceptions.CallingException;

public interface IvrCallingService {
    BaseResponseDTO placeIvrCall(IvrCallingRequestDto ivrCallingRequestDto, String source) throws CallingException;

    IvrCallingBatchResponseDto placeIvrCallBatch(IvrCallingBatchRequestDto ivrCallingBatchRequestDto, String source) throws CallingException;
}
