/*
 * Extends the base progress dialog fragment so its message survives recreation, and reports each
 * dismissal to an optional cancel listener. `setContent` records the message,
 * `onSaveInstanceState` writes it under `MESSAGE_KEY`, and `restoreState` reads it back from both
 * `onActivityCreated` and `onViewStateRestored`, then passes it on again with the current
 * cancelable flag.
 */
package com.didi.sdk.fastframe.view.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.didi.hotpatch.Hack;

public class ProgressDialogFragment extends com.didi.sdk.view.dialog.ProgressDialogFragment {

    private DialogInterface.OnCancelListener cancelListener = null;

    private static final String MESSAGE_KEY = "message";

    private String message;

    public ProgressDialogFragment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void setContent(String message, boolean cancelable) {
        this.message = message;
        // Storing the flag on the fragment lets `isCancelable()` return it when the content is
        // applied again after a restore.
        setCancelable(cancelable);
        super.setContent(message, cancelable);
    }

    public void setmCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(MESSAGE_KEY, message);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        restoreState(savedInstanceState);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            message = savedInstanceState.getString(MESSAGE_KEY);
            // If the key is missing, `getString` gives null, and that null message is passed on as
            // is.
            super.setContent(message, isCancelable());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (cancelListener != null) {
            // The listener fires on every dismissal, not only on a cancel, and it receives the
            // current dialog.
            cancelListener.onCancel(getDialog());
        }
    }
}
