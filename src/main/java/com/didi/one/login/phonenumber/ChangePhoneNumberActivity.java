/*
 * Runs a phone-number change flow inside a dialog-styled activity. On create it pads and dims the
 * window and reads an optional Locator and hint list from the launching Intent. It then shows an
 * intro alert with the hints as coloured bullets. Confirming that alert puts a
 * ChangePhoneNumberFragment into the fragment container and shows the parent layout; cancelling it
 * finishes the activity. The public show* prompts and the add/replace/remove helpers serve later
 * steps. The success prompt ends the activity with CHANGE_RESULT_CODE and a result Intent carrying
 * the changed flag and the number from PhoneUtils.
 */
package com.didi.one.login.phonenumber;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.didi.hotpatch.Hack;
import com.didi.one.login.location.Locator;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.util.DensityUtil;
import com.didi.one.login.util.PhoneUtils;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;

import java.util.ArrayList;

public class ChangePhoneNumberActivity extends FragmentActivity {

    /**
     * Intent extra key under which onCreate reads a Serializable Locator.
     */
    public static String KEY_LOCATOR = "keyLocator";
    /**
     * Passed to setResult by finishWithChangedResult, so the caller gets 0x3e9 (1001) instead of
     * RESULT_OK.
     */
    public static int CHANGE_RESULT_CODE = 0x3e9;
    /**
     * Result Intent key for the new number, which is taken from PhoneUtils and not from the dialog
     * argument.
     */
    public static String KEY_PHONE_NUMBER = "keyPhoneNumber";
    public static String KEY_IS_CHANGED = "keyIsChanged";

    /**
     * Set in onCreate from the KEY_LOCATOR extra; stays null when the Intent lacks it.
     */
    public Locator locator;

    /**
     * When false, onBackPressed swallows the Back key; it starts true and is package-visible.
     */
    boolean backPressEnabled = true;

    /**
     * Only the intro dialog is stored here, so onDestroy dismisses only that one; the other
     * prompts are not tracked.
     */
    AlertDialogFragment alertDialog = null;

    /**
     * Comes from the "hint_strings" extra; buildHintContent replaces a null or empty list with
     * three default strings and keeps them in this field.
     */
    ArrayList<String> hintStrings;

    /**
     * Every dialog handler null-checks this before making it VISIBLE, because findViewById returns
     * null when the layout has no such id.
     */
    private ViewGroup parentLayout;

    public ChangePhoneNumberActivity() {
        // Boolean.FALSE unboxes to false, so this body never runs; the block only names the Hack
        // class. The same pattern recurs in each anonymous listener below.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById can locate layout_parent.
        setContentView(R.layout.one_login_layout_a_change_phonenumber);
        setupWindow();

        Intent intent = getIntent();
        if (null != intent) {
            // The extras are read before showAlertDialog, because buildHintContent depends on
            // hintStrings.
            locator = (Locator) intent.getSerializableExtra(KEY_LOCATOR);
            hintStrings = intent.getStringArrayListExtra("hint_strings");
        }
        parentLayout = (ViewGroup) findViewById(R.id.layout_parent);
        showAlertDialog();
    }

    private void setupWindow() {
        Window _Window = this.getWindow();
        // Pads the decor view by 52dp on the left and right, so the content sits inset from the
        // screen edges.
        _Window.getDecorView().setPadding(DensityUtil.dip2px(this, 52), 0, DensityUtil.dip2px(this, 52), 0);
        WindowManager.LayoutParams _WindowLayoutParams = _Window.getAttributes();
        // -1 is WindowManager.LayoutParams.MATCH_PARENT, so the window spans the screen width
        // minus that padding; a dimAmount of 0.4 dims what lies behind it.
        _WindowLayoutParams.width = -1;
        _WindowLayoutParams.dimAmount = 0.4f;
        _Window.setAttributes(_WindowLayoutParams);
    }


    @Override
    public void onBackPressed() {
        if (backPressEnabled) {
            super.onBackPressed();
        }
    }

