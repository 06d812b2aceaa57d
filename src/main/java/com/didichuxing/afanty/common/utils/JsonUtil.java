/*
 * Converts between string-keyed maps and lists and org.json objects. map2Json is the public entry
 * point. It walks nested maps and lists recursively through toJsonObject and toJsonArray. Only
 * String, Integer, Long, Float, Double, Map and List values are kept, so values such as Boolean,
 * byte arrays, Short or null are dropped without notice. toMap and toList walk back from
 * JSONObject to HashMap and from JSONArray to LinkedList with the same type filter.
 */
package com.didichuxing.afanty.common.utils;

import com.didi.hotpatch.Hack;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
    public JsonUtil() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static String map2Json(Map<String, Object> values) {
        // A null map gives "", while an empty map gives "{}", so callers can tell the two apart.
        if (null == values) {
            return "";
        } else if (values.size() == 0) {
            return "{}";
        }
        String result = "";
        // Any Throwable during conversion or toString gives "" rather than partial JSON.
        try {
            JSONObject jsonObject = toJsonObject(values);
            result = jsonObject.toString();
        } catch (Throwable t) {
        }
        return result;
    }

    private static JSONObject toJsonObject(Map<String, Object> values) {
        JSONObject jsonObject = new JSONObject();
        for (String key : values.keySet()) {
            // Each key has its own try, so one failing put drops only that key. For example,
            // org.json rejects NaN or infinite doubles.
            try {
                Object value = values.get(key);
                // Values of other types fall through every branch and are left out. For example,
                // {"a":1,"b":true} becomes {"a":1}.
                if (value instanceof String) {
                    jsonObject.put(key, value);
                } else if (value instanceof Integer) {
                    jsonObject.put(key, value);
                } else if (value instanceof Long) {
                    jsonObject.put(key, value);
                } else if (value instanceof Float) {
                    jsonObject.put(key, value);
                } else if (value instanceof Double) {
                    jsonObject.put(key, value);
                } else if (value instanceof Map) {
                    // A nested map with non-String keys throws ClassCastException while it is
                    // iterated. This per-key catch then drops the whole key.
                    jsonObject.put(key, toJsonObject((Map<String, Object>) value));
                } else if (value instanceof List) {
                    jsonObject.put(key, toJsonArray((List<Object>) value));
                }
            } catch (Exception e) {
            }
        }
        return jsonObject;
    }

    /**
     * Has no per-element catch, so an exception inside drops the entire list key in the calling
     * toJsonObject.
     */
    private static JSONArray toJsonArray(List<Object> values) {
        JSONArray jsonArray = new JSONArray();
        // Skipped element types shorten the array and shift later indices. For example, ["x",
        // true, 2] becomes ["x",2].
        for (Object value : values) {
            if (value instanceof String) {
                jsonArray.put(value);
            } else if (value instanceof Integer) {
                jsonArray.put(value);
            } else if (value instanceof Long) {
                jsonArray.put(value);
            } else if (value instanceof Float) {
                jsonArray.put(value);
            } else if (value instanceof Double) {
                jsonArray.put(value);
            } else if (value instanceof Map) {
                jsonArray.put(toJsonObject((Map<String, Object>) value));
            } else if (value instanceof List) {
                jsonArray.put(toJsonArray((List<Object>) value));
            }
        }
        return jsonArray;
    }

    /**
     * Values such as Boolean or JSONObject.NULL match no branch and are dropped, like their keys.
     */
    private static Map<String, Object> toMap(JSONObject jsonObject) {
        Map<String, Object> values = new HashMap<String, Object>();
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            // A failing read loses only the current key, and the loop goes on to the next one.
            try {
                String key = it.next();
                Object value = jsonObject.get(key);
                if (value instanceof String) {
                    values.put(key, value);
                } else if (value instanceof Integer) {
                    values.put(key, value);
                } else if (value instanceof Long) {
                    values.put(key, value);
                } else if (value instanceof Float) {
                    values.put(key, value);
                } else if (value instanceof Double) {
                    values.put(key, value);
                } else if (value instanceof JSONObject) {
                    values.put(key, toMap((JSONObject) value));
                } else if (value instanceof JSONArray) {
                    values.put(key, toList((JSONArray) value));
                }
            } catch (Exception e) {
            }
        }
        return values;
    }

    private static List<Object> toList(JSONArray jsonArray) {
        List<Object> values = new LinkedList<Object>();
        // The length is read once before the loop. Skipped elements shorten the list, as in
        // toJsonArray.
        for (int i = 0, n = jsonArray.length(); i < n; i++) {
            try {
                Object value = jsonArray.get(i);
                if (value instanceof String) {
                    values.add(value);
                } else if (value instanceof Integer) {
                    values.add(value);
                } else if (value instanceof Long) {
                    values.add(value);
                } else if (value instanceof Float) {
                    values.add(value);
                } else if (value instanceof Double) {
                    values.add(value);
                } else if (value instanceof JSONObject) {
                    values.add(toMap((JSONObject) value));
                } else if (value instanceof JSONArray) {
                    values.add(toList((JSONArray) value));
                }
            } catch (Exception e) {
            }
        }
        return values;
    }
}
