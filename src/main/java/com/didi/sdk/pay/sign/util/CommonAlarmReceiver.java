/*
 * Forwards alarm broadcasts to a payment-result Handler. onReceive acts only on the
 * check_pay_result action and passes the Message extra stored under msg to the static handler.
 * setChkPayResultHandler must be called before the broadcast arrives, or the message is dropped.
 */
package com.didi.sdk.pay.sign.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.didi.hotpatch.Hack;

public class CommonAlarmReceiver extends BroadcastReceiver {
    public final static String CHECK_PAY_RESULT = "check_pay_result";
    public final static String MSG = "msg";
    /**
     * This field is static, so every receiver instance shares the last handler that was set. Null
     * means incoming messages are ignored.
     */
    private static Handler payResultHandler = null;

    public CommonAlarmReceiver() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(CHECK_PAY_RESULT)) {
                Message msg = intent.getParcelableExtra(MSG);
                if (msg != null) {
                    if (payResultHandler != null)
                        payResultHandler.sendMessage(msg);
            }
        }
    }

    public static void setChkPayResultHandler(Handler handler) {
        payResultHandler = handler;
    }
}
