package com.didi.onecar.util;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * Remote switches and their values (Apollo toggles).
 */
public class RemoteConfig {

    public static boolean isToggleOn(String toggle) {
        return Apollo.getToggle(toggle).allow();
    }

    public static boolean isEnabled(String toggle) {
        return isToggleOn(toggle);
    }

    public static boolean getBoolean(String toggle, boolean defaultAllow) {
        return Apollo.getToggle(toggle, defaultAllow).allow();
    }

    /**
     * The toggle's parameter, or the default when the toggle is off or has no such parameter.
     */
    public static String getConfigValue(String toggle, String key, String defaultValue) {
        IToggle t = Apollo.getToggle(toggle);
        return t.allow() ? t.getExperiment().getParam(key, defaultValue) : defaultValue;
    }

    public static int getInt(String toggle, String key, int defaultValue) {
        IToggle t = Apollo.getToggle(toggle);
        Integer value = t.allow() ? t.getExperiment().getParam(key, defaultValue) : defaultValue;
        return value != null ? value : defaultValue;
    }

    /**
     * Whether the toggle's parameter (defaultValue when missing) equals the expected value.
     */
    public static boolean getConfigValue(String toggle, String key, int defaultValue, int expected) {
        return getInt(toggle, key, defaultValue) == expected;
    }
}
