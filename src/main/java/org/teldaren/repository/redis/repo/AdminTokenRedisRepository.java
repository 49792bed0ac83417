/*
 * Binds the JSON-in-Redis repository to AdminTokenRedisDto values under the adminToken: prefix, so
 * a client key k is stored at adminToken:k.
 */
package org.teldaren.repository.redis.repo;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.teldaren.repository.redis.dto.AdminTokenRedisDto;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class AdminTokenRedisRepository extends RedisJsonRepository<AdminTokenRedisDto> {

    @Autowired
    public AdminTokenRedisRepository(final StringRedisTemplate redisTemplate, final ObjectMapper objectMapper) {
        // The prefix keeps these entries apart from those of the other repositories using the same
        // template.
        super(redisTemplate, objectMapper, "adminToken:", AdminTokenRedisDto.class);
    }
}
