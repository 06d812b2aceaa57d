/*
 * Base receiver for the login broadcasts sent by LoginBroadcastSender. The static helpers register
 * a receiver for the success or logout action, requiring the same package-specific permission the
 * sender uses. onReceive turns either broadcast into a single onNotify call. Calls with a null
 * context or receiver are ignored.
 */
package com.didi.one.login.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

public abstract class LoginReceiver extends BroadcastReceiver {

    public abstract void onNotify(Bundle extras);

    /**
     * Only broadcasts sent by holders of the package-specific permission reach the receiver.
     * Priority 1 affects delivery order only for ordered broadcasts.
     */
    public static void registerLoginOutReceiver(Context context, LoginReceiver receiver) {
        Log.d(LoginBroadcastSender.TAG, "LoginReceiver registerLoginOutReceiver");
        if (checkNull(context, receiver)) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LoginBroadcastSender.ACTION_LOGIN_OUT);
            intentFilter.setPriority(1);
            context.registerReceiver(receiver, intentFilter, LoginBroadcastSender.PERMISSION + context.getPackageName(), null);
        }
    }

    public static void registerLoginSuccessReceiver(Context context, LoginReceiver receiver) {
        Log.d(LoginBroadcastSender.TAG, "LoginReceiver registerLoginSuccessReceiver");
        if (checkNull(context, receiver)) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(LoginBroadcastSender.ACTION_LOGIN_SUCCESS);
            intentFilter.setPriority(1);
            context.registerReceiver(receiver, intentFilter, LoginBroadcastSender.PERMISSION + context.getPackageName(), null);
        }
    }

    /**
     * unregisterReceiver throws for a receiver that is not registered. That case is caught and
     * logged, so calling this twice or before registering is harmless.
     */
    public static void unRegister(Context context, LoginReceiver receiver) {
        if (checkNull(context, receiver)) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                Log.d("LoginReceiver", "unRegister failed");
            }
        }

    }

    private static boolean checkNull(Context context, LoginReceiver receiver) {
        return context != null && receiver != null;
    }

    /**
     * A success broadcast passes its extras to onNotify, and a logout passes null. A receiver
     * registered for both actions tells them apart by the null, provided success intents carry
     * extras.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LoginBroadcastSender.TAG, "LoginReceiver onReceive");
        String action = intent.getAction();
        if (action.equals(LoginBroadcastSender.ACTION_LOGIN_SUCCESS)) {
            onNotify(intent.getExtras());
        } else if (action.equals(LoginBroadcastSender.ACTION_LOGIN_OUT)) {
            onNotify(null);
        }
    }

}
