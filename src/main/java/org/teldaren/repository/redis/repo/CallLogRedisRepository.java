/*
 * Binds the JSON-in-Redis repository to CallLogRedisDto values under the callLog: prefix, keyed by
 * the UUI of a placed call.
 */
package org.teldaren.repository.redis.repo;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.teldaren.repository.redis.dto.CallLogRedisDto;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class CallLogRedisRepository extends RedisJsonRepository<CallLogRedisDto> {

    @Autowired
    public CallLogRedisRepository(final StringRedisTemplate redisTemplate, final ObjectMapper objectMapper) {
        // For example, a UUI of abc is stored at callLog:abc.
        super(redisTemplate, objectMapper, "callLog:", CallLogRedisDto.class);
    }
}
