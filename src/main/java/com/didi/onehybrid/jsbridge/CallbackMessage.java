/*
 * Carries a callback id and its argument array to the bridge, which reads the id and gets the
 * arguments back as a JSONArray.
 */
package com.didi.onehybrid.jsbridge;

import com.didi.hotpatch.Hack;

import org.json.JSONArray;

public class CallbackMessage {
    private String callbackId;
    private Object[] callbackArguments;

    public CallbackMessage() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setCallbackArguments(Object[] callbackArguments) {
        this.callbackArguments = callbackArguments;
    }

    public String getCallbackId() {
        return callbackId;
    }

    /**
     * Arguments are appended in their original order with JSONArray.put. A null array yields an
     * empty JSONArray instead of failing.
     */
    public JSONArray getArgumentsAsJSONArray() {
        JSONArray jsonArray = new JSONArray();
        if (callbackArguments != null) {
            for (Object obj : callbackArguments) {
                jsonArray.put(obj);
            }
        }
        return jsonArray;
    }
}
