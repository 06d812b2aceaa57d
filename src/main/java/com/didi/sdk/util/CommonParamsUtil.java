/*
 * Fills a request's parameter map with shared fields taken from SystemUtil, SecurityUtil, the
 * build and the default locale, adding each one only when its key is absent. The caller's own map
 * is filled and returned, or a new one when null is passed.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.os.Build;

import com.didi.sdk.security.SecurityUtil;

import java.util.HashMap;
import java.util.Locale;

/**
 * Adds the parameters every request carries (app version and channel, device, network, ids);
 * a parameter the caller already set is kept.
 */
public final class CommonParamsUtil {
    private CommonParamsUtil() {
    }

    public static HashMap<String, Object> addCommonParam(HashMap<String, Object> params, Context context) {
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        // Runs before the SystemUtil getters below, which take no context of their own.
        SystemUtil.init(context);
        putIfAbsent(params, "appversion", SystemUtil.getVersionName());
        putIfAbsent(params, "vcode", SystemUtil.getVersionCode());
        putIfAbsent(params, "channel", SystemUtil.getChannelId());
        putIfAbsent(params, "model", SystemUtil.getModel());
        putIfAbsent(params, "os", Build.VERSION.RELEASE);
        putIfAbsent(params, "platform", "android");
        putIfAbsent(params, "imei", SystemUtil.getIMEI());
        putIfAbsent(params, "networkType", SystemUtil.getNetworkType());
        putIfAbsent(params, "uuid", SecurityUtil.getUUID());
        putIfAbsent(params, "suuid", SecurityUtil.getSUUID());
        putIfAbsent(params, "deviceid", SecurityUtil.getDeviceId());
        putIfAbsent(params, "lang", Locale.getDefault().toString());
        // Stored as an Integer, not as text.
        putIfAbsent(params, "datatype", 1);
        return params;
    }

    private static void putIfAbsent(HashMap<String, Object> params, String key, Object value) {
        // containsKey rather than a null check: a key the caller mapped to null keeps its null and
        // is not replaced.
        if (!params.containsKey(key)) {
            params.put(key, value);
        }
    }
}
