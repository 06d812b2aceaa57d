/*
 * Stand-in for part of the Omega analytics SDK (monitoring on the device); nothing leaves the
 * machine.
 */
package com.didichuxing.omega.sdk.common.utils;

import org.json.JSONObject;

import java.util.Map;

public class JsonUtil {
    /** The map as a JSON object text; null gives "{}". */
    public static String map2Json(Map<String, Object> map) {
        if (map == null) {
            return "{}";
        }
        return new JSONObject(map).toString();
    }
}
