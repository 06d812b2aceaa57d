/*
 * Starts a call or the dialer for a number and reports the outcome through CallBack;
 * showPermissionDialog is a fallback prompt that only offers the dialer. jumpToDial picks its
 * intent from the CALL_PHONE permission at the moment of the call, so the same path either calls
 * directly or opens the keypad.
 */
package com.didi.sdk.numsecurity.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.didi.sdk.numsecurity.R;

/**
 * Puts a number through to the phone: called at once when the app may call, else handed to the
 * dialer for the user to press call.
 */
public class CallUtils {
    /** how the number went out: called, or put in the dialer */
    public static final int STATUS_CALLED = 1;
    public static final int STATUS_DIALED = 0;

    /**
     * onSuccess gets the caller's where tag back with a STATUS value; onFailed gets the number
     * that could not be started.
     */
    public interface CallBack {
        void onSuccess(String where, int status);

        void onFailed(String phone);
    }

    public static void jumpToDial(Context context, String where, String phone, CallBack callBack) {
        boolean mayCall = context.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(mayCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Starting an activity from a context that is not an Activity needs a new task, otherwise
        // the platform rejects the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtil.E("CallUtils", "no call to " + phone + ": " + e);
            if (callBack != null) {
                callBack.onFailed(phone);
            }
            return;
        }
        if (callBack != null) {
            callBack.onSuccess(where, mayCall ? STATUS_CALLED : STATUS_DIALED);
        }
    }

    /**
     * Tells the user the app could not place the call, and offers the dialer with the number.
     */
    public static void showPermissionDialog(final Context context, final String phone) {
        // A dialog on a finishing activity has no window to attach to, so the prompt is dropped.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.hint_incorrect_number))
                .setNegativeButton(R.string.number_security_cancel_text, null)
                .setPositiveButton(R.string.number_security_dialog_call_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL needs no permission; the user still has to press call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            LogUtil.E("CallUtils", "no dialer: " + e);
                        }
                    }
                })
                .show();
    }
}
