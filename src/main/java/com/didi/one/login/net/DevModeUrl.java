/*
 * Keeps one static DevModeUrlListener and forwards requests for the common API URL to it. The
 * result is null while no listener is set.
 */
package com.didi.one.login.net;

import android.content.Context;

import com.didi.hotpatch.Hack;

public class DevModeUrl {
    private static DevModeUrlListener devModeUrlListener;

    public DevModeUrl() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Replaces any earlier listener; passing null makes getCommonApiUrl return null again.
     */
    public static void setDevModeUrlListener(DevModeUrlListener listener) {
        devModeUrlListener = listener;
    }

    public static String getCommonApiUrl(Context context) {
        return devModeUrlListener != null ? devModeUrlListener.getCommonApiUrl(context) : null;
    }
}
