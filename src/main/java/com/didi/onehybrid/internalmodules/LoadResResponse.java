/*
 * Holds the four fields of a resource-load reply and turns them into a JSONObject with the keys
 * code, version, mimeType and data. Callers fill it through the setters and then call toJSON.
 */
package com.didi.onehybrid.internalmodules;

import com.didi.hotpatch.Hack;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadResResponse {
    private int code;

    private String version;

    private String mimeType;

    private String data;

    public LoadResResponse() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * If a field is still null, JSONObject.put removes that key instead of writing null. A reply
     * built without a mime type, as in the failure path of ResModule, therefore has no mimeType
     * key at all.
     */
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("version", version);
            jsonObject.put("mimeType", mimeType);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
