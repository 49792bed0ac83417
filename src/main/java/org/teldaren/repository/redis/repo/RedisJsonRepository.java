/*
 * Stores and loads one DTO type as JSON text in Redis string values, prefixing every caller key
 * with the subclass's prefix. Reads and writes share the injected ObjectMapper, and Jackson
 * failures are rethrown as UncheckedIOException so callers need no checked handling.
 */
package org.teldaren.repository.redis.repo;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.UncheckedIOException;

import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Keeps each DTO as a JSON string under the repository's own key prefix.
 */
public abstract class RedisJsonRepository<T> {

    private final StringRedisTemplate redisTemplate;
    private final ObjectMapper objectMapper;
    private final String keyPrefix;
    private final Class<T> type;

    /**
     * Returns null without calling Jackson when the prefixed key holds nothing; otherwise maps the
     * stored JSON to the bound type.
     */
    public T getToken(String key) {
        String json = redisTemplate.opsForValue().get(keyPrefix + key);
        try {
            return json == null ? null : objectMapper.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Overwrites any earlier value; the JSON is built before the set call, so a serialisation
     * failure writes nothing.
     */
    public void save(String key, T dto) {
        try {
            redisTemplate.opsForValue().set(keyPrefix + key, objectMapper.writeValueAsString(dto));
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void remove(String key) {
        redisTemplate.delete(keyPrefix + key);
    }

    protected RedisJsonRepository(final StringRedisTemplate redisTemplate, final ObjectMapper objectMapper,
                                  final String keyPrefix, final Class<T> type) {
        this.redisTemplate = redisTemplate;
        this.objectMapper = objectMapper;
        this.keyPrefix = keyPrefix;
        this.type = type;
    }
}
