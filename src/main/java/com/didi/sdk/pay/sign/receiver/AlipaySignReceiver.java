/*
 * Handles the broadcast raised when the app is reopened by an external link after signing with
 * Alipay. It unwraps the nested intent, reads alipay_user_id from its data Uri, and passes it to
 * the controller's Alipay callback only when the host is alipay_sign_back and the id is non-empty.
 */
package com.didi.sdk.pay.sign.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.didi.sdk.pay.sign.controller.SignController;
import com.didi.sdk.util.TextUtil;

/**
 * 支付宝签约完成后回调到这里，
 * 取出 alipay_user_id 并通知签约回调。
 */
public class AlipaySignReceiver extends BroadcastReceiver{
    public static final String ALIPAY_ACTION = "com.garmetro.action.EXTERNAL_INTENT";

    public static final String KEY_HOST = "host";
    public static final String KEY_INTENT = "intent";
    public static final String KEY_ALIPAY_USER_ID = "alipay_user_id";

    private static final String TAG = "AlipaySignReceiver";

    /**
     * Set only by the one-argument constructor, and the source of the Alipay callback that
     * onReceive notifies.
     */
    private SignController signController;

    public AlipaySignReceiver(){
    }

    public AlipaySignReceiver(SignController signController){
        this.signController = signController;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String host = intent.getStringExtra(KEY_HOST);
        Intent alipayIntent = intent.getParcelableExtra(KEY_INTENT);
        Uri uri = alipayIntent.getData();
        String alipayUserId = uri.getQueryParameter(KEY_ALIPAY_USER_ID);

        // Without a user id there is nothing to report, so the host is not checked.
        if (TextUtil.isEmpty(alipayUserId)) {
            return;
        }

        String alipaySignBackHost = "alipay_sign_back";
        // Other hosts share the same action, so only alipay_sign_back counts as a signing return.
        if (alipaySignBackHost.equals(host)) {
            if (signController.getAlipayCallback() != null) {
                signController.getAlipayCallback().onSuccess(alipayUserId);
            }
        }else {
            return;
        }
    }
}
