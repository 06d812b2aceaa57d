/*
 * Defines an IOException for visiting the server before initialization. Its constructors take no
 * message, a message, or a message plus a cause.
 */
package com.didi.map.net;

import com.didi.hotpatch.Hack;

import java.io.IOException;

/**
 * exception for visit server without initialization
 *
 */
public class NetUnInitializedException extends IOException {
    /**
     * Serial number
     */
    private static final long serialVersionUID = 6588893571223450L;

    /**
     * Constructor
     */
    public NetUnInitializedException() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Constructor
     *
     * @param message String
     */
    public NetUnInitializedException(String message) {
        super(message);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Constructor
     *
     * @param message String
     * @param cause Throwable
     */
    public NetUnInitializedException(String message, Throwable cause) {
        super(message);
        // IOException is built here with the message only, so the cause is attached afterwards.
        // initCause may run only once per throwable, so a cause set here cannot be replaced later.
        initCause(cause);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
