/*
 * Holds one status constant, OK, equal to zero.
 */
package com.didi.sdk.address.address.net.entity;

public class Result {

    public static final int OK = 0;

}
