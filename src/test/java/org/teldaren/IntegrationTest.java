/*
 * Base for the Spring Boot integration tests: it boots the whole application against the real
 * database and Redis and points cloud.agent.base-url at an embedded HTTP server. It gives
 * subclasses helpers to wait on a condition, listen on a Redis channel, save a client and build
 * call requests, with random suffixes keeping tests that share the stores apart.
 */
package org.teldaren;

import static org.junit.jupiter.api.Assertions.assertTrue;

import cloudagent.CloudAgentServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.teldaren.client.dto.request.CallingRequestDto;
import org.teldaren.client.dto.request.IvrCallingRequestDto;
import org.teldaren.client.enums.IvrCallTypeEnum;
import org.teldaren.repository.mysql.entity.ClientDetails;
import org.teldaren.repository.mysql.repo.ClientDetailsMySQLRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Starts the program against the local MariaDB (database teldaren_test, recreated) and Redis, with
 * the cloud agent stand-in on a free port and the scheduled clean-up left to the tests.
 */
@SpringBootTest(properties = {
        "spring.datasource.url=jdbc:mariadb://localhost:3306/teldaren_test?createDatabaseIfNotExist=true",
        "spring.jpa.hibernate.ddl-auto=create", "delete.ivr.callback.cron=-"})
public abstract class IntegrationTest {

    // Started once when the class initialises and shared by every subclass; a start failure
    // surfaces as UncheckedIOException and fails class loading.
    private static final HttpServer CLOUD_AGENT = startCloudAgent();

    @Autowired
    protected StringRedisTemplate redis;
    @Autowired
    private RedisMessageListenerContainer container;
    @Autowired
    private ClientDetailsMySQLRepository clientDetailsRepository;

    @DynamicPropertySource
    static void cloudAgentUrl(DynamicPropertyRegistry registry) {
        // The value is a supplier, so the port is read when the property is resolved, after the
        // server has bound it.
        registry.add("cloud.agent.base-url", () -> "http://127.0.0.1:" + CLOUD_AGENT.getAddress().getPort());
    }

    private static HttpServer startCloudAgent() {
        try {
            return CloudAgentServer.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Example: unique("call") gives call- plus a random UUID, so each test gets its own client
    // names, topics and Redis keys.
    protected static String unique(String prefix) {
        return prefix + "-" + UUID.randomUUID();
    }

    // Polls up to 50 times with 100 ms sleeps, about 5 seconds, then asserts a final time so a
    // condition that is still false fails the test.
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected BlockingQueue<String> subscribe(String channel) {
        BlockingQueue<String> messages = new LinkedBlockingQueue<>();
        // Each body is decoded with the platform default charset; the listener stays on the shared
        // container after the test, since nothing removes it.
        container.addMessageListener((message, pattern) -> messages.add(new String(message.getBody())),
                new ChannelTopic(channel));
        return messages;
    }

    /** A client whose topics are its name followed by -cb and -ivr. */
    protected ClientDetails saveClient(String clientName) {
        ClientDetails clientDetails = new ClientDetails();
        clientDetails.setClientName(clientName);
        // SupportingServicesTest authenticates against the values admin and secret set here.
        clientDetails.setAu("admin");
        clientDetails.setAp("secret");
        clientDetails.setCallBackTopic(clientName + "-cb");
        clientDetails.setIvrCallBackTopic(clientName + "-ivr");
        return clientDetailsRepository.save(clientDetails);
    }

    // Builds a callback-enabled request for the delivery campaign; its fresh UUI becomes the key
    // of the call's Redis entry once the call is placed.
    protected static CallingRequestDto callingRequest(String phoneNumber) {
        CallingRequestDto request = new CallingRequestDto();
        request.setPhoneNumber(phoneNumber);
        request.setUui(unique("call"));
        request.setUserId("agent@example.com");
        request.setCampaignName("delivery");
        request.setIsCallBack(true);
        return request;
    }

    // Unlike callingRequest, this sets no user id or callback flag; the campaign is loading and
    // the type is LOADING_STATUS.
    protected static IvrCallingRequestDto ivrRequest(String phoneNumber) {
        IvrCallingRequestDto request = new IvrCallingRequestDto();
        request.setPhoneNumber(phoneNumber);
        request.setUui(unique("ivr"));
        request.setCampaignName("loading");
        request.setIvrCallTypeEnum(IvrCallTypeEnum.LOADING_STATUS);
        return request;
    }
}
