/*
 * Handles a bridge call that carries a coupon ID. When params are present, it always hands the ID
 * back to the hosting WebActivity as a result intent. Only a non-empty ID also sets RESULT_OK and
 * closes the page. JavaScript gets null in every case.
 */
package com.didi.sdk.webview.jsbridge.functions;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONObject;

public class FuncCoupon extends JavascriptBridge.Function {
    public static final String KEY_COUPON_ID = "couponID";
    private WebActivity activity;

    public FuncCoupon(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public JSONObject execute(JSONObject paramsJSON) {
        if (paramsJSON == null) {
            return null;
        } else {
            // optString gives an empty string when the key is missing, so a call without couponID
            // still stores the intent but leaves the activity open.
            String couponId = paramsJSON.optString(KEY_COUPON_ID);
            Intent intent = new Intent();
            intent.putExtra(KEY_COUPON_ID, couponId);

            activity.setResultIntent(intent); // 回传结果
            if (!TextUtils.isEmpty(couponId)) {
                activity.setResult(Activity.RESULT_OK, intent);  // 使用优惠券了
                activity.finish();
            }
            return null;
        }
    }
}
