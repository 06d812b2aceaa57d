/*
 * Lets the user change the password by entering the current and a new one, encrypting both with a
 * server-issued key and submitting a reset for the stored phone and token. A single
 * PasswordTextWatcher on both inputs enables confirm only while both pass PasswordUtils.isValid,
 * and it shows each field's visibility toggle and clear icon only while that field has text.
 * Confirm runs a chain: a network check, then a progress dialog, then getPublicKey, then
 * encryption with the returned pubkey, then resetPassword with the returned rsakey. The callbacks
 * in that chain dismiss the dialog before reporting a result. On success a non-cancelable dialog
 * hands control to a FinishOrJumpListener host.
 */
package com.didi.one.login.settingpassowrd;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.one.login.FinishOrJumpListener;
import com.didi.one.login.model.GetPublicKeyParam;
import com.didi.one.login.model.ResetPasswordParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.util.Crytor;
import com.didi.one.login.util.PasswordUtils;
import com.didi.one.login.utils.OneLoginTextWatcher;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.Utils;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
public class PasswordSettingFragment extends Fragment {

    /**
     * One instance is attached to both inputs, so any edit in either field re-evaluates the button
     * and the icons of both fields.
     */
    class PasswordTextWatcher extends OneLoginTextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {
            // Confirm needs both fields to pass PasswordUtils.isValid; if either one fails,
            // confirm is disabled.
            if (PasswordUtils.isValid(oldPasswordInput.getText().toString())
                    && PasswordUtils.isValid(newPasswordInput.getText().toString())) {
                confirmButton.setEnabled(true);
            } else {
                confirmButton.setEnabled(false);
            }
            // The toggle and clear icons of each field are shown only while that field is
            // non-empty, and they are hidden again as soon as it empties.
            if (TextUtils.isEmpty(oldPasswordInput.getText().toString())) {
                oldPasswordToggle.setVisibility(View.GONE);
                oldPasswordClear.setVisibility(View.GONE);
            }else{
                oldPasswordToggle.setVisibility(View.VISIBLE);
                oldPasswordClear.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(newPasswordInput.getText().toString())) {
                newPasswordToggle.setVisibility(View.GONE);
                newPasswordClear.setVisibility(View.GONE);
            }else{
                newPasswordToggle.setVisibility(View.VISIBLE);
                newPasswordClear.setVisibility(View.VISIBLE);
            }
        }
    }

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private ImageView newPasswordClear;
    private ImageView oldPasswordClear;
    private ImageView oldPasswordToggle;
    private ImageView newPasswordToggle;
    private TextView confirmButton;
    private CommonTitleBar titleBar;
    /**
     * Both flags start true because bindViews sets a null transformation, so both fields begin
     * showing plain text. Each toggle flips its flag and its field's transformation together.
     */
    private boolean newPasswordVisible = true;
    private boolean oldPasswordVisible = true;
    private static String logTag = "PasswordSettingFragment";

    private static final String tabSwitchEvent = "setcode_tab_sw";
    private static final String clearEvent = "setcode_clear_ck";
    /**
     * Tracked after every reset reply or failure, whether or not the reset succeeded.
     */
    private static final String okEvent = "setcode_ok_ck";
    private static final String backEvent = "setcode_back_ckk";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_login_layout_f_set_pwd, container, false);
        bindViews(view);
        setListeners();
        // Tracked each time the view is created.
        OmegaSDK.trackEvent(tabSwitchEvent);
        return view;
    }

    private void bindViews(View rootView) {
        titleBar = (CommonTitleBar) rootView.findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.one_login_str_change_password_title);

        newPasswordInput = (EditText) rootView.findViewById(R.id.et_new_password);
        // A null transformation shows the typed characters, matching newPasswordVisible starting
        // as true.
        newPasswordInput.setTransformationMethod(null);
        newPasswordToggle = (ImageView) rootView.findViewById(R.id.pwd_new_control_btn);

        oldPasswordInput = (EditText) rootView.findViewById(R.id.et_old_password);
        oldPasswordInput.setTransformationMethod(null);
        oldPasswordToggle = (ImageView) rootView.findViewById(R.id.pwd_old_control_btn);

        newPasswordInput.setTypeface(Typeface.DEFAULT);
        oldPasswordInput.setTypeface(Typeface.DEFAULT);

        oldPasswordClear = (ImageView) rootView.findViewById(R.id.iv_old_pwd_clear);
        newPasswordClear = (ImageView) rootView.findViewById(R.id.iv_new_pwd_clear);

        confirmButton = (TextView) rootView.findViewById(R.id.tv_confirm_btn);
        // Stays disabled until PasswordTextWatcher sees two valid passwords.
        confirmButton.setEnabled(false);
    }


    private void setListeners() {
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PasswordSettingFragment.this.isAdded()) {
                    PasswordSettingFragment.this.getActivity().onBackPressed();
                }
                OmegaSDK.trackEvent(backEvent);
            }
        });

        // A single watcher serves both fields, as PasswordTextWatcher always checks both of them.
        PasswordTextWatcher textWatcher = new PasswordTextWatcher();
        newPasswordInput.addTextChangedListener(textWatcher);
        oldPasswordInput.addTextChangedListener(textWatcher);

        newPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going from visible to hidden: the selection end is read before the
                // transformation is swapped, because setting a transformation method can move the
                // cursor. The icon then switches to the hide image.
                if (newPasswordVisible) {
                    int pos = newPasswordInput.getSelectionEnd();
                    newPasswordInput.setTransformationMethod(new PasswordTransformationMethod());
                    newPasswordInput.setSelection(pos);//光标位置不变
                    newPasswordToggle.setImageResource(R.drawable.one_login_img_card_icon_login_password_hide_3x);
                    newPasswordVisible = false;
                } else {
                    int pos = newPasswordInput.getSelectionEnd();
                    newPasswordInput.setTransformationMethod(null);
                    newPasswordInput.setSelection(pos);//光标位置不变
                    newPasswordToggle.setImageResource(R.drawable.one_login_img_card_icon_login_password_display_3x);
                    newPasswordVisible = true;
                    // Only this toggle tracks an event, and only when the new password switches
                    // back to plain text.
                    OmegaSDK.trackEvent(clearEvent);
                }
            }
        });

        oldPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the new-password toggle, driven by oldPasswordVisible and with no
                // tracking.
                if (oldPasswordVisible) {
                    int pos = oldPasswordInput.getSelectionEnd();
                    oldPasswordInput.setTransformationMethod(new PasswordTransformationMethod());
                    oldPasswordInput.setSelection(pos);//光标位置不变
                    oldPasswordToggle.setImageResource(R.drawable.one_login_img_card_icon_login_password_hide_3x);
                    oldPasswordVisible = false;
                } else {
                    int pos = oldPasswordInput.getSelectionEnd();
                    oldPasswordInput.setTransformationMethod(null);
                    oldPasswordInput.setSelection(pos);//光标位置不变
                    oldPasswordToggle.setImageResource(R.drawable.one_login_img_card_icon_login_password_display_3x);
                    oldPasswordVisible = true;
                }
            }
        });

        newPasswordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field fires PasswordTextWatcher, which hides this field's icons and
                // disables confirm.
                newPasswordInput.setText("");
            }
        });
        oldPasswordClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldPasswordInput.setText("");
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the dialog appears, so an offline tap shows only
                // a toast and sends nothing.
                if (PasswordSettingFragment.this.isAdded()) {
                    if (!Utils.isNetworkConnected(getContext())) {
                        ToastHelper.showShortInfo(PasswordSettingFragment.this.getContext(), R.string.one_login_str_net_work_fail);
                        return;
                    }
                    // This dialog stays up across both requests; the callbacks of getPublicKey or
                    // resetPassword close it.
                    LoginProgressDialog.showDialog(PasswordSettingFragment.this.getActivity(), getString(R.string.one_login_str_pwd_setting), false);
                    String newPassword = newPasswordInput.getText().toString();
                    String oldPassword = oldPasswordInput.getText().toString();
                    // Arguments are passed as new password, then old password, matching the
                    // parameter order of getPublicKey.
                    getPublicKey(newPassword, oldPassword);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        oldPasswordInput.requestFocus();
    }

    /**
     * The first request in the submit chain fetches a key for the stored phone. If the reply has
     * errno 0, both plaintext passwords are encrypted with the returned pubkey and handed, with
     * rsakey, to resetPassword.
     */
    public void getPublicKey(final String newPassword, final String oldPassword) {
        GetPublicKeyParam publicKeyParam = new GetPublicKeyParam(getContext()).setCell(LoginStore.getPhone());
        LoginStore.getInstance().fetchPublicKey(publicKeyParam, new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                ResponseInfo info = (ResponseInfo) response;
                handlePublicKeyResponse(info);
            }

            @Override
            public void onFail(Throwable reason) {
                // Transport failure dismisses the dialog and shows the send-failed error only if
                // the fragment is still added.
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                if(isAdded()){
                    ToastHelper.showShortError(getActivity(), R.string.one_login_str_send_faild);
                }
            }

            public void handlePublicKeyResponse(ResponseInfo response) {
                // A detached fragment only closes the dialog and stops, because the toast and the
                // next request need its activity and context.
                if (!isAdded()) {
                    LoginProgressDialog.dismissProgressDialogFragmentSafely();
                    return;
                }
                // errno is parsed with Integer.valueOf and unboxed for the switch; only 0
                // continues the chain, and any other value shows the server's error text.
                switch (Integer.valueOf(response.getErrno())) {
                    case 0:
                        String pubKey = response.getPubkey();
                        String rsaKey = response.getRsakey();
                        String newPassWord;
                        String oldPassWord;
                        // Both encryptions must succeed. If either throws, the exception is
                        // logged, the dialog is dismissed and no reset is sent, with no message
                        // shown.
                        try {
                            newPassWord = Crytor.encodePassword(pubKey, newPassword);
                            oldPassWord = Crytor.encodePassword(pubKey, oldPassword);
                        } catch (Exception e) {
                            Log.d(logTag, e.getMessage(), e);
                            LoginProgressDialog.dismissProgressDialogFragmentSafely();
                            break;
                        }
                        // rsakey from the same reply is sent with the two values encrypted under
                        // pubkey.
                        resetPassword(rsaKey, newPassWord, oldPassWord);
                        break;
                    default:
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        ToastHelper.showShortInfo(getActivity(), response.getError());
                }
            }
        });
    }

    /**
     * Sends the reset with the stored phone, rsakey, both encrypted passwords and the stored token
     * as the ticket, using chained setters on ResetPasswordParam.
     */
    private void resetPassword(String rsaKey, String newPassWord, String oldPassWord) {
        ResetPasswordParam passwordParam = new ResetPasswordParam(getContext()).setCell(LoginStore.getPhone())
                .setRsakey(rsaKey).setNewpassword(newPassWord).setOldpassword(oldPassWord)
                .setTicket(LoginStore.getToken());
        LoginStore.getInstance().resetpassword(passwordParam, new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                ResponseInfo info = (ResponseInfo) response;
                handleResetResponse(info);
            }

            @Override
            public void onFail(Throwable reason) {
                // Transport failure dismisses the dialog, shows the send-failed toast and tracks
                // okEvent.
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                ToastHelper.showShortInfo(getActivity(), R.string.one_login_str_send_faild);
                try {
                    Map<String, Object> undoneEvent = new HashMap<>();
                    undoneEvent.put("status", 0);
                    undoneEvent.put("phone", LoginStore.getPhone());
                    OmegaSDK.trackEvent(okEvent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            public void handleResetResponse(ResponseInfo response) {
                // The dialog is dismissed before the isAdded check, so it is closed even when the
                // fragment has detached and the method returns early.
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                if (!isAdded()) {
                    return;
                }
                switch (Integer.valueOf(response.getErrno())) {
                    case 0:
                        // The success dialog is not cancelable, so the positive button is the only
                        // way out. Its handler calls onFinishOrJump only when the host activity
                        // implements FinishOrJumpListener.
                        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(getActivity());
                        builder.setIcon(R.drawable.common_dialog_icon_correct)
                                .setCancelable(false)
                                .setMessage(getString(R.string.one_login_str_setpw_suc))
                                .setPositiveButton(getString(R.string.one_login_str_i_know), new AlertDialogFragment.OnClickListener() {
                                    @Override
                                    public void onClick(AlertDialogFragment fragment, View view) {
                                        if (getActivity() instanceof FinishOrJumpListener) {
                                            ((FinishOrJumpListener) getActivity()).onFinishOrJump();
                                        }
                                    }
                                })
                                .setDefaultButtonTxtColor(R.color.one_login_color_blue)
                                .setPositiveButtonDefault();
                        // Shown through the fragment manager under the tag "success dialog".
                        builder.create().show(getFragmentManager(), "success dialog");
                        try {
                            Map<String, Object> undoneEvent = new HashMap<>();
                            undoneEvent.put("status", 1);
                            undoneEvent.put("phone", LoginStore.getPhone());
                            OmegaSDK.trackEvent(okEvent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        // A non-zero errno shows the server's error text and keeps the user on
                        // this screen with the inputs unchanged.
                        ToastHelper.showShortInfo(getActivity(), response.getError());
                        try {
                            Map<String, Object> undoneEvent = new HashMap<>();
                            undoneEvent.put("status", 0);
                            undoneEvent.put("phone", LoginStore.getPhone());
                            OmegaSDK.trackEvent(okEvent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                }
            }

        });
    }

}
