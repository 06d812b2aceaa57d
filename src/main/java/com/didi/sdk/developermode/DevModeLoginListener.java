package com.didi.sdk.developermode;

import android.content.Context;

import com.didi.one.login.net.DevModeListener;
import com.didi.one.login.net.DevModeUrlListener;

/**
 * Tells the login module the environment and the common API address saved on the developer
 * screen: release (pre-release when its switch is on), the test servers, or custom addresses.
 */
public class DevModeLoginListener implements DevModeListener, DevModeUrlListener {

    private final Context context;

    public DevModeLoginListener(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public LoginEnvironment getDevMode() {
        switch (DevModeUtil.getDevEnvironment(context)) {
            case DEBUG:
                return LoginEnvironment.Debug;
            case UNDEFINE:
                return LoginEnvironment.Undefine;
            default:
                return DevModePreference.getPreEnable(context) ? LoginEnvironment.PreRelease : LoginEnvironment.Release;
        }
    }

    /**
     * The address typed on the developer screen; empty when none was saved.
     */
    @Override
    public String getCommonApiUrl(Context context) {
        return DevModePreference.getCommonApiUrl(context);
    }
}
