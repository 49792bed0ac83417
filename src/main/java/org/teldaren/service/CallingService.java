/*
 * Contract for placing single and progressive calls, handling the call-end callback, and
 * publishing a message to a named topic.
 */
package org.teldaren.service;

import com.vyom.athena.base.dto.BaseResponseDTO;
import com.vyom.athena.queue.dto.BasePubSubDto;

import org.teldaren.client.dto.request.CallingRequestDto;
import org.teldaren.common.exceptions.CallingException;

public interface CallingService {

    BaseResponseDTO placeCall(CallingRequestDto callingRequestDto, String source) throws CallingException;

    BaseResponseDTO placeProgressiveCall(CallingRequestDto callingRequestDto, String source) throws CallingException;

    /**
     * Receives the raw callback body; the implementation decodes and parses it itself.
     */
    BaseResponseDTO endCall(String callBackDetails) throws CallingException;

    <T extends BasePubSubDto> boolean pushToTopic(T publishDto, String topicName);
}
