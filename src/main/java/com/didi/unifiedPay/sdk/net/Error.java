package com.didi.unifiedPay.sdk.net;

/**
 * A failed pay server request: the server's errno (or the HTTP status, or -1 for a network
 * failure) and its message.
 */
public class Error {
    public int code;
    public String msg;

    public Error(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "Error{code=" + code + ", msg=" + msg + "}";
    }
}
