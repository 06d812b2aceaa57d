/*
 * Turns org.json arrays into ArrayLists in three ways: as plain strings, as the raw element
 * objects stored under a key, or as BaseObject subclasses that each element's JSON text is parsed
 * into. The two static methods need no instance. parseJSONArray uses the class's type parameter
 * and a prototype supplied by the caller, which it fills and clones.
 */
package com.didi.sdk.sidebar.web.helper;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理json工具类
 */
public class JSONHelper<T extends BaseObject> {

    public JSONHelper() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 将JsonArray的数据解析为String类型的ArrayList.
     * @param jsonArray json数组
     * @return String类型的ArrayList
     */
    public static ArrayList<String> parseJSONArrayString(JSONArray jsonArray) {
        ArrayList<String> list = null;
        // A null array gives null rather than an empty list, unlike the other two methods.
        // optString turns each element into text, so [1,"a"] gives ["1","a"].
        if (jsonArray == null) {
            return null;
        }

        final int length = jsonArray.length();

        list = new ArrayList<String>();
        for (int i = 0; i < length; i++) {
            list.add(jsonArray.optString(i));
        }

        return list;
    }

    /**
     * 解析json
     * @param json json
     * @param key 主键
     * @return ArrayList<? extends Object> 数组
     */
    public static ArrayList<? extends Object> parseArray(JSONObject json, String key) {
        ArrayList list = new ArrayList();
        // An absent key, or a value that is not an array, yields an empty list. A JSONException
        // from get ends the loop but keeps the elements added before it.
        if (json.has(key)) {
            JSONArray arrys = json.optJSONArray(key);
            try {
                for (int i = 0; arrys != null && i < arrys.length(); i++) {
                    Object obj = arrys.get(i);
                    list.add(obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * 解析json数组
     * @param jsonArray json数组
     * @param t T
     * @return ArrayList<T> List 数组
     */
    public ArrayList<T> parseJSONArray(JSONArray jsonArray, T t) {
        ArrayList<T> list = new ArrayList<T>();

        if (jsonArray == null || jsonArray.length() == 0) {
            return list;
        }

        final int length = jsonArray.length();
        // The first element is parsed into t itself, so the caller's object becomes the list's
        // first entry. Each later element goes into t.clone(), taken after t has already been
        // filled by the first element.
        T obj = t;
        for (int i = 0; i < length; i++) {
            JSONObject element = jsonArray.optJSONObject(i);

            // An element that is not an object skips parse, but the current object is still added
            // to the list.
            if (element != null) {
                obj.parse(element.toString());
            }

            if (obj != null) {
                list.add(obj);
            }

            obj = (T) t.clone();
        }

        return list;
    }
}
