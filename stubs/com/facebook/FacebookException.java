/*
 * Stand-in for the Facebook SDK's FacebookException (com.facebook; sign-in is not rebuilt): an
 * error from the SDK.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(String message, Throwable cause) {
        super(message, cause);
    }
}
