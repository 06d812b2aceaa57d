/*
 * Converts JSON to and from Java objects, using org.json arrays and one shared Gson instance. The
 * static helpers turn arrays into lists, serialize objects and deserialize strings. Most of them
 * return null or a partial list on failure instead of throwing. The one instance method parses a
 * JSONArray into BaseObject subclasses by cloning a template item.
 */
package com.didi.onecar.util;

import android.text.TextUtils;

import com.didi.sdk.log.Logger;
import com.didi.sdk.push.http.BaseObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil2<T extends BaseObject> {
    private static final String TAG = "JsonUtil";
    /**
     * One Gson, built once, serves every static call.
     */
    private static final Gson GSON;

    static {
        GSON = new GsonBuilder().create();
    }

    /**
     * Null input gives null, not an empty list; each element becomes its string form.
     */
    public static ArrayList<String> toStringList(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        final int len = jsonArray.length();
        final ArrayList<String> stringList = new ArrayList<String>();
        for (int i = 0; i < len; ++i) {
            stringList.add(jsonArray.optString(i));
        }
        return stringList;
    }

    /**
     * Parses every element into a T and returns the list; null or empty input gives an empty list.
     */
    public ArrayList<T> parseArray(JSONArray jsonArray, T itemType) {
        final ArrayList<T> objects = new ArrayList<T>();
        if (jsonArray == null || jsonArray.length() == 0) {
            return objects;
        }
        final int arrayLength = jsonArray.length();
        // the first item is parsed into itemType itself, later items into clones of it
        BaseObject tempObject = itemType;
        // The clone is taken before any parsing, so later items start from itemType's state as
        // passed in.
        final BaseObject blank = itemType.clone();
        for (int i = 0; i < arrayLength; ++i) {
            final JSONObject jsonObject = jsonArray.optJSONObject(i);
            // A non-object element is not parsed, but the untouched copy is still added. For three
            // elements the list holds three entries as long as clone returns non-null.
            if (jsonObject != null) {
                tempObject.parse(jsonObject.toString());
            }
            if (tempObject != null) {
                objects.add((T) tempObject);
            }
            // If clone returns null, tempObject stays null and every later element is skipped.
            tempObject = blank == null ? null : blank.clone();
        }
        return objects;
    }

    /**
     * A missing key or a non-array value gives an empty list. A JSONException stops the loop and
     * keeps the elements read so far.
     */
    public static ArrayList<? extends Object> getJsonArrayList(
            JSONObject result, String key) {
        ArrayList<Object> list = new ArrayList<Object>();
        if (result.has(key)) {
            JSONArray array = result.optJSONArray(key);
            try {
                for (int i = 0; array != null && i < array.length(); i++) {
                    list.add(array.get(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * object to json string
     *
     * @return string
     */
    public static String toJson(final Object obj) {
        // Null input, or any Throwable during serialization, gives null.
        String json = null;
        try {
            json = obj == null ? null : GSON.toJson(obj);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * json string to object, logging msg first if it is not empty
     *
     * @param json string
     * @return obj
     */
    public static <T> T fromJsonWithLog(final String msg, final String json,
                                        final Class<T> type) {
        // Null or empty json, or a null type, returns null without parsing; a parse failure also
        // returns null.
        T t = null;
        if (!TextUtils.isEmpty(msg)) {
            Logger.d(TAG, msg);
        }
        if (!TextUtils.isEmpty(json) && type != null) {
            try {
                t = GSON.fromJson(json, type);
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }
        return t;
    }

    /**
     * json string to object
     *
     * @param json string
     * @return obj
     */
    public static <T> T fromJson(final String json,
                                 final Class<T> classOfT) {
        return fromJsonWithLog(null, json, classOfT);
    }

    /**
     * Bare values are read as primitives when classOfT is a primitive class such as int.class. Any
     * other class, String and boxed types included, takes objects or plain values. Null or empty
     * json gives an empty list.
     */
    public static <T> ArrayList<T> fromJsonList(String json, Class<T> classOfT) {
        ArrayList<T> dstList = new ArrayList<T>();
        if (TextUtils.isEmpty(json)) {
            return dstList;
        }
        if (classOfT.isPrimitive()) {
            // The anonymous TypeToken subclass keeps the generic list type, which Gson needs to
            // read the elements.
            Type type = new TypeToken<ArrayList<JsonPrimitive>>() {
            }.getType();
            ArrayList<JsonPrimitive> srcList = GSON.fromJson(json, type);
            for (JsonPrimitive o : srcList) {
                // Each primitive is converted on its own. Example: "[1,2]" with int.class gives a
                // list of two boxed Integers, 1 and 2.
                dstList.add(GSON.fromJson(o, classOfT));
            }
        } else {
            Type type = new TypeToken<ArrayList<JsonElement>>() {
            }.getType();
            ArrayList<JsonElement> srcList = GSON.fromJson(json, type);
            for (JsonElement o : srcList) {
                dstList.add(GSON.fromJson(o, classOfT));
            }
        }
        return dstList;
    }
}
