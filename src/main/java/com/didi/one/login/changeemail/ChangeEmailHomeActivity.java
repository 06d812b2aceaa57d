/*
 * Shows the user's current email from LoginFacade.getHintEmail, with a title-bar back action and a
 * next button. Next opens ChangeEmailActivity for a result under CHANGE_EMAIL_REQUEST; when it
 * returns CHANGE_EMAIL_RESULT with KEY_IS_CHANGED set, onActivityResult re-reads the email and
 * refreshes the text. showAlertDialog offers the same launch behind a confirmation dialog whose
 * message is a bulleted list of three tip strings built by buildTipMessage.
 */
package com.didi.one.login.changeemail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.publiclib.R;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.titlebar.CommonTitleBar;

import java.util.ArrayList;

public class ChangeEmailHomeActivity extends FragmentActivity {

    CommonTitleBar titleBar;

    TextView emailText;
    TextView nextButton;

    /**
     * Request and result codes shared with ChangeEmailActivity and ChangeEmailFragment; both must
     * match for onActivityResult to refresh the email.
     */
    public static final int CHANGE_EMAIL_REQUEST = 102;
    public static final int CHANGE_EMAIL_RESULT = 202;
    /**
     * Holds the latest dialog created by showAlertDialog.
     */
    AlertDialogFragment dialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_login_change_email_home_activity);
        // initViews must run first, because bindListeners attaches to the views it looks up.
        initViews();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        titleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        emailText = (TextView) findViewById(R.id.tv_email);
        nextButton = (TextView) findViewById(R.id.tv_next);
        // Formats the string resource with the hint email; onActivityResult repeats this after a
        // successful change.
        emailText.setText(getString(R.string.one_login_current_email, LoginFacade.getHintEmail()));
        titleBar.setTitle(R.string.one_login_str_change_email_title);

    }

    private void bindListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the change screen directly, without the tip dialog.
                startActivityForResult(new Intent(ChangeEmailHomeActivity.this, ChangeEmailActivity.class),CHANGE_EMAIL_REQUEST);
            }
        });


        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Tip lines for the dialog, filled lazily by buildTipMessage and reused on later calls.
     */
    ArrayList<String> tipList;

    /**
     * 显示修改邮箱前的提示信息
     */
    public void showAlertDialog() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(ChangeEmailHomeActivity.this);
        builder.setMessage(buildTipMessage());
        builder.setCancelable(true);

        builder.setPositiveButton(getString(R.string.one_login_str_confirm), new AlertDialogFragment.OnClickListener() {
            @Override
            public void onClick(AlertDialogFragment dialogFragment, View view) {
                if (dialogFragment != null) {
                    dialogFragment.dismiss();
                }

                startActivityForResult(new Intent(ChangeEmailHomeActivity.this, ChangeEmailActivity.class),CHANGE_EMAIL_REQUEST);
            }
        }).setDefaultButtonTxtColor(R.color.one_login_color_blue);
        builder.setPositiveButtonDefault();
        dialog = builder.create();
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Joins the tips as bullet-prefixed lines separated by newlines, colors the text gray, then
     * colors each bullet on its own. With tips of lengths 5, 6 and 7, each line is 2 + tip length,
     * so the text is 7+1+8+1+9 = 26 chars and the bullets sit at 0, 8 and 17.
     */
    private SpannableStringBuilder buildTipMessage() {
        StringBuilder tempStringBuilder = new StringBuilder();
        // Filled only when null or empty, so an existing list is kept across calls.
        if (tipList == null || tipList.size() <= 0) {
            tipList = new ArrayList<String>();
            tipList.add(getString(R.string.one_login_change_email_dialog_content1));
            tipList.add(getString(R.string.one_login_change_email_dialog_content2));
            tipList.add(getString(R.string.one_login_change_email_dialog_content3));
        }
        for (int i = 0; i < tipList.size(); i++) {
            tempStringBuilder.append("\u2022 " + tipList.get(i));
            // No newline after the last tip, so the text doesn't end with an empty line.
            if (i + 1 != tipList.size()) {
                tempStringBuilder.append("\n");
            }
        }

        SpannableStringBuilder style = new SpannableStringBuilder(tempStringBuilder.toString());
        if (style.length() > 0) {
            // Skipped for empty text; the bullet spans below are added after this one, over the
            // same characters.
            style.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.one_login_color_gray)),
                    0,
                    style.length() - 1,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // 给每条提示前的圆点单独着色
        int index = -1;
        for (int i = 0; i < tipList.size(); i++) {
            // Each search starts one past the previous bullet, so each pass finds the next one;
            // index starts at -1 so the first search begins at 0.
            index = tempStringBuilder.indexOf("\u2022", index + 1);
            style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.one_login_color_update_phone_prompt_dot)), index, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return style;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is only read after both codes match, so a cancel, which returns a different result
        // code, leaves the shown email unchanged.
        if (requestCode == CHANGE_EMAIL_REQUEST && resultCode == CHANGE_EMAIL_RESULT && data.getBooleanExtra(ChangeEmailActivity.KEY_IS_CHANGED, false) ) {
            // 邮箱修改成功刷新邮箱显示
            emailText.setText(getString(R.string.one_login_current_email, LoginFacade.getHintEmail()));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
