/*
 * Shows toasts from any thread. Every public variant passes its text or resource string, a length
 * and an optional gravity to showToast. showToast drops a null context or empty text, builds the
 * toast on the application context, and shows it at once on the main thread or posts it to the UI
 * thread otherwise. The info, error and completed variants differ only in short or long length,
 * not in look.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows the app's short and long toasts (info, error, completed) from any thread; a null
 * context or empty text shows nothing.
 */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT, -1);
    }

    /**
     * A null context is checked here because the resource string is read before showToast is
     * reached.
     */
    public static void show(Context context, int resId, int duration, int gravity) {
        if (context != null) {
            showToast(context, context.getString(resId), duration, gravity);
        }
    }

    public static void showShortInfo(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT, -1);
    }

    public static void showShortInfo(Context context, int resId) {
        showRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showShortError(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT, -1);
    }

    public static void showShortError(Context context, int resId) {
        showRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showShortCompleted(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT, -1);
    }

    public static void showShortCompleted(Context context, int resId) {
        showRes(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showLongInfo(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG, -1);
    }

    public static void showLongInfo(Context context, int resId) {
        showRes(context, resId, Toast.LENGTH_LONG);
    }

    public static void showLongError(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG, -1);
    }

    public static void showLongError(Context context, int resId) {
        showRes(context, resId, Toast.LENGTH_LONG);
    }

    public static void showLongCompleted(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG, -1);
    }

    public static void showLongCompleted(Context context, int resId) {
        showRes(context, resId, Toast.LENGTH_LONG);
    }

    public static void showLongCompleteMessage(Context context, String text) {
        showToast(context, text, Toast.LENGTH_LONG, -1);
    }

    public static void showLongCompleteMessage(Context context, int resId) {
        showRes(context, resId, Toast.LENGTH_LONG);
    }

    private static void showRes(Context context, int resId, int duration) {
        if (context != null) {
            showToast(context, context.getString(resId), duration, -1);
        }
    }

    private static void showToast(Context context, final CharSequence text, final int duration, final int gravity) {
        if (context == null || TextUtil.isEmpty(text)) {
            return;
        }
        // The application context outlives the caller, so a posted toast does not hold on to an
        // activity that may be finishing.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(appContext, text, duration);
                // -1 keeps the default placement; any other gravity is applied with no offset.
                if (gravity != -1) {
                    toast.setGravity(gravity, 0, 0);
                }
                toast.show();
            }
        };
        // On the main thread the toast is shown at once; from another thread it is posted, since
        // toasts must be created and shown on a thread with a Looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            UiThreadHandler.post(show);
        }
    }
}
