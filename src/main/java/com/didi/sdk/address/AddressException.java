/*
 * Checked exception carrying only a message; getCommonAddressCache throws it for bad input.
 */
package com.didi.sdk.address;

public class AddressException extends Exception {

    public AddressException(String message) {
        super(message);
    }
}
