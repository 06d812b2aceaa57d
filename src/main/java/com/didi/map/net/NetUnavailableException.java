/*
 * Defines an IOException that signals no network is available. HttpRetrier rethrows it at once
 * instead of sleeping and retrying.
 */
package com.didi.map.net;

import com.didi.hotpatch.Hack;

import java.io.IOException;

/**
 * exception for no net
 *
 */
public class NetUnavailableException extends IOException {

    /**
     * serial number
     */
    private static final long serialVersionUID = 875438913765566L;

    /**
     * Constructor.
     */
    public NetUnavailableException() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Constructor.
     *
     * @param message error message
     */
    public NetUnavailableException(String message) {
        super(message);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Constructor.
     *
     * @param message error message
     * @param cause Throwable
     */
    public NetUnavailableException(String message, Throwable cause) {
        super(message);
        // The message goes through super and the cause through initCause, so getCause returns the
        // given Throwable. Passing null still uses up the single initCause call.
        initCause(cause);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
