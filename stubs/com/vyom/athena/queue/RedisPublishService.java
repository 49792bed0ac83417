// Stand-in for the "snsPublishService" bean of com.vyom.athena, whose message service can't be had
// here: it publishes the DTO as JSON on the Redis pub/sub channel named by the topic.
package com.vyom.athena.queue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.vyom.athena.queue.dto.BasePubSubDto;
import com.vyom.athena.queue.exception.PublishFailedException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service("snsPublishService")
public class RedisPublishService implements PublishService {

    private final StringRedisTemplate redisTemplate;
    private final ObjectMapper objectMapper;

    @Override
    public <T extends BasePubSubDto> boolean publish(Topic topic, T dto) throws PublishFailedException {
        try {
            redisTemplate.convertAndSend(topic.getTopicName(), objectMapper.writeValueAsString(dto));
            return true;
        } catch (Exception e) {
            throw new PublishFailedException(e);
        }
    }

    @Autowired
    public RedisPublishService(final StringRedisTemplate redisTemplate, final ObjectMapper objectMapper) {
        this.redisTemplate = redisTemplate;
        this.objectMapper = objectMapper;
    }
}
