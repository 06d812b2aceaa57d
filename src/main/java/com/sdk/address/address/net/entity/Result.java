/*
 * Declares only the status code OK with value 0; instances carry no state.
 */
package com.sdk.address.address.net.entity;

public class Result {
    public static final int OK = 0;

    public Result() {
    }

}
