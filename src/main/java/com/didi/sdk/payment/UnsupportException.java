/*
 * Checked exception that carries only a message; IPayHelper.isSupport declares it.
 */
package com.didi.sdk.payment;

public class UnsupportException extends Exception {

    public UnsupportException(String detailMessage) {
        super(detailMessage);
    }
}
