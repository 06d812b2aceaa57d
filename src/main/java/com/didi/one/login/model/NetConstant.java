package com.didi.one.login.model;

/**
 * Keys of the status fields in the server's JSON answers.
 */
public class NetConstant {

    public static final String ERROR_CODE = "errno";

    public static final String ERROR_MSG = "errmsg";

    public static final String ERROR = "error";
}
