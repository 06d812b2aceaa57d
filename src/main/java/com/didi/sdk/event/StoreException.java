package com.didi.sdk.event;

/**
 * A store or dispatcher refused a call (for example a null receiver).
 */
public class StoreException extends RuntimeException {
    public StoreException(String message) {
        super(message);
    }

    public StoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
