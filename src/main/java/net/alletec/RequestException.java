/*
 * Checked exception that carries only a message, adding no fields or behaviour of its own.
 */
package net.alletec;

import com.didi.hotpatch.Hack;

public final class RequestException extends Exception {
    public RequestException(String exceptionMessage) {
        super(exceptionMessage);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
