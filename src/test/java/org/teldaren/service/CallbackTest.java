/*
 * Integration tests for the end of a call. Each test places a call through the service so that a
 * log row and a Redis entry exist, then feeds CallingService.endCall a form-encoded callback. It
 * then checks the stored log, the message published on the client's topic and the removal of the
 * Redis entry. Other cases cover callbacks that must change nothing or fail, and direct publishing
 * through pushToTopic.
 */
package org.teldaren.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.teldaren.IntegrationTest;
import org.teldaren.client.dto.pubsub.CallBackPubSubDto;
import org.teldaren.client.dto.request.CallingRequestDto;
import org.teldaren.client.dto.request.IvrCallingRequestDto;
import org.teldaren.client.enums.LoadingStatusEnum;
import org.teldaren.common.dto.enums.ResponseDtoCodeEnum;
import org.teldaren.common.exceptions.CallingException;
import org.teldaren.repository.mysql.entity.CallLog;
import org.teldaren.repository.mysql.entity.IvrCallLog;
import org.teldaren.repository.mysql.repo.CallLogMySQLRepository;
import org.teldaren.repository.mysql.repo.IvrCallLogMySQLRepository;
import org.teldaren.repository.redis.repo.CallLogRedisRepository;
import org.teldaren.repository.redis.repo.IvrCallLogRedisRepository;
import org.springframework.beans.factory.annotation.Autowired;

class CallbackTest extends IntegrationTest {

    /**
     * Epoch milliseconds of the callback's StartTime read at UTC+05:30; the stored start time must
     * equal it, and the end time must be 65,000 ms later.
     */
    private static final long START = LocalDateTime.of(2026, 12, 17, 10, 0).toInstant(ZoneOffset.ofHoursMinutes(5, 30)).toEpochMilli();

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

    /**
     * Builds the body endCall expects: a data= form field holding URL-encoded JSON with fixed
     * timings (65 s duration, 4 s to answer) plus the given type, UUI, status and skill.
     */
    private static String body(String type, String uui, String status, String skill) {
        String json = "{\"Type\":\"" + type + "\",\"UUI\":\"" + uui + "\",\"Status\":\"" + status
                + "\",\"Duration\":\"00:01:05\",\"TimeToAnswer\":\"00:00:04\",\"StartTime\":\"2026-12-17 10:00:00\","
                + "\"EndTime\":\"2026-12-17 10:01:05\",\"AudioFile\":\"http://recordings/1.mp3\",\"Skill\":\"" + skill
                + "\",\"HangupBy\":\"Customer\"}";
        return "data=" + URLEncoder.encode(json, StandardCharsets.UTF_8);
    }

    @Test
    void callbackOfACallUpdatesItsLogAndPublishesOnTheClientsTopic() throws Exception {
        String client = saveClient(unique("client")).getClientName();
        BlockingQueue<String> messages = subscribe(client + "-cb");
        CallingRequestDto request = callingRequest("9990001111");
        callingService.placeCall(request, client);
        // The call id in the Redis entry locates the log row; it is read now because endCall
        // removes the entry.
        Long callId = callLogRedisRepository.getToken(request.getUui()).getCallId();

        callingService.endCall(body("Manual", request.getUui(), "Answered", ""));

        CallLog callLog = callLogRepository.findById(callId).orElseThrow();
        // Duration 00:01:05 is expected both as that text and as 65,000 ms, with the end time at
        // START plus that amount.
        assertEquals(List.of("http://recordings/1.mp3", "00:01:05", 65_000L, START, START + 65_000, "Answered"),
                List.of(callLog.getAudioRecordingLink(), callLog.getDuration(), callLog.getDurationEpoch(),
                        callLog.getStartTime(), callLog.getEndTime(), callLog.getCallStatus()));
        // The published message carries the UUI as its id field.
        assertTrue(messages.poll(5, TimeUnit.SECONDS).contains("\"id\":\"" + request.getUui() + "\""));
        // A handled callback deletes the entry, so a later callback for this UUI finds nothing to
        // update.
        assertNull(callLogRedisRepository.getToken(request.getUui()));
    }

