/*
 * Converts objects to and from JSON through one lazily created Gson instance, returning null
 * instead of throwing on null input or any conversion error.
 */
package com.didi.sdk.sidebar.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GSonUtil {

    private static Gson gson = null;

    private static Gson getGson() {
        if (gson != null) {
            return gson;
        }
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        synchronized (GSonUtil.class) {
            if (gson == null) {
                gson = new GsonBuilder().create();
            }
            return gson;
        }
    }

    public static String jsonFromObject(Object object) {
        String json = null;
        if (object != null) {
            try {
                json = getGson().toJson(object);
            } catch (Exception e) {
            }
        }
        return json;
    }

    public static <T> T objectFromJson(String jsonstr, Class<T> objectClass) {
        T object = null;
        if (jsonstr != null) {
            try {
                object = getGson().fromJson(jsonstr, objectClass);
            } catch (Exception e) {
            }
        }
        return object;
    }
}
