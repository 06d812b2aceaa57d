/*
 * Stand-in for the Facebook SDK's GraphResponse: a Graph API answer; the stand-in only makes
 * failed ones (no JSON object, an error message).
 */
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject jsonObject;
    private final String error;

    GraphResponse(JSONObject jsonObject, String error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    /** Stand-in only: why the request failed, or null. */
    public String getErrorMessage() {
        return error;
    }

    @Override
    public String toString() {
        return "{Response: error: " + error + "}";
    }
}
