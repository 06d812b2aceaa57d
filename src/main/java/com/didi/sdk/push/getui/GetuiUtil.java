/*
 * Converts a JSONObject into a flat HashMap of its top-level keys and values, without descending
 * into nested objects or arrays.
 */
package com.didi.sdk.push.getui;

import com.didi.hotpatch.Hack;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GetuiUtil {

    public GetuiUtil() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Returns null for null input, and also when any key lookup throws JSONException, which
     * discards the partial map; an object with no keys yields an empty map.
     */
    public static HashMap<String, Object> getMapFromJson(JSONObject jsonObj) {
        if (jsonObj == null) return null;

        HashMap<String, Object> map = null;
        Iterator<String> nameItr = jsonObj.keys();
        map = new HashMap<String, Object>();
        if (nameItr != null) {
            outter:
            while (true) {
                try {
                    if (!nameItr.hasNext()) break outter;
                    String key = nameItr.next();
                    map.put(key, jsonObj.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                    map = null;
                    break;
                }
            }
        }

        return map;
    }
}
