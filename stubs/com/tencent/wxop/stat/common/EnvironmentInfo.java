package com.tencent.wxop.stat.common;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Tencent's statistics SDK (wxop.stat, not served by a registry): the device's
 * environment, read when built, written into session and error events.
 */
public class EnvironmentInfo {
    private final String model;
    private final String manufacturer;
    private final String osVersion;
    private final int sdkVersion;
    private final String resolution;
    private final String language;
    private final String timezone;
    private final String appVersion;
    private final String operator;

    public EnvironmentInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        model = Build.MODEL;
        manufacturer = Build.MANUFACTURER;
        osVersion = Build.VERSION.RELEASE;
        sdkVersion = Build.VERSION.SDK_INT;
        resolution = metrics.widthPixels + "*" + metrics.heightPixels;
        language = Locale.getDefault().getLanguage();
        timezone = TimeZone.getDefault().getID();
        appVersion = CommonUtil.getAppVersionName(context);
        operator = CommonUtil.getOperatorName(context);
    }

    /**
     * With a thread, its name and id are written too.
     */
    public void writeJson(JSONObject json, Thread thread) throws JSONException {
        JsonUtil.putString(json, "md", model);
        JsonUtil.putString(json, "mf", manufacturer);
        JsonUtil.putString(json, "ov", osVersion);
        json.put("os", 1);
        json.put("sv", sdkVersion);
        JsonUtil.putString(json, "sr", resolution);
        JsonUtil.putString(json, "lg", language);
        JsonUtil.putString(json, "tz", timezone);
        JsonUtil.putString(json, "av", appVersion);
        JsonUtil.putString(json, "op", operator);
        if (thread != null) {
            JsonUtil.putString(json, "thn", thread.getName());
            json.put("thid", thread.getId());
        }
    }
}
