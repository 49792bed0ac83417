/*
 * Contract for placing single, progressive and IVR calls through an external telephony service.
 * Each method returns a base response, or throws CallingException when the call cannot be placed.
 */
package org.teldaren.external.service;

import com.vyom.athena.base.dto.BaseResponseDTO;

import org.teldaren.client.dto.request.CallingRequestDto;
import org.teldaren.client.dto.request.IvrCallingRequestDto;
import org.teldaren.common.exceptions.CallingException;

public interface CloudAgentExternalService {

    BaseResponseDTO placeExternalCall(CallingRequestDto callingRequestDto) throws CallingException;

    BaseResponseDTO placeExternalProgressiveCall(CallingRequestDto callingRequestDto) throws CallingException;

    BaseResponseDTO placeIvrCall(IvrCallingRequestDto ivrCallingRequestDto) throws CallingException;
}
