/*
 * Hosts the email-change form as a dialog-styled screen: onCreate sets the layout, narrows and
 * dims the window, then places a ChangeEmailFragment in the fragment container. Results go back to
 * the caller as an Intent under ChangeEmailHomeActivity.CHANGE_EMAIL_RESULT, carrying
 * KEY_IS_CHANGED and, from the success dialog, KEY_EMAIL. The fragment sets the same result code
 * on its own success path.
 */
package com.didi.one.login.changeemail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.didi.one.login.publiclib.R;
import com.didi.one.login.util.DensityUtil;
import com.didi.sdk.view.dialog.AlertDialogFragment;

public class ChangeEmailActivity extends FragmentActivity {

    /**
     * Result extras read by the launching screen; KEY_IS_CHANGED is the flag
     * ChangeEmailHomeActivity checks before refreshing its shown email.
     */
    public static final String KEY_IS_CHANGED = "key_is_changed";
    public static final String KEY_EMAIL = "key_email";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_login_change_email_activity);
        // Window styling and fragment placement follow setContentView, so the fragment_container
        // view exists when the replace runs.
        applyDialogWindow();
        replaceFragment(new ChangeEmailFragment());
    }

    /**
     * 应用Dialog样式
     */
    private void applyDialogWindow() {
        final Window window = getWindow();
        // 54dp of padding on each side, with width MATCH_PARENT below, keeps the content inset
        // from both screen edges; dimAmount 0.4 dims what lies behind.
        window.getDecorView().setPadding(DensityUtil.dip2px(this, 54f), 0, DensityUtil.dip2px(this, 54f), 0);
        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.4f;
        window.setAttributes(lp);
    }

    /**
     * 替换fragment
     */
    public void replaceFragment(Fragment fragment) {
        boolean needAdd = false;
        // Only commits while the activity is not finishing and its fragment manager is not
        // destroyed; commitAllowingStateLoss lets the replace go through after state is saved,
        // though such a change may not survive a restore.
        if (!isFinishing() && getSupportFragmentManager() != null && !getSupportFragmentManager().isDestroyed()) {
            needAdd = true;
        }
        if (needAdd) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 显示成功的弹框
     */
    public void showSucessDialog(final String email) {
        // Shows the new email as the message; confirming returns it under KEY_EMAIL with
        // KEY_IS_CHANGED true and closes this screen.
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        builder.setMessage(email);
        builder.setCancelable(true);

        builder.setPositiveButton(getString(R.string.one_login_str_confirm), new AlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(AlertDialogFragment dialogFragment, View view) {
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                }
                Intent intent = new Intent();
                intent.putExtra(ChangeEmailActivity.KEY_IS_CHANGED, true);
                intent.putExtra(ChangeEmailActivity.KEY_EMAIL, email);

                // The code must equal CHANGE_EMAIL_RESULT, or
                // ChangeEmailHomeActivity.onActivityResult ignores the result.
                setResult(ChangeEmailHomeActivity.CHANGE_EMAIL_RESULT, intent);
                finish();
            }
        }).setPositiveButtonDefault()
                .setDefaultButtonTxtColor(R.color.one_login_color_blue);

        AlertDialogFragment dialog = builder.create();
        dialog.show(getSupportFragmentManager(), null);
    }

}
