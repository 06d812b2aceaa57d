/*
 * Holds the payment service base URLs as mutable static strings: a primary, a backup and a debug
 * endpoint, which callers may reassign.
 */
package com.didi.sdk.payment.util;

import com.didi.hotpatch.Hack;

public class PayUrls {
    public static String PAY_URL = "https://pay.payment.example";
    public static String PAY_BACKUP_URL = "https://pay.payment.example";
    public static String DEBUG_URL = "http://10.94.100.106:9050";

    public PayUrls() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
