/*
 * Records outbound calls and handles their completion callbacks. placeCall and
 * placeProgressiveCall write a CallLog row, dial through the cloud-agent service, store the
 * returned message as the dial status, and cache a small record in redis under the request's uui.
 * endCall later parses the callback and uses the uui to find that cached record. It then copies
 * timings and status onto the matching MySQL row and publishes a message to the client's topic.
 * IVR callbacks follow the same route with IvrCallLog rows, whose redis entries this class reads
 * and removes but never creates. A redis entry is deleted only after a successful publish.
 */
package org.teldaren.service.impl;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vyom.athena.base.dto.BaseResponseDTO;
import com.vyom.athena.queue.PublishService;
import com.vyom.athena.queue.dto.BasePubSubDto;
import com.vyom.athena.queue.exception.PublishFailedException;

import java.io.IOException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.teldaren.client.dto.pubsub.CallBackPubSubDto;
import org.teldaren.client.dto.pubsub.IvrCallBackPubSubDto;
import org.teldaren.client.dto.request.CallingRequestDto;
import org.teldaren.client.dto.response.CallBackDetailDto;
import org.teldaren.client.enums.LanguageEnum;
import org.teldaren.client.enums.LoadingStatusEnum;
import org.teldaren.common.dto.enums.CallTypeEnum;
import org.teldaren.common.dto.enums.ResponseDtoCodeEnum;
import org.teldaren.common.exceptions.CallingException;
import org.teldaren.external.service.CloudAgentExternalService;
import org.teldaren.repository.mysql.entity.CallLog;
import org.teldaren.repository.mysql.entity.ClientDetails;
import org.teldaren.repository.mysql.repo.CallLogMySQLRepository;
import org.teldaren.repository.mysql.repo.ClientDetailsMySQLRepository;
import org.teldaren.repository.mysql.repo.IvrCallLogMySQLRepository;
import org.teldaren.repository.redis.dto.CallLogRedisDto;
import org.teldaren.repository.redis.dto.IvrCallLogRedisDto;
import org.teldaren.repository.redis.repo.CallLogRedisRepository;
import org.teldaren.repository.redis.repo.IvrCallLogRedisRepository;
import org.teldaren.service.CallingService;
import org.teldaren.service.TransactionalHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class CallingServiceImpl implements CallingService {

    private static final Logger log = LoggerFactory.getLogger(CallingServiceImpl.class);
    private final CloudAgentExternalService cloudAgentExternalService;
    private final CallLogMySQLRepository callLogMySQLRepository;
    private final CallLogRedisRepository callLogRedisRepository;
    private final ClientDetailsMySQLRepository clientDetailsMySQLRepository;
    private final TransactionalHelper transactionalHelper;
    private final IvrCallLogRedisRepository ivrCallLogRedisRepository;
    private final IvrCallLogMySQLRepository ivrCallLogMySQLRepository;
    /**
     * Set by Spring field injection after the constructor runs, using the bean qualified as
     * snsPublishService; pushToTopic depends on it.
     */
    @Autowired
    @Qualifier("snsPublishService")
    private PublishService snsPublishService;

    @Override
    public BaseResponseDTO placeCall(CallingRequestDto callingRequestDto, String source) throws CallingException {
        log.info("Place call request {} for source {} registered", callingRequestDto.toString(), source);
        // The row is written in its own transaction before dialing, so a call attempt is on record
        // even if placeExternalCall throws; its id is later copied into the redis entry.
        CallLog callLog = saveCallDetails(callingRequestDto, CallTypeEnum.SINGLE.getCode(), source);
        BaseResponseDTO responseDTO = cloudAgentExternalService.placeExternalCall(callingRequestDto);
        // Stores the external response's message as the dial status on the same CallLog object, in
        // a second transaction.
        updateCallStatus(callLog, responseDTO);
        // Caches the call under the request's uui; endCall needs this entry to find the CallLog
        // row when the callback arrives.
        saveCallLogRedis(callingRequestDto, callLog, source);
        return responseDTO;
    }

    @Override
    public BaseResponseDTO placeProgressiveCall(CallingRequestDto callingRequestDto, String source) throws CallingException {
        log.info("Place progressive call request {} for source {} registered", callingRequestDto.toString(), source);
        // Follows the same sequence as placeCall, differing only in the call type code and the
        // external endpoint.
        CallLog callLog = saveCallDetails(callingRequestDto, CallTypeEnum.PROGRESSIVE.getCode(), source);
        BaseResponseDTO responseDTO = cloudAgentExternalService.placeExternalProgressiveCall(callingRequestDto);
        updateCallStatus(callLog, responseDTO);
        saveCallLogRedis(callingRequestDto, callLog, source);
        return responseDTO;
    }

    @Override
    public BaseResponseDTO endCall(String callBackDetails) throws CallingException {
        log.info("End Call request received from cloudagent {}", callBackDetails);
        ObjectMapper objectMapper = new ObjectMapper();
        LinkedHashMap<String, String> callDetailsMap;
        try {
            // The JSON payload starts after a 5-character prefix in the decoded body
            callDetailsMap = (LinkedHashMap) objectMapper.readValue(URLDecoder.decode(callBackDetails, "UTF-8").substring(5), Map.class);
        } catch (IOException e) {
            // URLDecoder's UnsupportedEncodingException and Jackson's parse errors are both
            // IOExceptions, so either one ends up here.
            throw new CallingException(ResponseDtoCodeEnum.UNABLE_TO_PROCESS_THIS_REQUEST);
        }
        // Callback timestamps are parsed as wall-clock times in the GMT+5:30 zone and turned into
        // epoch milliseconds by the builders below, which share this one instance.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
        // Any Type value containing IVR, wherever it appears, takes the IVR branch; everything
        // else is treated as an agent call.
        if (callDetailsMap.get("Type").contains("IVR")) {
            IvrCallBackPubSubDto ivrCallBackPubSubDto = getIvrCallBackPubSubDto(callDetailsMap, dateFormat);
            // When one matched, the uui was already chosen as the first comma-separated UUI that
            // has a redis entry, so this lookup re-reads that same entry.
            IvrCallLogRedisDto ivrCallLogRedisDto = ivrCallLogRedisRepository.getToken(ivrCallBackPubSubDto.getUui());
            if (ivrCallLogRedisDto != null) {
                log.info("Ivr Call Back Details found in redis {}", ivrCallLogRedisDto.toString());
                // The MySQL row is updated before publishing, whether or not the client lookup and
                // the publish succeed.
                saveIvrCallBackDetails(ivrCallLogRedisDto, ivrCallBackPubSubDto);
                ClientDetails clientDetails = clientDetailsMySQLRepository.findByClientName(ivrCallLogRedisDto.getClient());
                // The redis entry is removed only when the client row exists and the publish
                // returns true; otherwise it stays, and a repeated callback for the same uui is
                // processed again.
                if (clientDetails != null && pushToTopic(ivrCallBackPubSubDto, clientDetails.getIvrCallBackTopic()))
                    ivrCallLogRedisRepository.remove(ivrCallBackPubSubDto.getUui());
            } else
                log.info("No redis dto found for call back");
        } else {
            CallBackDetailDto callBackDetailDto = getCallBackDetailDto(callDetailsMap, dateFormat);
            // Unlike the IVR path, the UUI field is used whole as the redis key, with no
            // splitting.
            CallLogRedisDto callLogRedisDto = callLogRedisRepository.getToken(callBackDetailDto.getUui());
            if (callLogRedisDto != null) {
                log.info("Call Back details found in redis {}", callLogRedisDto.toString());
                saveCallBackDetails(callLogRedisDto, callBackDetailDto);
                CallBackPubSubDto callBackPubSubDto = setCallBackPubSubDto(callBackDetailDto);
                ClientDetails clientDetails = clientDetailsMySQLRepository.findByClientName(callLogRedisDto.getClient());
                // On top of the IVR conditions, the cached isCallBack flag must be true; when it
                // is false, nothing is published and the redis entry is kept.
                if (callLogRedisDto.getIsCallBack() && clientDetails != null && pushToTopic(callBackPubSubDto, clientDetails.getCallBackTopic()))
                    callLogRedisRepository.remove(callBackDetailDto.getUui());
            } else
                log.info("No redis dto found for call back");
        }
        // The reply is an empty response whether or not a cached entry was found or the publish
        // succeeded.
        return new BaseResponseDTO();
    }

    /**
     * Builds the IVR message from the callback map: durations in milliseconds, a uui matched
     * against redis, epoch start and end times, language and loading status read from the Skill
     * text, hangup source and status.
     */
    private IvrCallBackPubSubDto getIvrCallBackPubSubDto(LinkedHashMap<String, String> callDetailsMap, DateFormat dateFormat) {
        IvrCallBackPubSubDto ivrCallBackPubSubDto = new IvrCallBackPubSubDto();
        String duration = callDetailsMap.get("Duration");
        ivrCallBackPubSubDto.setDurationEpoch(convertToEpoch(duration));
        String timeToAnswer = callDetailsMap.get("TimeToAnswer");
        ivrCallBackPubSubDto.setTimeToAnswer(convertToEpoch(timeToAnswer));
        String uui = null;
        // UUI may carry several comma-separated values; the loop keeps the first one with an IVR
        // redis entry and leaves uui null if none has one, so for "a,b" where only b is cached it
        // picks b.
        String[] arrayContainsUUI = callDetailsMap.get("UUI").split(",");
        for (String callLogUui : arrayContainsUUI) {
            IvrCallLogRedisDto token = ivrCallLogRedisRepository.getToken(callLogUui);
            if (token != null) {
                uui = callLogUui;
                break;
            }
        }
        ivrCallBackPubSubDto.setUui(uui);
        try {
            // If StartTime fails to parse, EndTime is never attempted; the error is logged and
            // both times keep their defaults.
            ivrCallBackPubSubDto.setStartTime(dateFormat.parse(callDetailsMap.get("StartTime")).getTime());
            ivrCallBackPubSubDto.setEndTime(dateFormat.parse(callDetailsMap.get("EndTime")).getTime());
        } catch (ParseException e) {
            log.error("Parse Exception : Start {} and end Date {} not set", callDetailsMap.get("StartTime"), callDetailsMap.get("EndTime"));
        }
        // English is checked before Hindi, so a Skill naming both gives ENGLISH, and a Skill
        // naming neither leaves the language unset.
        if (callDetailsMap.get("Skill").contains("English"))
            ivrCallBackPubSubDto.setLanguageEnum(LanguageEnum.ENGLISH);
        else if (callDetailsMap.get("Skill").contains("Hindi")) {
            ivrCallBackPubSubDto.setLanguageEnum(LanguageEnum.HINDI);
        }
        // Not_Loaded must be tested first because it also contains Loaded: for Skill
        // Hindi_Not_Loaded this gives TRUCK_NOT_LOADED, while testing Loaded first would give
        // TRUCK_LOADED.
        if (callDetailsMap.get("Skill").contains("Not_Loaded"))
            ivrCallBackPubSubDto.setLoadingStatusEnum(LoadingStatusEnum.TRUCK_NOT_LOADED);
        else if (callDetailsMap.get("Skill").contains("Loaded"))
            ivrCallBackPubSubDto.setLoadingStatusEnum(LoadingStatusEnum.TRUCK_LOADED);
        ivrCallBackPubSubDto.setHangupSource(callDetailsMap.get("HangupBy"));
        ivrCallBackPubSubDto.setStatus(callDetailsMap.get("Status"));
        // The message id is the matched uui, the same value the caller uses as the redis key.
        ivrCallBackPubSubDto.setId(uui);
        return ivrCallBackPubSubDto;
    }

    /**
     * Builds the agent-call detail from the map, keeping Duration both as the raw text and as
     * milliseconds.
     */
    private CallBackDetailDto getCallBackDetailDto(LinkedHashMap<String, String> callDetailsMap, DateFormat dateFormat) {
        CallBackDetailDto callBackDetailDto = new CallBackDetailDto();
        callBackDetailDto.setAudioFile(callDetailsMap.get("AudioFile"));
        callBackDetailDto.setUui(callDetailsMap.get("UUI"));
        String duration = callDetailsMap.get("Duration");
        callBackDetailDto.setDuration(duration);
        callBackDetailDto.setDurationEpoch(convertToEpoch(duration));
        try {
            callBackDetailDto.setStartTime(dateFormat.parse(callDetailsMap.get("StartTime")).getTime());
            callBackDetailDto.setEndTime(dateFormat.parse(callDetailsMap.get("EndTime")).getTime());
        } catch (ParseException e) {
            log.error("Parse Exception : Start {} and end Date {} not set", callDetailsMap.get("StartTime"), callDetailsMap.get("EndTime"));
        }
        callBackDetailDto.setStatus(callDetailsMap.get("Status"));
        return callBackDetailDto;
    }

    private CallLog saveCallDetails(CallingRequestDto callingRequestDto, Integer callType, String source) {
        // Runs inside runAsTransactional and returns the saved CallLog, the same object
        // updateCallStatus later modifies and saves again.
        return this.transactionalHelper.runAsTransactional(() -> {
            CallLog callLog = new CallLog();
            callLog.setPhoneNumber(callingRequestDto.getPhoneNumber());
            callLog.setUui(callingRequestDto.getUui());
            callLog.setUserEmail(callingRequestDto.getUserId());
            callLog.setCampaignName(callingRequestDto.getCampaignName());
            // Callers pass the SINGLE or PROGRESSIVE code; source becomes the client name that
            // endCall later uses to look up ClientDetails for the topic.
            callLog.setCallType(callType);
            callLog.setClient(source);
            callLogMySQLRepository.save(callLog);
            return callLog;
        });
    }

    private void updateCallStatus(CallLog callLog, BaseResponseDTO responseDTO) {
        this.transactionalHelper.runAsTransactional(() -> {
            callLog.setDialStatus(responseDTO.getMessage());
            callLogMySQLRepository.save(callLog);
        });
    }

    private void saveCallLogRedis(CallingRequestDto callingRequestDto, CallLog callLog, String source) {
        CallLogRedisDto callLogRedisDto = getCallLogRedisDto(callingRequestDto, callLog, source);
        callLogRedisRepository.save(callingRequestDto.getUui(), callLogRedisDto);
    }

    /**
     * Captures what endCall needs later: the CallLog id to find the row, the client to find its
     * topic, and the isCallBack flag that decides whether to publish.
     */
    private CallLogRedisDto getCallLogRedisDto(CallingRequestDto callingRequestDto, CallLog callLog, String source) {
        CallLogRedisDto callLogRedisDto = new CallLogRedisDto();
        callLogRedisDto.setCallId(callLog.getId());
        callLogRedisDto.setClient(source);
        callLogRedisDto.setPhoneNumber(callingRequestDto.getPhoneNumber());
        callLogRedisDto.setCampaignName(callingRequestDto.getCampaignName());
        callLogRedisDto.setUserId(callingRequestDto.getUserId());
        callLogRedisDto.setIsCallBack(callingRequestDto.getIsCallBack());
        return callLogRedisDto;
    }

    @Override
    public <T extends BasePubSubDto> boolean pushToTopic(T publishDto, String topicName) {
        try {
            // The topic name is supplied as a lambda, and the publisher's own boolean result is
            // returned as is.
            return snsPublishService.publish(() -> topicName, publishDto);
        } catch (PublishFailedException e) {
            // A PublishFailedException is logged with the payload and topic and reported as false,
            // so endCall keeps the redis entry; other exceptions propagate.
            log.error("Publish Exception : Publish data {} to topic {} failed", publishDto, topicName, e);
            return false;
        }
    }

    private void saveIvrCallBackDetails(IvrCallLogRedisDto ivrCallLogRedisDto, IvrCallBackPubSubDto ivrCallBackPubSubDto) {
        // A missing IvrCallLog row for the cached call id is skipped silently, and the caller
        // still goes on to publish.
        this.transactionalHelper.runAsTransactional(() ->
                ivrCallLogMySQLRepository.findById(ivrCallLogRedisDto.getCallId()).ifPresent(ivrCallLog -> {
                    ivrCallLog.setTimeToAnswer(ivrCallBackPubSubDto.getTimeToAnswer());
                    ivrCallLog.setDuration(ivrCallBackPubSubDto.getDurationEpoch());
                    ivrCallLog.setHangUpSource(ivrCallBackPubSubDto.getHangupSource());
                    ivrCallLog.setStartTime(ivrCallBackPubSubDto.getStartTime());
                    ivrCallLog.setEndTime(ivrCallBackPubSubDto.getEndTime());
                    ivrCallLog.setLoadingStatus(ivrCallBackPubSubDto.getLoadingStatusEnum());
                    ivrCallLog.setCallStatus(ivrCallBackPubSubDto.getStatus());
                    ivrCallLogMySQLRepository.save(ivrCallLog);
                }));
    }

    private void saveCallBackDetails(CallLogRedisDto callLogRedisDto, CallBackDetailDto callBackDetailDto) {
        // Updates the CallLog row named by the cached call id in one transaction; if that row is
        // gone, nothing is written and the callback is still published.
        this.transactionalHelper.runAsTransactional(() ->
                callLogMySQLRepository.findById(callLogRedisDto.getCallId()).ifPresent(callLog -> {
                    callLog.setAudioRecordingLink(callBackDetailDto.getAudioFile());
                    callLog.setDuration(callBackDetailDto.getDuration());
                    callLog.setStartTime(callBackDetailDto.getStartTime());
                    callLog.setEndTime(callBackDetailDto.getEndTime());
                    callLog.setCallStatus(callBackDetailDto.getStatus());
                    callLog.setDurationEpoch(callBackDetailDto.getDurationEpoch());
                    callLogMySQLRepository.save(callLog);
                }));
    }

    /**
     * Copies the detail into the published message, using the uui as the message id.
     */
    private CallBackPubSubDto setCallBackPubSubDto(CallBackDetailDto callBackDetailDto) {
        CallBackPubSubDto callBackPubSubDto = new CallBackPubSubDto();
        callBackPubSubDto.setAudioFile(callBackDetailDto.getAudioFile());
        callBackPubSubDto.setDuration(callBackDetailDto.getDuration());
        callBackPubSubDto.setEndTime(callBackDetailDto.getEndTime());
        callBackPubSubDto.setStartTime(callBackDetailDto.getStartTime());
        callBackPubSubDto.setStatus(callBackDetailDto.getStatus());
        callBackPubSubDto.setId(callBackDetailDto.getUui());
        callBackPubSubDto.setDurationEpoch(callBackDetailDto.getDurationEpoch());
        return callBackPubSubDto;
    }

    // Converts an "HH:mm:ss" duration to milliseconds
    private Long convertToEpoch(String duration) {
        // Null or empty input gives 0; otherwise the text needs three colon-separated integers, so
        // 01:02:03 gives (1*60+2)*60+3 = 3723 s, returned as 3723000; fewer parts throw
        // ArrayIndexOutOfBoundsException and non-numbers throw NumberFormatException.
        if (!StringUtils.isEmpty(duration)) {
            String[] durationValue = duration.split(":");
            Long hours = Long.parseLong(durationValue[0]);
            Long minutes = Long.parseLong(durationValue[1]);
            Long seconds = Long.parseLong(durationValue[2]);
            return ((hours * 60 + minutes) * 60 + seconds) * 1000L;
        } else
            return 0L;
    }

    /**
     * Receives all collaborators except the publisher, which arrives by field injection.
     */
    @Autowired
    public CallingServiceImpl(final CloudAgentExternalService cloudAgentExternalService,
                              final CallLogMySQLRepository callLogMySQLRepository,
                              final CallLogRedisRepository callLogRedisRepository,
                              final ClientDetailsMySQLRepository clientDetailsMySQLRepository,
                              final TransactionalHelper transactionalHelper,
                              final IvrCallLogRedisRepository ivrCallLogRedisRepository,
                              final IvrCallLogMySQLRepository ivrCallLogMySQLRepository) {
        this.cloudAgentExternalService = cloudAgentExternalService;
        this.callLogMySQLRepository = callLogMySQLRepository;
        this.callLogRedisRepository = callLogRedisRepository;
        this.clientDetailsMySQLRepository = clientDetailsMySQLRepository;
        this.transactionalHelper = transactionalHelper;
        this.ivrCallLogRedisRepository = ivrCallLogRedisRepository;
        this.ivrCallLogMySQLRepository = ivrCallLogMySQLRepository;
    }
}
