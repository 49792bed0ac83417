/*
 * Names the cache pub/sub message kinds and builds '#'-joined messages in the format
 * RedisMessageSubscriber parses.
 */
package org.teldaren.service.redis;

public enum RedisPubsubPrefixEnum
{
    CLEAR_CACHE, CLEAR_CACHE_KEY;

    /**
     * For example, CLEAR_CACHE_KEY.getPubsubMessage("users", 42) returns
     * "CLEAR_CACHE_KEY#users#42", and a null argument appends "null".
     */
    public String getPubsubMessage(Object... objs)
    {
        StringBuilder temp = new StringBuilder(this.name());
        for (Object obj : objs)
        {
            temp.append("#").append(obj);
        }
        return temp.toString();
    }
}
