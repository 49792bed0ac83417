/*
 * Binds the JSON-in-Redis repository to IvrCallLogRedisDto values under the ivrCallLog: prefix,
 * keyed by the UUI of an IVR call.
 */
package org.teldaren.repository.redis.repo;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.teldaren.repository.redis.dto.IvrCallLogRedisDto;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class IvrCallLogRedisRepository extends RedisJsonRepository<IvrCallLogRedisDto> {

    @Autowired
    public IvrCallLogRedisRepository(final StringRedisTemplate redisTemplate, final ObjectMapper objectMapper) {
        // The distinct prefix lets an IVR call and a normal call with the same UUI hold separate
        // entries.
        super(redisTemplate, objectMapper, "ivrCallLog:", IvrCallLogRedisDto.class);
    }
}
