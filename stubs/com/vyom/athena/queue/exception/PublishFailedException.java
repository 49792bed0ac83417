// Stand-in for PublishFailedException of the outside library com.vyom.athena, which no registry serves.
package com.vyom.athena.queue.exception;

public class PublishFailedException extends Exception {

    public PublishFailedException(Throwable cause) {
        super(cause);
    }
}
