/*
 * Checked exception holding only a message, declared by the parameter-checking address API
 * methods.
 */
package com.sdk.address.address;

/**
 * 地址跳转参数异常
 */
public class AddressException extends Exception {

    public AddressException(String detailMessage) {
        super(detailMessage);
    }

}
