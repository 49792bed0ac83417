/*
 * Integration test for the scheduled job that closes IVR calls left without a callback. It
 * backdates rows and runs the job directly, then checks which rows get a status, lose their Redis
 * entry and are published. It also checks that an immediate second run does nothing.
 */
package org.teldaren.service.scheduler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.teldaren.IntegrationTest;
import org.teldaren.repository.mysql.entity.IvrCallLog;
import org.teldaren.repository.mysql.repo.IvrCallLogMySQLRepository;
import org.teldaren.repository.redis.dto.IvrCallLogRedisDto;
import org.teldaren.repository.redis.repo.IvrCallLogRedisRepository;
import org.springframework.beans.factory.annotation.Autowired;

class CallBackHandleSchedulerTest extends IntegrationTest {

    @Autowired
    private CallBackHandleScheduler scheduler;
    @Autowired
    private IvrCallLogMySQLRepository ivrCallLogRepository;
    @Autowired
    private IvrCallLogRedisRepository ivrCallLogRedisRepository;

    /**
     * Saves twice, because the first save fills the created date, which is then moved back by
     * ageMillis; the Redis entry makes the call look still open.
     */
    private IvrCallLog saveIvrCall(String client, long ageMillis) {
        IvrCallLog ivrCallLog = new IvrCallLog();
        ivrCallLog.setClient(client);
        ivrCallLog.setUui(unique("ivr"));
        ivrCallLog = ivrCallLogRepository.save(ivrCallLog);
        ivrCallLog.setCreatedDate(ivrCallLog.getCreatedDate() - ageMillis);
        ivrCallLogRedisRepository.save(ivrCallLog.getUui(), new IvrCallLogRedisDto());
        return ivrCallLogRepository.save(ivrCallLog);
    }

    @Test
    void clearsOnlyOldCallsWithoutStatusAndHoldsItsLock() throws Exception {
        String client = saveClient(unique("client")).getClientName();
        BlockingQueue<String> messages = subscribe(client + "-ivr");
        // 31 × 60 × 1000 = 1,860,000 ms, so this row is 31 minutes old and must be cleared, while
        // the 0 ms row must not.
        IvrCallLog old = saveIvrCall(client, 31 * 60 * 1000L);
        IvrCallLog young = saveIvrCall(client, 0);
        IvrCallLog withoutClientDetails = saveIvrCall(unique("unknown"), 31 * 60 * 1000L);
        // Deletes the job's lock so one left by an earlier run cannot make this run skip.
        redis.delete("job-lock:default:DELETE_UNHANDLED_IVR_CALLS");

        scheduler.clearUnhandledIvrCalls();

        assertEquals("NoDataAvailable", ivrCallLogRepository.findById(old.getId()).orElseThrow().getCallStatus());
        assertNull(ivrCallLogRedisRepository.getToken(old.getUui()));
        // A call whose client has no details row is still closed, just without a message.
        assertEquals("NoDataAvailable", ivrCallLogRepository.findById(withoutClientDetails.getId()).orElseThrow().getCallStatus());
        assertTrue(messages.poll(5, TimeUnit.SECONDS).contains("\"uui\":\"" + old.getUui() + "\""));
        assertNull(ivrCallLogRepository.findById(young.getId()).orElseThrow().getCallStatus());
        assertNotNull(ivrCallLogRedisRepository.getToken(young.getUui()));

        // An immediate second run must leave this old call untouched while the lock taken by the
        // first run is held.
        IvrCallLog oldAfterRun = saveIvrCall(client, 31 * 60 * 1000L);
        scheduler.clearUnhandledIvrCalls();
        assertNull(ivrCallLogRepository.findById(oldAfterRun.getId()).orElseThrow().getCallStatus());
    }
}
