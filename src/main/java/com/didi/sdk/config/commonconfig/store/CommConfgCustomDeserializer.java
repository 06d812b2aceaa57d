/*
 * Turns the config response body into a CommonConfig. The whole stream is read into one string,
 * Gson parses it into the type given at construction, and org.json parses it again to copy the
 * taxi_wait_countdown_bubble object, as raw JSON text, into the result.
 */
package com.didi.sdk.config.commonconfig.store;

import com.didi.hotpatch.Hack;
import com.didi.sdk.config.commonconfig.model.CommonConfig;
import com.didichuxing.foundation.io.AbstractDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class CommConfgCustomDeserializer extends AbstractDeserializer<CommonConfig> {
    public CommConfgCustomDeserializer(Type type) {
        super(type);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public CommonConfig deserialize(InputStream content) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(content));
        String tmp;
        // readLine drops line breaks, so lines are joined directly. For JSON those breaks are only
        // whitespace between tokens.
        while ((tmp = reader.readLine()) != null) {
            sb.append(tmp);
        }

        Type type = getType();
        Gson gson = new GsonBuilder().create();
        CommonConfig pushIp = gson.fromJson(sb.toString(), type);
        try {
            JSONObject jsonObject = new JSONObject(sb.toString());
            JSONObject config = jsonObject.optJSONObject("taxi_wait_countdown_bubble");
            if (config != null) {
                pushIp.setTaxiWaitBubbleInfo(config.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pushIp;
    }
}
