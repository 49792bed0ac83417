// Stand-in for PublishService of the outside library com.vyom.athena, which no registry serves.
package com.vyom.athena.queue;

import com.vyom.athena.queue.dto.BasePubSubDto;
import com.vyom.athena.queue.exception.PublishFailedException;

public interface PublishService {

    <T extends BasePubSubDto> boolean publish(Topic topic, T dto) throws PublishFailedException;

    @FunctionalInterface
    interface Topic {
        String getTopicName();
    }
}
