/*
 * Reports whether a throwable, or any subclass of it, is a connect failure, socket timeout or
 * unresolved host; null yields false.
 */
package com.sdk.address.util;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class NetUtil {

    public static boolean isNetException(Throwable t) {
        if (t != null && (t instanceof ConnectException || t instanceof SocketTimeoutException || t instanceof UnknownHostException)) {
            return true;
        }
        return false;
    }

}
