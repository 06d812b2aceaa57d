/*
 * Converts between objects and JSON text through one shared Gson instance. Serializing or parsing
 * a single object returns null for null or empty input, and also when Gson throws, after printing
 * the stack trace. Lists are parsed in two steps: the text is first read as a list of raw JSON
 * values, and each value is then converted to the requested class. This lets a plain Class token
 * stand in for a generic list type.
 */
package com.didi.remotereslibrary.store;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * json 处理工具类
 */
public class JsonUtil {

	/**
	 * Default Gson settings, shared by every conversion in this class.
	 */
	private static final Gson gson = new GsonBuilder().create();

	/** 将Object转成json字符串 */
	public static String jsonFromObject(Object obj) {
		String json = null;
		if (obj == null)
			return json;
		try {
			json = gson.toJson(obj);

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return json;
	}

	public static <T> T objectFromJson(String tag, String json, Class<T> clazz) {
		T obj = null;
		if (!TextUtils.isEmpty(tag)) {
		}

		// Empty JSON text or a missing target class yields null without calling Gson.
		if (TextUtils.isEmpty(json) || clazz == null)
			return obj;

		try {
			obj = gson.fromJson(json, clazz);

		} catch (Throwable e) {
			e.printStackTrace();
		}

		return obj;
	}

	public static <T> T objectFromJson(String json, Class<T> clazz) {
		return objectFromJson(null, json, clazz);
	}

	/** 将json字符串转成List */
	public static <T> ArrayList<T> jsonToList(String json, Class<T> clazz) {
		ArrayList<T> list = new ArrayList<T>();
		// 判断是否为基本数据类型
		if (clazz.isPrimitive()) {
            Type listType  = new TypeToken<ArrayList<JsonPrimitive>>(){}.getType();
            ArrayList<JsonPrimitive> listT = gson.fromJson(json, listType);
            for (JsonPrimitive e : listT) {
                list.add(gson.fromJson(e, clazz));
            }
		} else {
            // Elements may be JSON objects or plain values (e.g. strings, boxed numbers).
            Type listType = new TypeToken<ArrayList<JsonElement>>(){}.getType();
            ArrayList<JsonElement> listT = gson.fromJson(json, listType);
            for (JsonElement e : listT) {
                list.add(gson.fromJson(e, clazz));
            }
		}
		return list;
	}
}