    /**
     * Cancelling, by Back or an outside touch, finishes the activity with no result. Confirming
     * replaces the fragment first, then shows the parent layout, then dismisses the dialog.
     */
    public void showAlertDialog() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        builder.setMessage(buildHintContent());
        builder.setCancelable(true);
        builder.setOnCancelListener(new AlertDialogFragment.OnCancelListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onCancel(AlertDialogFragment dialog) {
                finish();
            }
        });
        builder.setPositiveButton(getString(R.string.one_login_str_confirm), new AlertDialogFragment.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(AlertDialogFragment dialog, View which) {
                replaceFragment(new ChangePhoneNumberFragment());
                if (parentLayout != null) {
                    parentLayout.setVisibility(View.VISIBLE);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }).setDefaultButtonTxtColor(R.color.one_login_color_blue);
        builder.setPositiveButtonDefault();
        alertDialog = builder.create();
        alertDialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Joins the hints as bullets separated by newlines. For ["A","B"] the text is "• A\n• B", 7
     * characters long.
     */
    private SpannableStringBuilder buildHintContent() {
        StringBuilder builder = new StringBuilder();
        if (null == hintStrings || hintStrings.size() <= 0) {
            hintStrings = new ArrayList<>();
            hintStrings.add(getString(R.string.one_login_alert_dialog_content1));
            hintStrings.add(getString(R.string.one_login_alert_dialog_content2));
            hintStrings.add(getString(R.string.one_login_alert_dialog_content3));
        }
        for (int i = 0; i < hintStrings.size(); i++) {
            builder.append("• " + hintStrings.get(i));
            if (i + 1 != hintStrings.size()) {
                builder.append("\n");
            }
        }
        SpannableStringBuilder spBuilder = new SpannableStringBuilder(builder.toString());
        // The grey span runs from 0 to length-1 with the end exclusive, which is 0..6 in the
        // example.
        if (spBuilder.length() > 0) {
            spBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.one_login_color_gray)), 0, spBuilder.length() - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // Each indexOf call starts just past the previous match, so successive bullets are found
        // in order: index 0, then 4 in the example. Each bullet gets its own one-character
        // dot-colour span over the grey. The search runs on the StringBuilder, which holds the
        // same text as spBuilder.
        int index = -1;
        for (int i = 0; i < hintStrings.size(); i++) {
            index = builder.indexOf("•", index+1);
            spBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.one_login_color_update_phone_prompt_dot)), index, index+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spBuilder;
    }
    /**
     * 展示录音的dialog
     */
    public void showVoiceDialog(String message, final View.OnClickListener clickListener) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        builder.setIcon(AlertController.IconType.INFO);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setOnCancelListener(new AlertDialogFragment.OnCancelListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onCancel(AlertDialogFragment dialog) {
                if (parentLayout != null) {
                    parentLayout.setVisibility(View.VISIBLE);
                }
            }
        }).setDefaultButtonTxtColor(R.color.one_login_color_blue);
        builder.setPositiveButton(getString(R.string.one_login_str_confirm), new AlertDialogFragment.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(AlertDialogFragment dialog, View which) {
                if (parentLayout != null) {
                    parentLayout.setVisibility(View.VISIBLE);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (null != clickListener) {
                    clickListener.onClick(null);
                }
            }
        });
        AlertDialogFragment dialog = builder.create();
        dialog.show(getSupportFragmentManager(), null);
    }


    /**
     * Two-button prompt. Cancel and the negative button both show the parent layout, but only the
     * negative button finishes the activity. The positive button dismisses the dialog and forwards
     * to clickListener with a null View.
     */
    public void showChangeAlertDialog(String message, final View.OnClickListener clickListener) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setOnCancelListener(new AlertDialogFragment.OnCancelListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onCancel(AlertDialogFragment dialog) {
                if (parentLayout != null) {
                    parentLayout.setVisibility(View.VISIBLE);
                }
            }
        }).setDefaultButtonTxtColor(R.color.one_login_color_blue);
        builder.setNegativeButton(getString(R.string.one_login_str_cancel), new AlertDialogFragment.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(AlertDialogFragment dialog, View which) {
                if (parentLayout != null) {
                    parentLayout.setVisibility(View.VISIBLE);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                finish();
            }
        });
        builder.setPositiveButton(getString(R.string.one_login_str_confirm), new AlertDialogFragment.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(AlertDialogFragment dialog, View which) {
                if (parentLayout != null) {
                    parentLayout.setVisibility(View.VISIBLE);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (null != clickListener) {
                    clickListener.onClick(null);
                }
            }
        });
        builder.setPositiveButtonDefault();
        AlertDialogFragment dialog = builder.create();
        dialog.show(getSupportFragmentManager(), null);
    }
    
    /**
     * 绑定成功的dialog
     */
    public void showSuccessDialog(String phone) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        builder.setTitle(getString(R.string.one_login_change_phonenumber_successed));
        builder.setMessage(getString(R.string.one_login_bind_phonenumber_is, phone));
        builder.setCancelable(true);
        builder.setOnCancelListener(new AlertDialogFragment.OnCancelListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onCancel(AlertDialogFragment dialog) {
                if (parentLayout != null) {
                    parentLayout.setVisibility(View.VISIBLE);
                }
                finishWithChangedResult();
            }
        }).setDefaultButtonTxtColor(R.color.one_login_color_blue);
        builder.setPositiveButton(getString(R.string.one_login_str_confirm), new AlertDialogFragment.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(AlertDialogFragment dialog, View which) {
                if (parentLayout != null) {
                    parentLayout.setVisibility(View.VISIBLE);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                finishWithChangedResult();
            }
        });
        builder.setPositiveButtonDefault();
        AlertDialogFragment dialog = builder.create();
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * The result Intent carries KEY_IS_CHANGED=true and the number from
     * PhoneUtils.getChangePhoneNumber(), under CHANGE_RESULT_CODE, before finish().
     */
    private void finishWithChangedResult() {
        Intent intent = new Intent();
        intent.putExtra(KEY_IS_CHANGED, true);
        intent.putExtra(KEY_PHONE_NUMBER, PhoneUtils.getChangePhoneNumber());
        setResult(CHANGE_RESULT_CODE, intent);
        finish();
    }

    public void replaceFragment(Fragment fragment) {
        // Skips the transaction while finishing or once the manager is destroyed.
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but the change may be
        // lost if state is restored.
        if (!isFinishing() && null != getSupportFragmentManager() && !getSupportFragmentManager().isDestroyed()) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
        }
    }

    public void addFragment(Fragment fragment) {
        if (!isFinishing() && null != getSupportFragmentManager() && !getSupportFragmentManager().isDestroyed()) {
            // Added to the back stack, so Back pops this fragment when backPressEnabled lets the
            // press through.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    public void removeFragment(Fragment fragment) {
        if (!isFinishing() && null != getSupportFragmentManager() && !getSupportFragmentManager().isDestroyed()) {
            // Not on the back stack, so Back cannot undo the removal.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isAdded guards against dismissing a dialog already removed by a button or a cancel.
        if (null != alertDialog && alertDialog.isAdded()) {
            alertDialog.dismiss();
        }
    }
}
