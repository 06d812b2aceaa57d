/*
 * Turns any object into a JSON byte stream whose top-level values are URL-encoded strings. Gson
 * writes the object to JSON text, and org.json parses that text into a JSONObject. encodeAllValues
 * then replaces each top-level value in place with the UTF-8 URL-encoded form of its string value.
 * The result is wrapped in a ByteArrayInputStream.
 */
package com.didi.one.login.io;

import android.util.Log;

import com.didichuxing.foundation.io.AbstractSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class KDJsonSerializer extends AbstractSerializer<Object> {

    public KDJsonSerializer() {

    }

    @Override
    public InputStream serialize(Object obj) {
        ByteArrayInputStream byteArrayInputStream = null;
        Gson gson = new GsonBuilder()
                .create();
        String str = gson.toJson(obj);
        JSONObject jsonObj;
        try {
            // If the Gson output is not a JSON object, such as a top-level array, a plain string
            // or "null", the constructor throws and the method returns null.
            jsonObj = new JSONObject(str);
            Log.d("tt", "KD JsonObj: " + jsonObj);
            encodeAllValues(jsonObj);
            Log.d("tt", "KDJsonSerializer: " + jsonObj);

            byteArrayInputStream = new ByteArrayInputStream(jsonObj.toString().getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return byteArrayInputStream;
    }

    /**
     * Only top-level keys are visited, and every value becomes a string. The number 5 becomes "5",
     * and a nested object is encoded whole as its JSON text, so {"a":{"b":1}} ends with
     * a="%7B%22b%22%3A1%7D".
     */
    private void encodeAllValues(JSONObject jsonObject) {
        Iterator iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();

            try {
                String tempstr = encode(String.valueOf(jsonObject.get(key)));
                jsonObject.put(key, tempstr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String encode(String input) {

        // If the encoding is not supported, the input is returned unchanged.
        String result = input;
        try {
            result = URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
