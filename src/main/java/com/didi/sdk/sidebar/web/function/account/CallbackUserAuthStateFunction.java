/*
 * Bridge handler that takes a new auth state from the page and writes it into the stored login
 * user info.
 */
package com.didi.sdk.sidebar.web.function.account;

import android.text.TextUtils;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;
import com.didi.sdk.sidebar.web.function.BaseFunction;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONObject;

public class CallbackUserAuthStateFunction extends BaseFunction {
    public CallbackUserAuthStateFunction(WebActivity activity, JavascriptBridge jsBridge) {
        super(activity, jsBridge);
    }

    @Override
    public JSONObject handle(JSONObject jsonObject) {

        // 接收认证状态
        if (jsonObject != null) {
            // optString gives an empty string when the key is missing, so a missing or empty value
            // leaves the stored info unchanged.
            String userAuthState = jsonObject.optString("userAuthState");
            if (!TextUtils.isEmpty(userAuthState)) {
                UserInfo userInfo = LoginFacade.getUserInfo();
                if (userInfo != null) {
                    // Changes the fetched object and saves it back with setUserInfo; with no
                    // logged-in user, the state is dropped.
                    userInfo.setAuth_state(userAuthState);
                    LoginFacade.setUserInfo(userInfo);
                }
            }
        }

        return null;
    }
}
