/*
 * Finds the distribution channel once per process and keeps it in a static field; later calls
 * return that value without reading the manifest again, even when given a different context.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel: the manifest's application meta-data "CHANNEL", else "0".
 */
public final class ChannelUtil {
    static final String META_CHANNEL = "CHANNEL";
    static final String DEFAULT_CHANNEL = "0";

    private static String channel;

    private ChannelUtil() {
    }

    public static synchronized String getChannel(Context context) {
        if (channel != null) {
            return channel;
        }
        String found = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(META_CHANNEL) != null) {
                // String.valueOf gives a value that is not a string, such as a number, as its
                // text.
                found = String.valueOf(info.metaData.get(META_CHANNEL));
            }
        } catch (Exception e) {
            found = null;
        }
        // A missing key or any exception leaves found null, so "0" is used, and it is cached like
        // a real channel.
        channel = TextUtil.isEmpty(found) ? DEFAULT_CHANNEL : found;
        return channel;
    }
}
