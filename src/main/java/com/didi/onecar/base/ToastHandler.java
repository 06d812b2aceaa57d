/*
 * Chooses one of six ToastHelper calls for a toast request, from its kind and whether its duration
 * is zero. A ToastInfo is filled through chained setters, and a Builder is the same object with
 * setters that return Builder. show reads the fields straight from the ToastInfo, so the setters
 * must run before it.
 */
package com.didi.onecar.base;

import android.content.Context;

import com.didi.sdk.util.ToastHelper;

/**
 * Shows the toasts a page is asked for: a message, its kind (info, error, completed) and how long
 * it stays (0 short, otherwise long).
 */
public class ToastHandler {

    public enum ToastType {
        INFO,
        ERROR,
        COMPLETE
    }

    public static class ToastInfo {
        String message;
        /**
         * Starts as INFO; if setType(null) clears it, show still falls back to INFO.
         */
        ToastType type = ToastType.INFO;
        int duration;

        public ToastInfo setMessage(String message) {
            this.message = message;
            return this;
        }

        public ToastInfo setType(ToastType type) {
            this.type = type;
            return this;
        }

        public ToastInfo setDuration(int duration) {
            this.duration = duration;
            return this;
        }
    }

    /**
     * Each override only narrows the return type, so a chain begun on a Builder keeps the Builder
     * type.
     */
    public static class Builder extends ToastInfo {
        @Override
        public Builder setMessage(String message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public Builder setType(ToastType type) {
            super.setType(type);
            return this;
        }

        @Override
        public Builder setDuration(int duration) {
            super.setDuration(duration);
            return this;
        }
    }

    /**
     * Shows the toast; nothing for a null toast or one without a message.
     */
    public static void show(Context context, ToastInfo toast) {
        if (context == null || toast == null || toast.message == null) {
            return;
        }
        // Only exactly 0 is brief; any other value, negative ones included, picks the long
        // variant.
        boolean brief = toast.duration == 0;
        ToastType type = toast.type != null ? toast.type : ToastType.INFO;
        switch (type) {
            case ERROR:
                if (brief) {
                    ToastHelper.showShortError(context, toast.message);
                } else {
                    ToastHelper.showLongError(context, toast.message);
                }
                break;
            // Example: type COMPLETE with duration 3 leads to showLongCompleted.
            case COMPLETE:
                if (brief) {
                    ToastHelper.showShortCompleted(context, toast.message);
                } else {
                    ToastHelper.showLongCompleted(context, toast.message);
                }
                break;
            // Reached for INFO, including the null type replaced above.
            default:
                if (brief) {
                    ToastHelper.showShortInfo(context, toast.message);
                } else {
                    ToastHelper.showLongInfo(context, toast.message);
                }
                break;
        }
    }
}
