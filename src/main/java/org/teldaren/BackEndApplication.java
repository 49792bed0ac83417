/*
 * Boots the Spring application with scheduled tasks, caching and scheduler locks, where a lock is
 * held for at most two minutes by default. It also defines two Redis-backed beans. One is the lock
 * provider, so a locked scheduled job runs on one instance at a time. The other is a listener
 * container that passes messages from one configured channel to RedisMessageSubscriber.
 */
package org.teldaren;

import net.javacrumbs.shedlock.core.LockProvider;
import net.javacrumbs.shedlock.provider.redis.spring.RedisLockProvider;
import net.javacrumbs.shedlock.spring.annotation.EnableSchedulerLock;

import org.teldaren.service.redis.RedisMessageSubscriber;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Also scans com.vyom.athena, where the "snsPublishService" stand-in lives (stubs/).
 */
@SpringBootApplication(scanBasePackages = {"org.teldaren", "com.vyom.athena"})
@EnableScheduling
@EnableCaching
@EnableSchedulerLock(defaultLockAtMostFor = "PT2M")
public class BackEndApplication {

    public static void main(String[] args) {
        SpringApplication.run(BackEndApplication.class, args);
    }

    @Bean
    public LockProvider lockProvider(RedisConnectionFactory redisConnectionFactory) {
        // Lock records go to the Redis server the connection factory points at. Without this bean,
        // @EnableSchedulerLock has no provider to take locks from.
        return new RedisLockProvider(redisConnectionFactory);
    }

    @Bean
    public RedisMessageListenerContainer redisMessageListenerContainer(RedisConnectionFactory redisConnectionFactory,
            RedisMessageSubscriber redisMessageSubscriber, @Value("${redis.pubsub.channel}") String channel) {
        // Spring starts and stops the container with the context because it is a bean. Only
        // messages on the channel named by redis.pubsub.channel reach the subscriber.
        RedisMessageListenerContainer container = new RedisMessageListenerContainer();
        container.setConnectionFactory(redisConnectionFactory);
        container.addMessageListener(redisMessageSubscriber, new ChannelTopic(channel));
        return container;
    }
}
