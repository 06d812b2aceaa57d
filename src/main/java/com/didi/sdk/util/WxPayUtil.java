/*
 * Builds the WeChat Pay request signature by sorting a copy of the name-value pairs by name,
 * joining them, and hashing the string with SHA-1. The bind check is forwarded to the pay module's
 * WxPayUtil.
 */
package com.didi.sdk.util;

import android.app.Activity;


import org.apache.http.NameValuePair;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * WeChat Pay helpers.
 */
public final class WxPayUtil {
    private WxPayUtil() {
    }

    /**
     * The pay request's signature: SHA-1 (lower-case hex) of the parameters sorted by name as
     * "name=value&name=value...".
     */
    public static String genSign(List<NameValuePair> params) {
        // Sorting a copy leaves the caller's list in its original order.
        List<NameValuePair> sorted = new ArrayList<NameValuePair>(params);
        Collections.sort(sorted, new Comparator<NameValuePair>() {
            @Override
            public int compare(NameValuePair a, NameValuePair b) {
                return a.getName().compareTo(b.getName());
            }
        });
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : sorted) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Pairs b=2 and a=1 give "a=1&b=2" before hashing; no pair is skipped and nothing is
            // appended.
            sb.append(pair.getName()).append('=').append(pair.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java platforms must provide SHA-1 and UTF-8, so this failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** Asks WeChat to open its page where the user binds WeChat Pay (com.didi.sdk.pay.util.WxPayUtil). */
    public static void weixinPayCheck(Activity activity) {
        com.didi.sdk.pay.util.WxPayUtil.weixinPayCheck(activity);
    }
}
