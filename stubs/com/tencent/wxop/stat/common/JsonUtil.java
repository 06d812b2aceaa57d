package com.tencent.wxop.stat.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Tencent's statistics SDK (wxop.stat, not served by a registry): JSON helpers of
 * the event builders.
 */
public class JsonUtil {
    /**
     * Puts value under key only when it is neither null nor empty (and the key is not null).
     */
    public static void putString(JSONObject json, String key, String value) {
        if (key != null && value != null && value.length() > 0) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                // only a null key fails, and it is checked above
            }
        }
    }
}
