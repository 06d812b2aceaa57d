/*
 * Reports app version, version code, device identifiers, model, OS release, IMEI, a fixed app key
 * and network type to the web page in one JSON object. Input params are ignored. A JSONException
 * stops filling and leaves only the fields already set.
 */
package com.didi.sdk.webview.jsbridge.functions;

import android.os.Build;

import com.didi.sdk.security.SecurityUtil;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取系统信息
 */
public class FuncGetSystemInfo extends JavascriptBridge.Function {

    @Override
    public JSONObject execute(JSONObject paramsJSON) {
        JSONObject result = new JSONObject();
        try {
            result.put("appversion", SystemUtil.getVersionName());
            result.put("vcode", SystemUtil.getVersionCode() + "");
            // The device ID is written under both dviceid and deviceid, so a page reading either
            // key gets the same value.
            result.put("dviceid", SecurityUtil.getDeviceId());
            result.put("deviceid", SecurityUtil.getDeviceId());
            result.put("model", SystemUtil.getModel());
            result.put("os", Build.VERSION.RELEASE);
            result.put("imei", SystemUtil.getIMEI());
            result.put("appKey", "taxiPassengerAndroid");
            result.put("net_type", SystemUtil.getNetworkType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
