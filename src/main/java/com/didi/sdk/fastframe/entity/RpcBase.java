package com.didi.sdk.fastframe.entity;

import java.io.Serializable;

/**
 * The common part of a server answer: errno 0 is success, errmsg tells what failed.
 */
public class RpcBase implements Serializable {
    public int errno;
    public String errmsg;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{errno=" + errno + ", errmsg=" + errmsg + "}";
    }
}
