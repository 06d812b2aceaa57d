package com.didi.travel.psnger.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class JsonUtil<T extends BaseObject> {

    private static final Gson GSON = new Gson();

    /**
     * Each object of the array read into a new object of the prototype's class (its parse);
     * entries that are not objects are skipped.
     */
    @SuppressWarnings("unchecked")
    public List<T> parseJSONArray(JSONArray array, T prototype) {
        List<T> list = new ArrayList<T>();
        if (array == null || prototype == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            try {
                T item = (T) prototype.getClass().newInstance();
                item.parse(obj.toString());
                list.add(item);
            } catch (InstantiationException e) {
                LogUtil.e("JsonUtil", "can't make " + prototype.getClass().getName());
            } catch (IllegalAccessException e) {
                LogUtil.e("JsonUtil", "can't make " + prototype.getClass().getName());
            }
        }
        return list;
    }

    /**
     * The object as JSON text; "" for null.
     */
    public static String jsonFromObject(Object object) {
        return object == null ? "" : GSON.toJson(object);
    }

    /**
     * Reads the JSON text into the fields of target (those of type T the text names) and returns
     * it; text that can't be read leaves target as it was.
     */
    public static <O> O objectFromJson(String json, Class<O> type, O target) {
        O read;
        try {
            read = GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            LogUtil.e("JsonUtil", "not read: " + e.getMessage());
            return target;
        }
        if (read == null || target == null) {
            return read != null ? read : target;
        }
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, field.get(read));
                } catch (IllegalAccessException e) {
                    LogUtil.e("JsonUtil", "field " + field.getName() + " not set");
                }
            }
        }
        return target;
    }

    /**
     * The value of the key as text, "" when missing or null.
     */
    public static String optString(JSONObject json, String key) {
        if (json == null || key == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }
}
