/*
 * Places IVR calls through the cloud agent service and records each call in two stores. For one
 * call, a log row is first saved to MySQL inside a transaction to obtain its id, and then the
 * external call is made. Only after that call returns is a Redis entry written, keyed by the
 * call's uui and holding that id, the source client, the phone number and the campaign. The batch
 * path builds one request per map entry, sharing the batch's campaign and call type, and reuses
 * the single-call path. It collects the phone numbers whose calls raised CallingException.
 */
package org.teldaren.service.impl;

import com.vyom.athena.base.dto.BaseResponseDTO;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.teldaren.client.dto.common.IvrCallingDto;
import org.teldaren.client.dto.request.IvrCallingBatchRequestDto;
import org.teldaren.client.dto.request.IvrCallingRequestDto;
import org.teldaren.client.dto.response.IvrCallingBatchResponseDto;
import org.teldaren.common.exceptions.CallingException;
import org.teldaren.external.service.CloudAgentExternalService;
import org.teldaren.repository.mysql.entity.IvrCallLog;
import org.teldaren.repository.mysql.repo.IvrCallLogMySQLRepository;
import org.teldaren.repository.redis.dto.IvrCallLogRedisDto;
import org.teldaren.repository.redis.repo.IvrCallLogRedisRepository;
import org.teldaren.service.IvrCallingService;
import org.teldaren.service.TransactionalHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * This class encapsulates various methods for services related to IVR Calling
 *
 */
@Service
public class IvrCallingServiceImpl implements IvrCallingService {
    private static final Logger log = LoggerFactory.getLogger(IvrCallingServiceImpl.class);

    private final CloudAgentExternalService cloudAgentExternalService;

    private final TransactionalHelper transactionalHelper;

    private final IvrCallLogMySQLRepository ivrCallLogMySQLRepository;

    /**
     * Written only after a successful external call, keyed by the request's uui.
     */
    private final IvrCallLogRedisRepository ivrCallLogRedisRepository;

    /**
     * This method is used to place IVR call through cloud agent
     *
     * @param   ivrCallingRequestDto
     * @param   source
     *
     * @return  BaseResponse
     */
    @Override
    public BaseResponseDTO placeIvrCall(IvrCallingRequestDto ivrCallingRequestDto, String source)
        throws CallingException {
        log.info("Ivr Call request {} from source {} registered", ivrCallingRequestDto, source);
        // Order matters: the MySQL save commits before the external call, so if
        // cloudAgentExternalService throws, the log row remains but no Redis entry is written and
        // the exception reaches the caller.
        IvrCallLog ivrCallLog = saveIvrCallDetails(ivrCallingRequestDto, source);
        BaseResponseDTO responseDTO = cloudAgentExternalService.placeIvrCall(ivrCallingRequestDto);
        // Uses the id assigned by the MySQL save, which is why the save must come first.
        saveIvrRedis(ivrCallingRequestDto, ivrCallLog, source);
        return responseDTO;
    }

    /**
     * This method is used to place IVR calls for Batch contains number of
     * requests that comes under ivr call type
     *
     * @param   ivrCallingBatchRequestDto
     * @param   source
     *
     * @return  response holding the phone numbers whose calls failed
     */
    @Override
    public IvrCallingBatchResponseDto placeIvrCallBatch(IvrCallingBatchRequestDto ivrCallingBatchRequestDto,
        String source) {

        log.info("Batch Ivr Call request {} from source {} registered", ivrCallingBatchRequestDto.toString(), source);

        IvrCallingBatchResponseDto ivrCallingBatchResponseDto = new IvrCallingBatchResponseDto();
        List<String> failedPhoneNumberList = new LinkedList<>();

        // Each map key becomes the uui of one call; calls run one after another in the map's
        // iteration order, and one failure does not stop the rest.
        for (Map.Entry<String, IvrCallingDto> entry : ivrCallingBatchRequestDto.getIvrCallingDtoMap().entrySet()) {
            IvrCallingRequestDto ivrCallingRequestDto = getIvrCallingRequestDto(ivrCallingBatchRequestDto, entry);
            try {
                // Only CallingException is caught here; any other exception thrown while saving or
                // calling ends the loop and propagates, and entries not yet reached are not
                // called.
                placeIvrCall(ivrCallingRequestDto, source);
            } catch (CallingException exception) {
                // The same phone number appears more than once if several entries carrying it
                // fail.
                failedPhoneNumberList.add(entry.getValue().getPhoneNumber());
                log.error("IVR Calling Failed for Phone Number {}", entry.getValue().getPhoneNumber());
            }
        }
        ivrCallingBatchResponseDto.setFailedPhoneNumber(failedPhoneNumberList);

        return ivrCallingBatchResponseDto;
    }

