/*
 * Integration tests for placing calls. Normal, progressive, IVR and batched IVR calls go through
 * the services to the embedded cloud agent server. The tests then check the log row, found through
 * the call id in the Redis entry keyed by UUI, and cover the refused and unreachable cases.
 */
package org.teldaren.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vyom.athena.base.dto.BaseResponseDTO;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.teldaren.IntegrationTest;
import org.teldaren.client.dto.common.IvrCallingDto;
import org.teldaren.client.dto.request.CallingRequestDto;
import org.teldaren.client.dto.request.IvrCallingBatchRequestDto;
import org.teldaren.client.dto.request.IvrCallingRequestDto;
import org.teldaren.client.enums.IvrCallTypeEnum;
import org.teldaren.common.dto.enums.CallTypeEnum;
import org.teldaren.common.exceptions.CallingException;
import org.teldaren.external.service.impl.CloudAgentExternalServiceImpl;
import org.teldaren.repository.mysql.entity.CallLog;
import org.teldaren.repository.mysql.entity.IvrCallLog;
import org.teldaren.repository.mysql.repo.CallLogMySQLRepository;
import org.teldaren.repository.mysql.repo.IvrCallLogMySQLRepository;
import org.teldaren.repository.redis.dto.CallLogRedisDto;
import org.teldaren.repository.redis.dto.IvrCallLogRedisDto;
import org.teldaren.repository.redis.repo.CallLogRedisRepository;
import org.teldaren.repository.redis.repo.IvrCallLogRedisRepository;
import org.springframework.beans.factory.annotation.Autowired;

class OutboundCallTest extends IntegrationTest {

    @Autowired
    private CallingService callingService;
    @Autowired
    private IvrCallingService ivrCallingService;
    @Autowired
    private CallLogMySQLRepository callLogRepository;
    @Autowired
    private IvrCallLogMySQLRepository ivrCallLogRepository;
    @Autowired
    private CallLogRedisRepository callLogRedisRepository;
    @Autowired
    private IvrCallLogRedisRepository ivrCallLogRedisRepository;

    @Test
    void placeCallLogsTheDialStatusAndKeepsTheCallInRedis() throws Exception {
        CallingRequestDto request = callingRequest("9990001111");
        // client-a has no saved details row, so placing a call does not need one.
        BaseResponseDTO response = callingService.placeCall(request, "client-a");

        // The response message names both the phone number and the UUI, and it is stored verbatim
        // as the log's dial status.
        assertTrue(response.getMessage().contains("9990001111") && response.getMessage().contains(request.getUui()));
        CallLogRedisDto entry = callLogRedisRepository.getToken(request.getUui());
        CallLog callLog = callLogRepository.findById(entry.getCallId()).orElseThrow();
        assertEquals(List.of(CallTypeEnum.SINGLE.getCode(), "client-a", response.getMessage(), request.getUui()),
                List.of(callLog.getCallType(), callLog.getClient(), callLog.getDialStatus(), callLog.getUui()));
        // The Redis entry keeps the client and the request's phone number, campaign, user id and
        // callback flag next to the call id.
        assertEquals(List.of("client-a", "9990001111", "delivery", "agent@example.com", true),
                List.of(entry.getClient(), entry.getPhoneNumber(), entry.getCampaignName(), entry.getUserId(),
                        entry.getIsCallBack()));
    }

    @Test
    void placeProgressiveCallLogsItsCallType() throws Exception {
        CallingRequestDto request = callingRequest("9990002222");
        // The log must record the PROGRESSIVE code where placeCall records SINGLE.
        BaseResponseDTO response = callingService.placeProgressiveCall(request, "client-a");

        CallLog callLog = callLogRepository.findById(callLogRedisRepository.getToken(request.getUui()).getCallId()).orElseThrow();
        assertEquals(CallTypeEnum.PROGRESSIVE.getCode(), callLog.getCallType());
        assertEquals(response.getMessage(), callLog.getDialStatus());
    }

    @Test
    void aRefusedOrUnreachableCallThrowsAndLeavesNoRedisEntry() {
        // An empty phone number is refused, and the exception comes before any Redis entry is
        // written.
        CallingRequestDto request = callingRequest("");
        assertThrows(CallingException.class, () -> callingService.placeCall(request, "client-a"));
        assertNull(callLogRedisRepository.getToken(request.getUui()));

        // Port 1 on the loopback address normally has no listener, so the connection fails and
        // must surface as CallingException.
        CloudAgentExternalServiceImpl unreachable = new CloudAgentExternalServiceImpl(new ObjectMapper(), "http://127.0.0.1:1");
        assertThrows(CallingException.class, () -> unreachable.placeExternalCall(callingRequest("9990001111")));
    }

    @Test
    void placeIvrCallLogsTheCallWithItsCreatedDate() throws Exception {
        IvrCallingRequestDto request = ivrRequest("9990003333");
        // IVR placement writes an ivrCallLog: entry and an IvrCallLog row holding the call type
        // code and the UUI.
        ivrCallingService.placeIvrCall(request, "client-a");

        IvrCallLogRedisDto entry = ivrCallLogRedisRepository.getToken(request.getUui());
        IvrCallLog ivrCallLog = ivrCallLogRepository.findById(entry.getCallId()).orElseThrow();
        assertEquals(IvrCallTypeEnum.LOADING_STATUS.getCode(), ivrCallLog.getIvrCallType());
        assertEquals(request.getUui(), ivrCallLog.getUui());
        // The created date is in epoch milliseconds; the check allows up to a minute between
        // saving and this line.
        assertTrue(ivrCallLog.getCreatedDate() > System.currentTimeMillis() - 60_000);
    }

    @Test
    void placeIvrCallBatchCollectsTheRefusedNumbers() throws Exception {
        Map<String, IvrCallingDto> calls = new LinkedHashMap<>();
        // Two calls: a valid number and an empty one, which the server refuses.
        for (String phoneNumber : List.of("9990004444", "")) {
            IvrCallingDto call = new IvrCallingDto();
            call.setPhoneNumber(phoneNumber);
            // The map keys serve as the calls' UUIs; LinkedHashMap keeps insertion order, so
            // indexes 0 and 1 below match these two numbers.
            calls.put(unique("batch"), call);
        }
        IvrCallingBatchRequestDto batch = new IvrCallingBatchRequestDto();
        batch.setCampaignName("loading");
        batch.setIvrCallTypeEnum(IvrCallTypeEnum.LOADING_STATUS);
        batch.setIvrCallingDtoMap(calls);

        // A refused number does not abort the batch: it lands in the failed list and the other
        // call goes ahead.
        assertEquals(List.of(""), ivrCallingService.placeIvrCallBatch(batch, "client-a").getFailedPhoneNumber());
        List<String> uuis = List.copyOf(calls.keySet());
        assertNotNull(ivrCallLogRedisRepository.getToken(uuis.get(0)));
        // Only the placed call gets a Redis entry under its UUI.
        assertNull(ivrCallLogRedisRepository.getToken(uuis.get(1)));
    }
}
