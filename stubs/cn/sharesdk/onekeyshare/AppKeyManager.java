/*
 * Stand-in for ShareSDK's one-key-share AppKeyManager (a share service, not rebuilt): no
 * platform has an app key registered, so getKey answers "" and the callers use their own.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import com.didi.onekeyshare.entity.SharePlatform;

public final class AppKeyManager {
    private static final AppKeyManager MANAGER = new AppKeyManager();

    private AppKeyManager() {
    }

    public static AppKeyManager getManager() {
        return MANAGER;
    }

    public String getKey(Context context, SharePlatform platform) {
        return "";
    }
}
