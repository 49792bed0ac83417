/*
 * The three public methods differ only in the action name they pass to one private send routine.
 * send flattens the request object into a map with Jackson and builds a query string from its
 * non-null entries. It then makes a blocking GET and turns a non-200 status, an I/O failure or an
 * interruption into CallingException with code 500. One HttpClient is created with the bean and
 * reused for every request.
 */
package org.teldaren.external.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vyom.athena.base.dto.BaseResponseDTO;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

import org.teldaren.client.dto.request.CallingRequestDto;
import org.teldaren.client.dto.request.IvrCallingRequestDto;
import org.teldaren.common.dto.enums.ResponseDtoCodeEnum;
import org.teldaren.common.exceptions.CallingException;
import org.teldaren.external.service.CloudAgentExternalService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Sends each call request to the cloud telephony service as query parameters of a GET on
 * {base URL}/{action}. The service's answer becomes the message of the response.
 */
@Service
public class CloudAgentExternalServiceImpl implements CloudAgentExternalService {

    private static final Logger log = LoggerFactory.getLogger(CloudAgentExternalServiceImpl.class);
    /**
     * Created once per bean and shared by all calls; java.net.http.HttpClient instances are
     * immutable and can be used from several threads.
     */
    private final HttpClient httpClient = HttpClient.newHttpClient();
    private final ObjectMapper objectMapper;
    /**
     * Read from cloud.agent.base-url. send appends "/" and the action, so a value that ends in a
     * slash produces a double slash.
     */
    private final String baseUrl;

    @Override
    public BaseResponseDTO placeExternalCall(CallingRequestDto callingRequestDto) throws CallingException {
        return send("placeCall", callingRequestDto);
    }

    @Override
    public BaseResponseDTO placeExternalProgressiveCall(CallingRequestDto callingRequestDto) throws CallingException {
        return send("placeProgressiveCall", callingRequestDto);
    }

    @Override
    public BaseResponseDTO placeIvrCall(IvrCallingRequestDto ivrCallingRequestDto) throws CallingException {
        return send("placeIvrCall", ivrCallingRequestDto);
    }

    private BaseResponseDTO send(String action, Object requestDto) throws CallingException {
        // convertValue reads the bean's properties through its getters, so the keys are property
        // names such as phoneNumber or isCallBack, shaped by any naming settings on the injected
        // ObjectMapper.
        Map<?, ?> params = objectMapper.convertValue(requestDto, Map.class);
        // Entries with null values are dropped, so an unset field sends no parameter at all. Only
        // values are encoded, and keys go out as they are. For example, phoneNumber "98 76" with
        // uui null gives phoneNumber=98+76.
        String query = params.entrySet().stream().filter(param -> param.getValue() != null)
                .map(param -> param.getKey() + "=" + URLEncoder.encode(param.getValue().toString(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
        // If every field is null the query is empty and the URL ends in a bare "?", for example
        // {base}/placeCall?.
        HttpRequest request = HttpRequest.newBuilder(URI.create(baseUrl + "/" + action + "?" + query)).GET().build();
        try {
            HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
            // Only status 200 counts as success; any other code, 201 or 204 included, is logged
            // and turned into CallingException.
            if (response.statusCode() != 200) {
                log.error("Cloud agent refused {}: {} {}", action, response.statusCode(), response.body());
                throw new CallingException(ResponseDtoCodeEnum.UNABLE_TO_PROCESS_THIS_REQUEST);
            }
            // The body is passed on as raw text without parsing, so reading its format is left to
            // the caller.
            BaseResponseDTO responseDTO = new BaseResponseDTO();
            responseDTO.setMessage(response.body());
            return responseDTO;
        } catch (IOException | InterruptedException e) {
            log.error("Cloud agent could not be reached for {}", action, e);
            throw new CallingException(ResponseDtoCodeEnum.UNABLE_TO_PROCESS_THIS_REQUEST);
        }
    }

    /**
     * Spring injects the shared ObjectMapper, and its configuration decides the query parameter
     * names built in send.
     */
    @Autowired
    public CloudAgentExternalServiceImpl(final ObjectMapper objectMapper,
                                         @Value("${cloud.agent.base-url}") final String baseUrl) {
        this.objectMapper = objectMapper;
        this.baseUrl = baseUrl;
    }
}
