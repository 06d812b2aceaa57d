/*
 * Flattens one level of a JSON object text into a map of keys to string values.
 */
package com.garmetro.guarana.utils;

import com.didi.onecar.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MisResUtil {

    public static Map<String, String> convertJsonToMap(String jsonContent) {
        Map<String, String> mMap = null;
        // Empty input returns null, not an empty map.
        if (false == StringUtils.isEmpty(jsonContent)) {
            try {
                // The map is created before parsing, so malformed JSON returns an empty map rather
                // than null.
                mMap = new HashMap<String, String>();

                JSONObject json = new JSONObject(jsonContent);

                Iterator it = json.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    // optString turns non-string values, including nested objects and arrays, into
                    // their text form.
                    String value = json.optString(key);
                    mMap.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mMap;
    }
}
