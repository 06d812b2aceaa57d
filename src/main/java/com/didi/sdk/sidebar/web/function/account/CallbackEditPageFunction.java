/*
 * Bridge handler for a finished profile edit. It reads the logged-in user's info and closes the
 * web page with a result flag, but only when a nickname is present.
 */
package com.didi.sdk.sidebar.web.function.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;
import com.didi.sdk.sidebar.web.function.BaseFunction;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONObject;

public class CallbackEditPageFunction extends BaseFunction {

    public static final String KEY_REDIRECT_TO_ACCOUNT_PAGE = "com.didi.passenger.KEY_REDIRECT_TO_ACCOUNT_PAGE";

    public CallbackEditPageFunction(WebActivity activity, JavascriptBridge jsBridge) {
        super(activity, jsBridge);
    }

    /**
     * 个人资料编辑成功H5回调
     */
    @Override
    public JSONObject handle(JSONObject jsonObject) {
        UserInfo info = LoginFacade.getUserInfo();

        // With no user or an empty nickname, the page stays open and no result is set for the
        // activity that started it.
        if (info == null || TextUtils.isEmpty(info.getNickname())) {
            return null;
        }

        Intent intent = new Intent();
        intent.putExtra(KEY_REDIRECT_TO_ACCOUNT_PAGE, true);
        // The result is set before finish so the starting activity receives RESULT_OK with the
        // flag in its extras.
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
        return null;
    }
}
