/*
 * Integration tests for the subscriber that evicts cache entries on messages from the configured
 * Redis channel. One test sends real messages and waits; the other calls onMessage directly with
 * malformed messages.
 */
package org.teldaren.service.redis;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;
import org.teldaren.IntegrationTest;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.data.redis.connection.DefaultMessage;

class RedisMessageSubscriberTest extends IntegrationTest {

    @Autowired
    private CacheManager cacheManager;
    @Autowired
    private RedisMessageSubscriber subscriber;
    @Value("${redis.pubsub.channel}")
    private String channel;

    /**
     * Keys 5 and 6 let eviction of one key be told apart from clearing the whole cache.
     */
    private Cache cacheWithTwoKeys(String name) {
        Cache cache = cacheManager.getCache(name);
        cache.put("5", "five");
        cache.put("6", "six");
        return cache;
    }

    @Test
    void messagesOnTheChannelEvictAKeyOrClearTheWholeCache() throws Exception {
        String name = unique("users");
        Cache cache = cacheWithTwoKeys(name);

        // The message names the cache and the integer 5, and must remove the string key 5 while
        // leaving 6.
        redis.convertAndSend(channel, RedisPubsubPrefixEnum.CLEAR_CACHE_KEY.getPubsubMessage(name, 5));
        await(() -> cache.get("5") == null);
        assertNotNull(cache.get("6"));

        // Sent wrapped in double quotes; the whole cache must still clear.
        redis.convertAndSend(channel, "\"" + RedisPubsubPrefixEnum.CLEAR_CACHE.getPubsubMessage(name) + "\"");
        await(() -> cache.get("6") == null);
    }

    @Test
    void aMessageWithAnUnknownPrefixOrTheWrongPartsChangesNothing() {
        String name = unique("users");
        Cache cache = cacheWithTwoKeys(name);

        // An unknown prefix, a missing key, an extra part and no prefix at all must each be
        // ignored without throwing.
        for (String message : new String[] {"CLEAR_ALL#" + name, "CLEAR_CACHE_KEY#" + name, "CLEAR_CACHE#" + name + "#5#6", name}) {
            subscriber.onMessage(new DefaultMessage(channel.getBytes(), message.getBytes()), null);
        }
        assertNotNull(cache.get("5"));
        assertNotNull(cache.get("6"));
    }
}
