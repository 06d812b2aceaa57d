package com.tencent.wxop.stat.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Tencent's statistics SDK (wxop.stat, not served by a registry): JSON helpers of
 * the event builders.
 */
public class JsonUtil {
    /**
     * Puts value under key only when it is neither null nor empty.
     */
    public static void putString(JSONObject json, String key, String value) throws JSONException {
        if (value != null && value.length() > 0) {
            json.put(key, value);
        }
    }
}
