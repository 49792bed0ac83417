/*
 * On a cron schedule, under a ShedLock lock, it finds IVR call logs that still have no status
 * after a configurable age. It marks them NoDataAvailable and publishes a callback to each owning
 * client's topic. The Redis entry is dropped only when publishing succeeds, and then all selected
 * logs are saved in one batch. Client details are loaded once per run into a name-keyed map that
 * the loop reads.
 */
package org.teldaren.service.scheduler;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.javacrumbs.shedlock.core.SchedulerLock;

import org.teldaren.client.dto.pubsub.IvrCallBackPubSubDto;
import org.teldaren.repository.mysql.entity.ClientDetails;
import org.teldaren.repository.mysql.entity.IvrCallLog;
import org.teldaren.repository.mysql.repo.ClientDetailsMySQLRepository;
import org.teldaren.repository.mysql.repo.IvrCallLogMySQLRepository;
import org.teldaren.repository.redis.repo.IvrCallLogRedisRepository;
import org.teldaren.service.CallingService;
import org.teldaren.service.ConfigurationService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
public class CallBackHandleScheduler
{
    private static final Logger log = LoggerFactory.getLogger(CallBackHandleScheduler.class);

    private final IvrCallLogMySQLRepository ivrCallLogMySQLRepository;
    private final ConfigurationService configurationService;
    private final IvrCallLogRedisRepository ivrCallLogRedisRepository;
    private final ClientDetailsMySQLRepository clientDetailsMySQLRepository;
    private final CallingService callingService;

    /**
     * The cron expression comes from delete.ivr.callback.cron, evaluated in the IST zone. The lock
     * is held exactly 120 s, so other instances skip any trigger in that window even if this run
     * ends sooner.
     */
    @Scheduled(cron = "${delete.ivr.callback.cron}", zone = "IST")
    @SchedulerLock(name = "DELETE_UNHANDLED_IVR_CALLS", lockAtLeastFor = 120 * 1000, lockAtMostFor = 120 * 1000)
    public void clearUnhandledIvrCalls()
    {
        log.info("Clearing non responsive call backs from cloudagent");
        Long currentTime = System.currentTimeMillis();
        // The default age is 1,800,000 ms, or 30 minutes. With now = 10,000,000 the cutoff is
        // 8,200,000, and logs created at or before it are selected.
        Long createdDateOffset =
            currentTime - configurationService.getLongProperty("unhandledIvrCallOffset", 30 * 60 * 1000L);
        List<IvrCallLog> ivrCallLogList =
            ivrCallLogMySQLRepository.findByCallStatusIsNullAndCreatedDateLessThanEqual(createdDateOffset);
        log.info("Handling {} non responsive data point from cloudagent", ivrCallLogList.size());

        // If client names repeat, the record put last wins.
        Map<String, ClientDetails> clientDetailsMap = new LinkedHashMap<>();
        List<ClientDetails> clientDetailsList = (List<ClientDetails>)clientDetailsMySQLRepository.findAll();

        clientDetailsList.forEach(clientDetails -> {
            clientDetailsMap.put(clientDetails.getClientName(), clientDetails);
        });

        ivrCallLogList.forEach(ivrCallLog -> {

            IvrCallBackPubSubDto ivrCallBackPubSubDto = getIvrCallBackPubSubDto(ivrCallLog);
            // The status is set whether or not publishing succeeds. After the save at the end,
            // each selected log has a non-null status and is not picked up by later runs, even if
            // its client was unknown or the push failed.
            ivrCallLog.setCallStatus(ivrCallBackPubSubDto.getStatus());
            ClientDetails clientDetails = clientDetailsMap.get(ivrCallLog.getClient());
            // Short-circuit evaluation means pushToTopic is called only for a known client. The
            // Redis entry is removed only when the push returns true.
            if (clientDetails != null && callingService.pushToTopic(ivrCallBackPubSubDto, clientDetails.getIvrCallBackTopic()))
            {
                log.info("Publishing data for Ivrcallback {}", ivrCallBackPubSubDto.toString());
                ivrCallLogRedisRepository.remove(ivrCallBackPubSubDto.getUui());
            }
        });
        // The save runs once after the loop, so an exception inside the loop leaves every log in
        // this run unsaved.
        ivrCallLogMySQLRepository.saveAll(ivrCallLogList);
        log.info("Cleared non responsive call backs from cloudagent");
    }

    /**
     * Both id and uui carry the call's uui, and the status is the fixed NoDataAvailable marker.
     */
    private IvrCallBackPubSubDto getIvrCallBackPubSubDto(IvrCallLog ivrCallLog)
    {
        IvrCallBackPubSubDto ivrCallBackPubSubDto = new IvrCallBackPubSubDto();
        ivrCallBackPubSubDto.setId(ivrCallLog.getUui());
        ivrCallBackPubSubDto.setUui(ivrCallLog.getUui());
        ivrCallBackPubSubDto.setStatus("NoDataAvailable");
        return ivrCallBackPubSubDto;
    }

    @Autowired
    public CallBackHandleScheduler(final IvrCallLogMySQLRepository ivrCallLogMySQLRepository,
        final ConfigurationService configurationService, final IvrCallLogRedisRepository ivrCallLogRedisRepository,
        final ClientDetailsMySQLRepository clientDetailsMySQLRepository, final CallingService callingService)
    {
        this.ivrCallLogMySQLRepository = ivrCallLogMySQLRepository;
        this.configurationService = configurationService;
        this.ivrCallLogRedisRepository = ivrCallLogRedisRepository;
        this.clientDetailsMySQLRepository = clientDetailsMySQLRepository;
        this.callingService = callingService;
    }
}
