/*
 * Sends the login-success and logout broadcasts. Each is restricted to receivers holding a
 * permission made from a fixed prefix plus the sending app's package name. A null context skips
 * sending entirely.
 */
package com.didi.one.login.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class LoginBroadcastSender {

    public static String TAG = "tt";

    public static String ACTION_LOGIN_SUCCESS = "action_login_suscess";
    public static String ACTION_LOGIN_OUT = "action_login_out";
    /**
     * Combined with context.getPackageName() at send time, so each host app uses its own
     * permission string.
     */
    public static String PERMISSION = "com.didi.passenger.sdk.login.permission.broadcast.";

    public static void sendLoginSuccessBroadcast(Context context, Bundle extras) {
        Log.d(TAG, "LoginBroadcastSender sendLoginSuccessBroadcast");
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(ACTION_LOGIN_SUCCESS);
            intent.putExtras(extras);
            // The second argument limits delivery to receivers that hold that permission.
            context.sendBroadcast(intent, PERMISSION + context.getPackageName());
            Log.d(TAG, "LoginBroadcastSender sendLoginSuccessBroadcast done.");
        }
    }

    public static void sendLoginOutBroadcast(Context context) {
        Log.d(TAG, "LoginBroadcastSender sendLoginOutBroadcast");
        if (context != null) {
            String permission = PERMISSION + context.getPackageName();
            // The logout intent carries no extras, only the action.
            context.sendBroadcast(new Intent(ACTION_LOGIN_OUT), permission);
        }
    }
}
