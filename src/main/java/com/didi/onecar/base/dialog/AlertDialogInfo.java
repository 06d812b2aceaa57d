/*
 * Holds the settings for one alert dialog as a chained builder: each setter stores one field and
 * returns the same object. AlertDialogWrapper.AlertDialogBuilder later reads these package-private
 * fields to configure the real dialog. By default the icon is shown, the close button is hidden
 * and the dialog is not cancelable.
 */
package com.didi.onecar.base.dialog;

import android.graphics.drawable.Drawable;

import com.didi.sdk.view.dialog.AlertController;

public class AlertDialogInfo extends DialogInfo2 {
    int iconRes;
    Drawable iconDrawable;
    CharSequence title;
    CharSequence message;
    CharSequence positiveText;
    CharSequence negativeText;
    CharSequence neutralText;
    /**
     * The alert builder reads cancelability from this field, so both setCancelable and
     * setCancelableFlag write here.
     */
    boolean cancelable2;
    boolean iconVisible = true;
    boolean closeVisible = false;
    AlertController.IconType iconType;

    /**
     * Routes the inherited setter into cancelable2 and returns this object, typed as the parent
     * class.
     */
    @Override
    public DialogInfo2 setCancelable(boolean cancelable) {
        return setCancelableFlag(cancelable);
    }

    public AlertDialogInfo(int dialogId) {
        super(dialogId);
    }

    /**
     * A value of 0 is skipped by the builder, so it means no icon resource.
     */
    public AlertDialogInfo setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public AlertDialogInfo setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
        return this;
    }

    public AlertDialogInfo setIconType(AlertController.IconType iconType) {
        this.iconType = iconType;
        return this;
    }

    public AlertDialogInfo setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public AlertDialogInfo setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public AlertDialogInfo setPositiveText(CharSequence positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public AlertDialogInfo setNegativeText(CharSequence negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public AlertDialogInfo setNeutralText(CharSequence neutralText) {
        this.neutralText = neutralText;
        return this;
    }

    public AlertDialogInfo setCancelableFlag(boolean cancelable) {
        this.cancelable2 = cancelable;
        return this;
    }

    /**
     * Copied into the fragment builder on every build, so the default of true shows the icon
     * unless turned off here.
     */
    public AlertDialogInfo setIconVisible(boolean iconVisiable) {
        this.iconVisible = iconVisiable;
        return this;
    }

    public AlertDialogInfo setCloseVisible(boolean closeVisibile) {
        this.closeVisible = closeVisibile;
        return this;
    }
}
