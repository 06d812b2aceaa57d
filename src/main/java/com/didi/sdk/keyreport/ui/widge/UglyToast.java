/*
 * Shows a long toast built on the application context, by either public method through one shared
 * path. A null context or an empty message shows nothing. Off the main thread, the toast is posted
 * to the main looper.
 */
package com.didi.sdk.keyreport.ui.widge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * The key report's toasts (long ones: a finished report, or information), from any thread.
 */
public class UglyToast {

    public static void showLongCompleteMessage(Context context, String message) {
        show(context, message);
    }

    public static void showLongInfo(Context context, String message) {
        show(context, message);
    }

    private static void show(final Context context, final String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        Runnable toast = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        };
        // Toasts are made on the main thread, so only a caller already on it runs the toast at
        // once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
