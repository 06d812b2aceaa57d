/*
 * Keeps one shared progress dialog for the whole process. showDialog creates it on demand and
 * shows it unless it is already added, and dismissProgressDialogFragmentSafely closes it and drops
 * the reference.
 */
package com.didi.one.login.view;

import android.support.v4.app.FragmentActivity;

import com.didi.one.login.publiclib.R;
import com.didi.sdk.view.dialog.ProgressDialogFragment;

public class LoginProgressDialog {
    private static ProgressDialogFragment progressDialog;

    public static void showDialog(FragmentActivity activity, String msg, boolean isCancelable) {
        if (activity != null) {
            // Reuses the previous instance when it was never cleared by a dismiss.
            if (progressDialog == null) {
                progressDialog = new ProgressDialogFragment();
            }
            if (!progressDialog.isAdded()) {
                // show can throw, for example after the activity has saved its state; the
                // exception is printed and the dialog is not shown.
                try {
                    progressDialog.setContent(msg, isCancelable);
                    progressDialog
                            .setIndeterminateDrawable(R.drawable.one_login_common_loading_progress_bar);
                    progressDialog.show(activity.getSupportFragmentManager(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void dismissProgressDialogFragmentSafely() {
        // Only a dialog that is both added and resumed is dismissed and cleared; otherwise the
        // reference is kept and the next showDialog reuses it.
        if (progressDialog != null
                && progressDialog.isAdded()
                && progressDialog.isResumed()) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }
}
