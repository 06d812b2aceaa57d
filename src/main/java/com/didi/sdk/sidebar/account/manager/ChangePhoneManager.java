/*
 * Drives the phone-number change screens. It shows progress, confirmation and error dialogs,
 * routes server error codes to a toast or a dialog, and checks what the user typed. A code request
 * goes to ChangePhoneStore, and isVoiceCode records whether the last request was for a voice code.
 * A server reply that asks for voice verification opens a confirm dialog. Its confirm button sends
 * a new request of type 1. The two alert dialogs share the alertDialog field, so any new alert
 * first dismisses the one already showing.
 */
package com.didi.sdk.sidebar.account.manager;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.didi.passenger.sdk.R;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.sidebar.account.store.ChangePhoneStore;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastUtil;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.dialog.ProgressDialogFragment;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class ChangePhoneManager {

    private final static int ERROR_CODE_VOICE_VERIFY = 1002;
    private final static int ERROR_CODE_SHUT_DOWN = -508;
    private final static int ERROR_CODE_OVER_TIMES = -507;
    private final static int ERROR_CODE_MODIFY = -310;
    private final static int ERROR_CODE_504 = -504;
    /**
     * Set by getChangePhoneCode before each request, so callers can tell whether the last code
     * asked for was a voice code.
     */
    public boolean isVoiceCode;
    private Context context;
    private FragmentManager fragmentManager;
    private ProgressDialogFragment progressDialog;
    /**
     * Holds the voice-confirm dialog or the error dialog, whichever was created last; button
     * listeners dismiss whatever this field holds when clicked.
     */
    private AlertDialogFragment alertDialog;

    public ChangePhoneManager(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public void showProgressDialog(String msg) {

        // One progress dialog instance is reused: it is dismissed, its text is updated and it is
        // shown again, instead of a new one being created each time.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialogFragment();
        }

        // A null or empty message falls back to the stock "updating" string.
        if (TextUtil.isEmpty(msg)) {
            msg = context.getString(R.string.modify_update);
        }

        progressDialog.setContent(msg, true);

        // The isAdded check stops the same fragment from being added to the manager twice.
        if (!progressDialog.isAdded()) {
            progressDialog.show(fragmentManager, null);
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void callVoiceVerify(BaseObject result, final String phoneNum) {

        // Error 1002 means the server wants voice verification, so a confirm dialog offers it; an
        // empty server message is replaced with a default one first.
        if (result.errno == ERROR_CODE_VOICE_VERIFY) {
            if (TextUtils.isEmpty(result.errmsg)) {
                result.errmsg = context.getString(R.string.didi_voice_check);
            }
            showVoiceCodeConfirmDialog(result.errmsg, phoneNum);
        } else if (result.errno == ERROR_CODE_MODIFY) {
            ToastUtil.show(context, R.string.modify_error_code);
        } else {
            if (!TextUtils.isEmpty(result.errmsg)) {
                ToastUtil.show(context, result.errmsg);
            } else {
                ToastUtil.show(context, R.string.modify_fail);
            }
        }
    }

    /**
     * Requests the change-phone verification code; type 1 requests a voice code
     *
     * @param phoneNum phone number
     * @param type     int
     * @param handler  Context, not used
     */
    public void getChangePhoneCode(String phoneNum, int type, Context handler) {
        if (type == 1) {
            isVoiceCode = true;
        } else {
            isVoiceCode = false;
        }
        // The request uses the manager's own context, not the one passed in.
        ChangePhoneStore.getInstance().getChangePhoneCode(phoneNum, type, context);
    }

    /**
     * Showing confirm dialog of voice call
     *
     * @param msg      String
     * @param phoneNum String
     */
    private void showVoiceCodeConfirmDialog(String msg, final String phoneNum) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(context);
        builder.setMessage(msg);
        builder.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.confirm_btn, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Confirming asks for the code again with type 1, which also sets isVoiceCode to
                // true.
                alertDialog.dismiss();
                getChangePhoneCode(phoneNum, 1, context);
            }
        });
        // The dialog can't be cancelled, so only its two buttons close it.
        builder.setCancelable(false);
        alertDialog = builder.create();

        if (!alertDialog.isAdded()) {
            alertDialog.show(fragmentManager, null);
        }
    }

    /**
     * ERROR dialog
     *
     * @param object BaseObject
     */
    public void showErrorDialog(BaseObject object) {
        if (context == null) {
            return;
        }

        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(context);

        // Errors -507 and -508 each have their own default text, and every other code gets the
        // generic failure text; in each case a non-empty server message is shown instead.
        if (object.errno == ERROR_CODE_OVER_TIMES) {
            if (TextUtil.isEmpty(object.getErrorMsg())) {
                builder.setMessage(context.getString(R.string.modify_error_over_times));
            } else {
                builder.setMessage(object.getErrorMsg());
            }
        } else if (object.errno == ERROR_CODE_SHUT_DOWN) {
            if (TextUtil.isEmpty(object.getErrorMsg())) {
                builder.setMessage(context.getString(R.string.modify_error_shut_down));
            } else {
                builder.setMessage(object.getErrorMsg());
            }
        } else {
            if (TextUtil.isEmpty(object.getErrorMsg())) {
                builder.setMessage(context.getString(R.string.modify_fail));
            } else {
                builder.setMessage(object.getErrorMsg());
            }
        }

        builder.setPositiveButton(context.getString(R.string.me_known), new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alertDialog.dismiss();
            }
        });
        builder.setCancelable(false);
        alertDialog = builder.create();

        if (!alertDialog.isAdded()) {
            alertDialog.show(fragmentManager, null);
        }
    }

    /**
     * check phone num is valid
     *
     * @param phoneNum String
     * @return boolean
     */
    public boolean checkPhoneNumber(String phoneNum) {
        // The number must be 11 characters and start with 1.
        if (TextUtils.isEmpty(phoneNum)) {
            return false;
        }
        if (!phoneNum.startsWith("1")) {
            return false;
        }
        if (phoneNum.length() != 11) {
            return false;
        }

        // The loop compares neighbours from index 1 on, so the leading 1 is never compared. It
        // returns true at the first pair that differs and false only when characters 2 to 11 are
        // all the same. For example, "13333333333" gives false, while "13800000000" gives true at
        // '3' versus '8'.
        char[] array = phoneNum.toCharArray();
        for (int i = 1; i < array.length - 1; i++) {
            char item = array[i];
            if (item != array[i + 1]) {
                return true;
            }
        }
        return false;
    }

    /**
     * check vef code is valid
     *
     * @param verificationCode String
     * @return boolean
     */
    public boolean isCode(String verificationCode) {
        if (TextUtils.isEmpty(verificationCode)) {
            return false;
        } else {
            // Only the length is checked: any four characters pass, digits or not.
            return verificationCode.length() == 4;
        }
    }

    /**
     * check string is numeric
     *
     * @param inviteCode String
     * @return boolean
     */

    public boolean isNum(String inviteCode) {
        // The empty check comes first because the pattern [0-9]* would also match an empty string.
        if (TextUtils.isEmpty(inviteCode)) {
            return false;
        } else {
            return Pattern.compile("[0-9]*").matcher(inviteCode).matches();
        }
    }

    public void hideInputMethod(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hiding uses the field's window token, so it only works once the EditText is attached to
        // a window.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showSoftInput(final EditText editText) {
        editText.requestFocus();
        // Focus is requested at once, but the keyboard is forced open on a Timer thread after 200
        // ms.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inManager = (InputMethodManager) editText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        };
        timer.schedule(task, 200);
    }
}
