package com.didi.onecar.devmode.push;

import android.content.Context;

import com.didi.onecar.devmode.DevModeStorage;
import com.didi.onecar.devmode.DevModeUtil;

/**
 * Whether the push channel is to use the test server typed in on the developer screen.
 */
public class PushModeChecker {

    /**
     * True with the custom servers chosen and a push server address saved.
     */
    public static boolean isTestMode(Context context) {
        return DevModeUtil.getDevEnvironment(context) == DevModeUtil.DevEnvironment.UNDEFINE
                && DevModeStorage.getPushIp(context).length() > 0
                && DevModeStorage.getPushPort(context).length() > 0;
    }
}
