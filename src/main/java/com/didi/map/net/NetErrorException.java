package com.didi.map.net;

import com.didi.hotpatch.Hack;

import java.io.IOException;

/**
 * Exception for network visit error
 */
public class NetErrorException extends IOException {
    /**
     * Serial version id
     */
    private static final long serialVersionUID = 44589011224567704L;

    /**
     * Constructor of Class
     *
     */
    public NetErrorException() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Constructor of Class
     *
     * @param s message
     */
    public NetErrorException(String s) {
        super(s);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Constructor of Class
     *
     * @param s message
     * @param cause throwable
     */
    public NetErrorException(String s, Throwable cause) {
        super(s);
        // super(s) leaves the cause unset, so it is attached here. Throwable allows this only
        // once, so a later initCause call on this exception throws IllegalStateException.
        initCause(cause);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
