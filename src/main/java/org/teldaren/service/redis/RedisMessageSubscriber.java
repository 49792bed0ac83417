/*
 * Evicts entries from Spring caches when a Redis pub/sub message arrives. The body is decoded with
 * the platform default charset and its double quotes are removed. It is then split on '#' into a
 * RedisPubsubPrefixEnum name, a cache name and an optional key. CLEAR_CACHE empties a whole cache
 * and CLEAR_CACHE_KEY evicts one key. Bad input and failures are logged, and nothing is rethrown
 * to the listener container.
 */
package org.teldaren.service.redis;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.stereotype.Service;

@Service
public class RedisMessageSubscriber implements MessageListener
{

    private static final Logger log = LoggerFactory.getLogger(RedisMessageSubscriber.class);

    @Autowired
    private CacheManager cacheManager;


    @Override
    public void onMessage(final Message message, final byte[] pattern)
    {

        log.info("received message on redis: {} with pattern {}", message, pattern);

        String msg = new String(message.getBody());
        // Every double quote is removed, so a body of "\"CLEAR_CACHE#users\"" is parsed as
        // CLEAR_CACHE#users.
        msg = StringUtils.remove(msg, '"');
        String[] split = msg.split("#");
        // Only two or three parts pass: "CLEAR_CACHE#users" gives 2 and "CLEAR_CACHE_KEY#users#42"
        // gives 3. A two-part CLEAR_CACHE_KEY reaches split[2], and that exception is caught and
        // logged below.
        if (split.length != 2 && split.length != 3)
        {
            log.error(msg, new Exception(msg));
        }
        else
        {
            String prefix = split[0];
            RedisPubsubPrefixEnum redisPrefix;
            try
            {
                // valueOf matches the constant name exactly, including case, and throws
                // IllegalArgumentException for anything else.
                redisPrefix = RedisPubsubPrefixEnum.valueOf(prefix);
            }
            catch (IllegalArgumentException e)
            {
                log.error(msg, new Exception("redisPrefix " + prefix + " is invalid"));
                return;
            }
            try
            {
                switch (redisPrefix)
                {
                case CLEAR_CACHE_KEY:
                    removeConfig(split[1], split[2]);
                    break;
                case CLEAR_CACHE:
                    removeConfig(split[1]);
                    break;
                default:
                    break;
                }
            }
            catch (Exception e)
            {
                log.error(e.getMessage(), e);
            }
        }
    }

    private void removeConfig(String cache)
    {
        log.info("clearing whole cache {}", cache);
        cacheManager.getCache(cache).clear();
    }

    private void removeConfig(String cache, String key)
    {
        log.info("removing key {} from cache {}", key, cache);
        cacheManager.getCache(cache).evict(key);
    }
}
