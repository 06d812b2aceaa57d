package com.didi.beatles.im.views.dialog;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * Wraps one dialog fragment of the IM module with the activity that shows it.
 */
public class IMDialog {
    private final Activity activity;
    private DialogFragment dialog;

    public IMDialog(Activity activity) {
        this.activity = activity;
    }

    public void setDialog(DialogFragment dialog) {
        this.dialog = dialog;
    }

    public DialogFragment getDialog() {
        return dialog;
    }

    /**
     * Shows the fragment; needs a FragmentActivity that is not finishing, otherwise nothing shows.
     */
    public void show() {
        if (dialog == null || !(activity instanceof FragmentActivity) || activity.isFinishing()) {
            return;
        }
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), dialog.getClass().getName());
    }

    public void dismiss() {
        if (dialog != null && dialog.getFragmentManager() != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isAdded();
    }

    /**
     * Told which button closed a confirm or ok dialog.
     */
    public interface Callback {
        void onSubmit();

        void onCancel();
    }
}
