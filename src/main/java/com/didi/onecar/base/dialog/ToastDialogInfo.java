/*
 * Holds the message, icon and icon type for a toast-style dialog in package-private fields; its
 * setters return nothing.
 */
package com.didi.onecar.base.dialog;

import android.graphics.drawable.Drawable;

/**
 * The info for a toast dialog.
 */
public class ToastDialogInfo extends DialogInfo2 {
    String message;

    Drawable icon;

    IconType iconType;

    public ToastDialogInfo(int dialogId) {
        super(dialogId);
        // Toasts start non-cancelable; a caller can still change this through setCancelable.
        setCancelable(false);
    }

    public void setIconType(IconType iconType) {
        this.iconType = iconType;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The icon types for the dialog.
     */
    public static enum IconType {
        INFO, COMPLETE, ERROR
    }

}
