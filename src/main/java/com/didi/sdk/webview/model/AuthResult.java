/*
 * Copies three raw values from the result map, then splits the result text on "&" and on the first
 * "=" of each pair to keep four known keys. The getters return the fields as stored, and toJson
 * writes them under their wire names.
 */
package com.didi.sdk.webview.model;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The answer of an Alipay authorization: resultStatus ("9000" done), memo, and the result text
 * "k1=v1&k2=v2" with result_code ("200" granted), auth_code, alipay_open_id and user_id.
 * With removeBrackets the quotes around the result's values ("\"value\"") are dropped.
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;
    private String userId;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        // An empty result sets only the status and memo fields.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            // Only the first "=" splits a pair, so "auth_code=a=b" gives the value "a=b". A pair
            // without "=" is skipped.
            int equals = pair.indexOf('=');
            if (equals < 0) {
                continue;
            }
            String key = pair.substring(0, equals);
            String value = pair.substring(equals + 1);
            // The length check stops a lone quote from being cut; for example "\"abc\"" becomes
            // "abc".
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            // Unknown keys are ignored, and a key that appears twice keeps its last value.
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            } else if ("alipay_open_id".equals(key)) {
                alipayOpenId = value;
            } else if ("user_id".equals(key)) {
                userId = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }

    public String getUserId() {
        return userId;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Putting a null value removes the key, so fields that were never found are left out
            // of the JSON rather than written as null.
            json.put("resultStatus", resultStatus);
            json.put("memo", memo);
            json.put("result_code", resultCode);
            json.put("auth_code", authCode);
            json.put("alipay_open_id", alipayOpenId);
            json.put("user_id", userId);
        } catch (JSONException e) {
            // the keys are plain
        }
        return json;
    }
}
