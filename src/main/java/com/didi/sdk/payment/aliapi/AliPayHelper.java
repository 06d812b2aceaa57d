/*
 * Starts an Alipay payment through the SDK's PayTask on a background thread and records that the
 * pay call has returned in a flag shared with callers through hasResult and setHasResult. The flag
 * is set to true once PayTask.pay returns, whatever the payment outcome, because its return value
 * is discarded. isInstalled checks for the Alipay app by its package name.
 */
package com.didi.sdk.payment.aliapi;

import android.app.Activity;
import android.content.Context;

import com.alipay.sdk.app.PayTask;
import com.didi.hotpatch.Hack;
import com.didi.sdk.payment.IPayHelper;
import com.didi.sdk.payment.UnsupportException;
import com.didi.sdk.util.SystemUtil;

import java.util.HashMap;

public class AliPayHelper implements IPayHelper {

    /**
     * Package name that isInstalled passes to SystemUtil.isAppInstalled.
     */
    public static final String ALIPAY_APK_PACKAGE_NAME = "com.eg.android.AlipayGphone";

    private boolean mHasResult = false;

    public AliPayHelper() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void pay(final Activity activity, final HashMap<String, Object> payParams) {
        // The thread is started and never joined, so pay returns before the payment call ends, and
        // callers see the flag change only after PayTask.pay has returned.
        new Thread(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                PayTask aliPay = new PayTask(activity);
                // The order string is read from the "pay_string" entry; a missing entry becomes
                // the text "null" through String.valueOf.
                aliPay.pay(String.valueOf(payParams.get("pay_string")), true);
                setHasResult(true);
            }
        }).start();
    }

    @Override
    public boolean hasResult() {
        return mHasResult;
    }

    @Override
    public void setHasResult(boolean hasResult) {
        mHasResult = hasResult;
    }

    @Override
    public boolean isSupport(Activity activity, String extraParam) throws UnsupportException {
        return true;
    }

    /**
     * A null context gives false without calling SystemUtil.
     */
    public boolean isInstalled(Context context) {
        if (context == null) {
            return false;
        }

        return SystemUtil.isAppInstalled(context, ALIPAY_APK_PACKAGE_NAME);
    }
}
