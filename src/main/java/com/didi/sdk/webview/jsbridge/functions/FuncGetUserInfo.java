/*
 * Returns the logged-in user's phone, token, UID, ticket and security identifiers to the web page
 * in one JSON object, ignoring params. Values are read from LoginFacade and SecurityUtil on each
 * call, so nothing is cached here.
 */
package com.didi.sdk.webview.jsbridge.functions;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.security.SecurityUtil;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息
 */
public class FuncGetUserInfo extends JavascriptBridge.Function {

    @Override
    public JSONObject execute(JSONObject paramsJSON) {
        JSONObject result = new JSONObject();
        try {
            result.put("phone", LoginFacade.getPhone());
            result.put("token", LoginFacade.getToken());
            result.put("uuid", SecurityUtil.getUUID());
            result.put("suuid", SecurityUtil.getSUUID());
            result.put("susig", SecurityUtil.getSUSIGN());
            // The ticket key carries the KD token from LoginFacade, not the token sent above.
            result.put("ticket", LoginFacade.getKDToken());
            result.put("uid", LoginFacade.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
