package com.didi.security.wireless;

/**
 * Thrown by SecurityCipher when encrypting, decrypting, signing or its storage fails.
 */
public class DAQException extends Exception {
    public DAQException(String message) {
        super(message);
    }

    public DAQException(String message, Throwable cause) {
        super(message, cause);
    }
}
