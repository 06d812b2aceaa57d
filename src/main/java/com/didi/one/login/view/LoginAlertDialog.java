/*
 * Shows a non-cancelable info alert with a single confirm button over a LoginBaseActivity. Tapping
 * the button dismisses the alert and calls the activity's transform with fixed arguments. A null
 * activity shows nothing.
 */
package com.didi.one.login.view;

import android.view.View;

import com.didi.one.login.base.LoginBaseActivity;
import com.didi.one.login.publiclib.R;
import com.didi.sdk.view.dialog.AlertDialogFragment;

public class LoginAlertDialog {
    public static void showAlertToLoginHome(String msg, final LoginBaseActivity activity) {
        if (activity != null) {
            // Built with the application context but shown through the activity's support fragment
            // manager, which ties the alert to that activity.
            new AlertDialogFragment.Builder(activity.getApplicationContext())
                    .setIcon(R.drawable.common_dialog_icon_info)
                    .setCancelable(false)
                    .setMessage(msg)
                    .setPositiveButton(activity.getString(R.string.one_login_str_i_know),
                            new AlertDialogFragment.OnClickListener() {
                                @Override
                                public void onClick(AlertDialogFragment dialog,
                                        View which) {
                                    // The alert is dismissed before transform runs, so it is
                                    // closed before the activity changes state.
                                    dialog.dismiss();
                                    activity.transform(-1, 8,
                                            null);
                                }
                            })
                    .setDefaultButtonTxtColor(R.color.one_login_color_blue)
                    .setPositiveButtonDefault()
                    .create()
                    .show(activity.getSupportFragmentManager(), null);
        }
    }
}