    @Test
    void callbackOfAnIvrCallTakesTheUuiFoundInRedisAndReadsTheSkill() throws Exception {
        String client = saveClient(unique("client")).getClientName();
        BlockingQueue<String> messages = subscribe(client + "-ivr");
        IvrCallingRequestDto request = ivrRequest("9990002222");
        ivrCallingService.placeIvrCall(request, client);
        Long callId = ivrCallLogRedisRepository.getToken(request.getUui()).getCallId();

        // IVR callbacks also go through CallingService.endCall. The UUI field holds two
        // comma-separated values, the first unknown, and the one with a Redis entry must be used.
        // The Hindi_Not_Loaded skill must yield both the loading status and the language.
        callingService.endCall(body("Progressive IVR", unique("other") + "," + request.getUui(), "Answered", "Hindi_Not_Loaded"));

        IvrCallLog ivrCallLog = ivrCallLogRepository.findById(callId).orElseThrow();
        // Time to answer 00:00:04 becomes 4,000 ms and the duration becomes 65,000 ms; the hang-up
        // source is the HangupBy text.
        assertEquals(List.of(4_000L, 65_000L, "Customer", START, LoadingStatusEnum.TRUCK_NOT_LOADED, "Answered"),
                List.of(ivrCallLog.getTimeToAnswer(), ivrCallLog.getDuration(), ivrCallLog.getHangUpSource(),
                        ivrCallLog.getStartTime(), ivrCallLog.getLoadingStatus(), ivrCallLog.getCallStatus()));
        String message = messages.poll(5, TimeUnit.SECONDS);
        assertTrue(message.contains("\"uui\":\"" + request.getUui() + "\"") && message.contains("\"languageEnum\":\"HINDI\""));
        assertNull(ivrCallLogRedisRepository.getToken(request.getUui()));
    }

    @Test
    void callbackOfAClientWithoutDetailsRowUpdatesTheLogWithoutPublishing() throws Exception {
        CallingRequestDto request = callingRequest("9990001111");
        IvrCallingRequestDto ivrRequest = ivrRequest("9990002222");
        callingService.placeCall(request, unique("unknown"));
        ivrCallingService.placeIvrCall(ivrRequest, unique("unknown"));

        callingService.endCall(body("Manual", request.getUui(), "Answered", ""));
        callingService.endCall(body("Progressive IVR", ivrRequest.getUui(), "Answered", ""));

        // The entries are read after endCall, so they must survive a callback whose client has no
        // details row.
        assertEquals("Answered", callLogRepository.findById(callLogRedisRepository.getToken(request.getUui()).getCallId()).orElseThrow().getCallStatus());
        assertEquals("Answered", ivrCallLogRepository.findById(ivrCallLogRedisRepository.getToken(ivrRequest.getUui()).getCallId()).orElseThrow().getCallStatus());
    }

    @Test
    void callbackWithoutRedisEntryChangesNothingAndABodyThatIsNotJsonIsRefused() throws Exception {
        CallingRequestDto request = callingRequest("9990001111");
        callingService.placeCall(request, saveClient(unique("client")).getClientName());
        Long callId = callLogRedisRepository.getToken(request.getUui()).getCallId();
        // Removing the entry leaves the callback unmatched, while the log row placed earlier
        // stays.
        callLogRedisRepository.remove(request.getUui());

        callingService.endCall(body("Manual", request.getUui(), "Answered", ""));
        // A null status shows endCall wrote nothing for an unmatched UUI.
        assertNull(callLogRepository.findById(callId).orElseThrow().getCallStatus());

        // A data field that is not JSON must throw CallingException with
        // UNABLE_TO_PROCESS_THIS_REQUEST rather than return quietly.
        CallingException exception = assertThrows(CallingException.class, () -> callingService.endCall("data=not json"));
        assertEquals(ResponseDtoCodeEnum.UNABLE_TO_PROCESS_THIS_REQUEST, exception.getResponseDtoCodeEnum());
    }

    @Test
    void pushToTopicPublishesJsonOnTheTopicsChannelAndAnswersFalseOnFailure() throws Exception {
        String topic = unique("topic");
        BlockingQueue<String> messages = subscribe(topic);
        CallBackPubSubDto dto = new CallBackPubSubDto();
        dto.setId("call-7");
        dto.setStatus("Answered");

        // True means the DTO's JSON was sent to the channel named by the topic.
        assertTrue(callingService.pushToTopic(dto, topic));
        String message = messages.poll(5, TimeUnit.SECONDS);
        assertTrue(message.contains("\"id\":\"call-7\"") && message.contains("\"status\":\"Answered\""));
        // A null topic gives false instead of an exception.
        assertFalse(callingService.pushToTopic(dto, null));
    }
}
