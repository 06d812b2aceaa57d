/*
 * Classifies a throwable as a network-layer failure.
 */
package com.didi.sdk.address.util;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 网络类工具方法
 */
public class NetUtil {

    /**
     * 判断是否是网络层异常
     */
    public static boolean isNetException(Throwable throwable){
        // Null gives false. Only connection failures, socket timeouts and unresolved hosts,
        // including their subclasses, give true; causes of wrapped exceptions are not examined.
        if(null == throwable){
            return false;
        }
        if (throwable instanceof ConnectException
               || throwable instanceof SocketTimeoutException
               || throwable instanceof UnknownHostException) {
           return true;
       }
        return false;
    }
}
