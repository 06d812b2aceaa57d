/*
 * Builds IMDialog wrappers around alert and progress dialog fragments. Every confirm and OK
 * overload goes through getDialogInternal and passes null or -1 for the icon forms it does not
 * use, so each caller supplies at most one kind of icon. OK dialogs pass no negative button. The
 * internal builder adds only the non-empty parts, and each button click dismisses the wrapper and
 * then notifies the callback. Loading dialogs skip the builder and wrap a progress fragment
 * directly.
 */
package com.didi.beatles.im.views;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;

import com.didi.beatles.im.views.dialog.AlertController;
import com.didi.beatles.im.views.dialog.AlertDialogFragment;
import com.didi.beatles.im.views.dialog.IMDialog;
import com.didi.beatles.im.views.dialog.ProgressDialogFragment;
import com.didi.hotpatch.Hack;

public class BtsDialogFactory {
    private BtsDialogFactory() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static IMDialog getConfirmDialog(@NonNull Activity context, String message, String positiveButton, String negativeButton, @NonNull IMDialog.Callback callback) {
        return getDialogInternal(context, null, -1, null, null, message, positiveButton, negativeButton, callback);
    }

    public static IMDialog getConfirmDialog(@NonNull Activity context, String title, String message, String positiveButton, String negativeButton, @NonNull IMDialog.Callback callback) {
        return getDialogInternal(context, null, -1, null, title, message, positiveButton, negativeButton, callback);
    }

    public static IMDialog getConfirmDialog(@NonNull Activity context, Drawable icon, String message, String positiveButton, String negativeButton, @NonNull IMDialog.Callback callback) {
        return getDialogInternal(context, icon, -1, null, null, message, positiveButton, negativeButton, callback);
    }

    /**
     * -1 is the "no resource" marker in getDialogInternal, so passing -1 here shows no resource
     * icon.
     */
    public static IMDialog getConfirmDialog(@NonNull Activity context, @DrawableRes int icon, String message, String positiveButton, String negativeButton, @NonNull IMDialog.Callback callback) {
        return getDialogInternal(context, null, icon, null, null, message, positiveButton, negativeButton, callback);
    }

    public static IMDialog getConfirmDialog(@NonNull Activity context, AlertController.IconType icon, String message, String positiveButton, String negativeButton, @NonNull IMDialog.Callback callback) {
        return getDialogInternal(context, null, -1, icon, null, message, positiveButton, negativeButton, callback);
    }

    /**
     * Only a positive button is added; with a null callback, clicking it just dismisses the
     * dialog.
     */
    public static IMDialog getOkDialog(@NonNull Activity context, String message, String positiveButton, @Nullable IMDialog.Callback callback) {
        return getDialogInternal(context, null, -1, null, null, message, positiveButton, null, callback);
    }

    public static IMDialog getOkDialog(@NonNull Activity context, @DrawableRes int icon, String message, String positiveButton, @Nullable IMDialog.Callback callback) {
        return getDialogInternal(context, null, icon, null, null, message, positiveButton, null, callback);
    }

    public static IMDialog getOkDialog(@NonNull Activity context, String title, String message, String positiveButton, @Nullable IMDialog.Callback callback) {
        return getDialogInternal(context, null, -1, null, title, message, positiveButton, null, callback);
    }

    /**
     * icon, iconRes and iconType are each checked in that order, and every one that is set is
     * passed to the builder.
     */
    private static IMDialog getDialogInternal(Activity context, Drawable icon, int iconRes, AlertController.IconType iconType, String title, String message, String positiveButton, String negativeButton, final IMDialog.Callback callback) {
        final IMDialog dialog = new IMDialog(context);
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(context);
        if (icon != null) {
            builder.setIcon(icon);
        }
        if (iconRes != -1) {
            builder.setIcon(iconRes);
        }
        if (iconType != null) {
            builder.setIcon(iconType);
        }
        // A null or empty title or message is skipped, so neither is set to an empty string.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        // A button is added only when its label is non-empty, so empty labels for both buttons
        // give a dialog with no buttons.
        if (!TextUtils.isEmpty(positiveButton)) {
            builder.setPositiveButton(positiveButton, new AlertDialogFragment.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onClick(AlertDialogFragment fragment, View v) {
                    // Dismiss first, so the dialog is already closed even if the callback throws
                    // or opens another dialog.
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onSubmit();
                    }
                }
            });
        }
        // Same pattern as the positive button, but it reports onCancel.
        if (!TextUtils.isEmpty(negativeButton)) {
            builder.setNegativeButton(negativeButton, new AlertDialogFragment.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onClick(AlertDialogFragment fragment, View v) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
        }
        // The click listeners above refer to this wrapper, which gets its fragment only here; that
        // works because clicks can only happen after this method returns.
        dialog.setDialog(builder.create());
        return dialog;
    }

    /**
     * Resolves the string resource through the activity and then delegates to the String overload.
     */
    public static IMDialog getLoadingDialog(@NonNull Activity context, @StringRes int message, boolean indeterminate) {
        return getLoadingDialog(context, context.getString(message), indeterminate);
    }

    public static IMDialog getLoadingDialog(@NonNull Activity context, String message, boolean indeterminate) {
        IMDialog dialog = new IMDialog(context);
        ProgressDialogFragment loadingDialog = new ProgressDialogFragment();
        // The text and the indeterminate flag go straight to the progress fragment; no builder is
        // involved.
        loadingDialog.setContent(message, indeterminate);
        dialog.setDialog(loadingDialog);
        return dialog;
    }
}