    /**
     * Campaign name and call type come from the batch, and the rest comes from the entry; for
     * example, an entry with key "u1" yields a request whose uui is "u1".
     */
    private IvrCallingRequestDto getIvrCallingRequestDto(IvrCallingBatchRequestDto ivrCallingBatchRequestDto,
        Map.Entry<String, IvrCallingDto> entry) {
        IvrCallingRequestDto ivrCallingRequestDto = new IvrCallingRequestDto();
        ivrCallingRequestDto.setCampaignName(ivrCallingBatchRequestDto.getCampaignName());
        ivrCallingRequestDto.setIvrCallTypeEnum(ivrCallingBatchRequestDto.getIvrCallTypeEnum());
        ivrCallingRequestDto.setUui(entry.getKey());
        ivrCallingRequestDto.setFromAddress(entry.getValue().getFromAddress());
        ivrCallingRequestDto.setToAddress(entry.getValue().getToAddress());
        ivrCallingRequestDto.setPhoneNumber(entry.getValue().getPhoneNumber());
        ivrCallingRequestDto.setTruckNumber(entry.getValue().getTruckNumber());
        return ivrCallingRequestDto;
    }

    /**
     * The entry is keyed by uui, not by call id, so the Redis value links the uui to the MySQL row
     * id.
     */
    private void saveIvrRedis(IvrCallingRequestDto ivrCallingRequestDto, IvrCallLog ivrCallLog, String source) {
        IvrCallLogRedisDto ivrCallLogRedisDto = getIvrCallLogRedisDto(ivrCallingRequestDto, ivrCallLog, source);
        log.info("Saving ivr call log redis value {}", ivrCallLogRedisDto);
        ivrCallLogRedisRepository.save(ivrCallingRequestDto.getUui(), ivrCallLogRedisDto);
    }

    private IvrCallLogRedisDto getIvrCallLogRedisDto(IvrCallingRequestDto ivrCallingRequestDto, IvrCallLog ivrCallLog,
        String source) {
        IvrCallLogRedisDto ivrCallLogRedisDto = new IvrCallLogRedisDto();
        ivrCallLogRedisDto.setCallId(ivrCallLog.getId());
        ivrCallLogRedisDto.setClient(source);
        ivrCallLogRedisDto.setPhoneNumber(ivrCallingRequestDto.getPhoneNumber());
        ivrCallLogRedisDto.setCampaignName(ivrCallingRequestDto.getCampaignName());
        return ivrCallLogRedisDto;
    }

    private IvrCallLog saveIvrCallDetails(IvrCallingRequestDto ivrCallingRequestDto, String source) {
        // Runs through the separate transactional bean so the Spring proxy applies; the row is
        // committed when runAsTransactional returns, before any external call.
        return transactionalHelper.runAsTransactional(() -> {
            IvrCallLog ivrCallLog = new IvrCallLog();
            ivrCallLog.setCampaignName(ivrCallingRequestDto.getCampaignName());
            ivrCallLog.setClient(source);
            ivrCallLog.setIvrCallType(ivrCallingRequestDto.getIvrCallTypeEnum().getCode());
            ivrCallLog.setPhoneNumber(ivrCallingRequestDto.getPhoneNumber());
            ivrCallLog.setUui(ivrCallingRequestDto.getUui());
            // Keeps the entity returned by save, which carries the generated id used later for the
            // Redis entry.
            ivrCallLog = ivrCallLogMySQLRepository.save(ivrCallLog);
            return ivrCallLog;
        });
    }

    @Autowired
    public IvrCallingServiceImpl(final CloudAgentExternalService cloudAgentExternalService,
        final TransactionalHelper transactionalHelper, final IvrCallLogMySQLRepository ivrCallLogMySQLRepository,
        final IvrCallLogRedisRepository ivrCallLogRedisRepository) {
        this.cloudAgentExternalService = cloudAgentExternalService;
        this.transactionalHelper = transactionalHelper;
        this.ivrCallLogMySQLRepository = ivrCallLogMySQLRepository;
        this.ivrCallLogRedisRepository = ivrCallLogRedisRepository;
    }
}
