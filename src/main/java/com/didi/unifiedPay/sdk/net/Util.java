/*
 * Converts between objects and JSON with one shared Gson instance. The single-object methods catch
 * any error and return null, while jsonToList parses a JSON array into a list of the requested
 * class element by element.
 */
package com.didi.unifiedPay.sdk.net;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

public class Util {
    /**
     * Built once with default settings and shared by all static methods.
     */
    private static final Gson gson = new GsonBuilder().create();
    private static final String TAG = "JsonUtil";

    public Util() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns null for a null object or when serialization throws.
     */
    public static String jsonFromObject(Object object) {
        String json = null;

        try {
            if (object != null) {
                json = gson.toJson(object);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Returns null for empty json, a null toClass, or any parse failure; otherwise the Gson result
     * for toClass.
     */
    public static <T> T objectFromJson(String objTag, String json, Class<T> toClass) {
        Object temp = null;

        try {
            if (!TextUtils.isEmpty(json) && toClass != null) {
                temp = gson.fromJson(json, toClass);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return (T) temp;
    }

    public static <T> T objectFromJson(String json, Class<T> toClass) {
        return objectFromJson((String) null, json, toClass);
    }

    /**
     * The array is first read into raw JSON elements, then each element is converted to toClass on
     * its own. Example: "[1,2]" with Integer.class yields [1, 2]. Unlike the other methods, Gson
     * exceptions here are not caught and reach the caller.
     */
    public static <T> ArrayList<T> jsonToList(String json, Class<T> toClass) {
        ArrayList<T> temp = new ArrayList();
        Type type;
        // True only for types like int.class; Integer.class takes the other branch, whose
        // elements may be JSON objects or plain values.
        if (toClass.isPrimitive()) {
            type = (new TypeToken<ArrayList<JsonPrimitive>>() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }
            }).getType();
            ArrayList<JsonPrimitive> list = (ArrayList) gson.fromJson(json, type);

            JsonPrimitive primitive;
            // The update clause runs after the body, so each primitive is assigned first and then
            // converted and added; with int.class the results are boxed Integers.
            for (Iterator iterator = list.iterator(); iterator.hasNext(); temp.add(gson.fromJson(primitive, toClass))) {
                primitive = (JsonPrimitive) iterator.next();
            }
        } else {
            type = (new TypeToken<ArrayList<JsonElement>>() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }
            }).getType();
            ArrayList<JsonElement> list = (ArrayList) gson.fromJson(json, type);

            JsonElement jsonObject;
            // Same order as above: the element is read in the body, then parsed to toClass and
            // added in the update clause.
            for (Iterator iterator = list.iterator(); iterator.hasNext(); temp.add(gson.fromJson(jsonObject, toClass))) {
                jsonObject = (JsonElement) iterator.next();
            }
        }

        return temp;
    }
}
