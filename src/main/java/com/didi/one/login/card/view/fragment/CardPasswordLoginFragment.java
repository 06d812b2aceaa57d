/*
 * Runs the password step of a phone login screen: the stored phone number is pre-filled, and a
 * password field enables the submit button once PasswordUtils accepts its text. Submitting calls
 * loginWithPassword, a three-stage chain: fetch a public key for the stored phone, encrypt the
 * password with it, then post the login request about 10 ms later. The errno of each response
 * decides whether to toast, stay on this screen, or hand off to the host activity. The host may
 * implement FragmentSwitcher, FinishOrJumpListener and ILoginView, and each one is null-checked
 * before use. The forgot button runs a separate SMS-code request whose errno routes the switcher
 * in the same way. showLoading and hideLoading bracket the network chain: every path that keeps
 * the user on this screen ends in hideLoading.
 */
package com.didi.one.login.card.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.one.login.CoreController;
import com.didi.one.login.FinishOrJumpListener;
import com.didi.one.login.FragmentSwitcher;
import com.didi.one.login.card.view.ILoginView;
import com.didi.one.login.card.view.IPasswordLoginView;
import com.didi.one.login.model.ErrorNum;
import com.didi.one.login.model.GetCodeParam;
import com.didi.one.login.model.GetPublicKeyParam;
import com.didi.one.login.model.PasswordParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.util.Crytor;
import com.didi.one.login.util.PasswordUtils;
import com.didi.one.login.util.PhoneUtils;
import com.didi.one.login.utils.OneLoginTextWatcher;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.omega.sdk.init.OmegaSDK;

public class CardPasswordLoginFragment extends Fragment implements IPasswordLoginView {

    public static final String TAG = "CardPasswordLoginFragment";

    /**
     * Host-side collaborators captured in onCreate. The three interface fields stay null when the
     * activity does not implement that interface, which is why every call on them is guarded.
     */
    protected Activity mActivity;
    protected Context mApplicationContext;
    protected FragmentSwitcher mFragmentSwitcher;
    protected ILoginView mLoginView;
    protected FinishOrJumpListener mFinishOrJumpListener;

    /**
     * Read from the "key_lat" and "key_lng" arguments in onCreate and forwarded to
     * loginWithPassword together with extras. They stay null when no arguments bundle was
     * supplied.
     */
    String latitude;
    String longitude;
    Bundle extras;

    private EditText phoneEditText;

    private EditText passwordEditText;
    private TextView submitButton;
    private TextView forgotButton;
    /**
     * False means the password is masked, which is the initial state. PasswordToggleListener flips
     * it and keeps the field's transformation and the eye icon in step with it.
     */
    private boolean passwordVisible;
    private ImageView showPasswordButton;
    private View loadingContainer;
    /**
     * Taken from the dot view's background in onCreateView. showLoading starts it and hideLoading
     * stops it.
     */
    private AnimationDrawable loadingAnimation;
    private View dotLoadingView;

    private View line1View;
    private View line2View;

    /**
     * getActivity() must be non-null here, since it is dereferenced at once. The application
     * context is kept for toasts and request params so those calls do not depend on the activity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mApplicationContext = mActivity.getApplicationContext();
        if (mActivity instanceof FragmentSwitcher) {
            mFragmentSwitcher = (FragmentSwitcher) mActivity;
        }
        if (mActivity instanceof FinishOrJumpListener) {
            mFinishOrJumpListener = (FinishOrJumpListener) mActivity;
        }
        if (mActivity instanceof ILoginView) {
            mLoginView = (ILoginView) mActivity;
        }
        // Arguments are optional at this point; onActivityCreated later reads them without a null
        // check.
        Bundle bundle = getArguments();
        if (bundle != null) {
            latitude = bundle.getString("key_lat");
            longitude = bundle.getString("key_lng");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "LoginFragment onCreateView");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.one_login_layout_f_card_password_login, container, false);

        line1View = v.findViewById(R.id.login_line1);
        line2View = v.findViewById(R.id.login_line2);

        submitButton = (TextView) v.findViewById(R.id.submit);

        phoneEditText = (EditText) v.findViewById(R.id.login_phone_number);
        passwordEditText = (EditText) v.findViewById(R.id.login_phone_password);
        // The watcher drives both submit enablement and the eye button's visibility on every edit.
        passwordEditText.addTextChangedListener(new PasswordTextWatcher());

        // The empty callback cancels the text-selection action mode, so no copy/cut/paste menu
        // appears on the password field. The phone field gets the same treatment below.
        passwordEditText.setCustomSelectionActionModeCallback(new EmptyActionModeCallback());
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "mPassWordEditText focus: " + hasFocus);
            }
        });

        // Disabled until PasswordTextWatcher sees a valid password, so an empty form cannot be
        // submitted.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new LoginClickListener());

        // The field shows the stored normal phone after PhoneUtils.toSpecialPhone formats it;
        // getPhoneText strips spaces from such display text.
        String phone = PhoneUtils.toSpecialPhone(PhoneUtils.getNormalPhone(), getContext());
        phoneEditText.setText(phone);

        phoneEditText.setCustomSelectionActionModeCallback(new EmptyActionModeCallback());
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "mPhoneEditTxt focus: " + hasFocus);
                // Any focus gain on the phone field immediately asks the switcher to transform
                // with arguments 3 and 2; losing focus does nothing.
                if (hasFocus) {
                    if (mFragmentSwitcher != null) {
                        mFragmentSwitcher.transform(3, 2, null);
                    }
                }
            }
        });
        showPasswordButton = (ImageView) v.findViewById(R.id.login_showPassWord_btn);
        showPasswordButton.setOnClickListener(new PasswordToggleListener());
        loadingContainer = v.findViewById(R.id.one_login_dot_loading_container);
        dotLoadingView = v.findViewById(R.id.dot_loading);
        loadingAnimation = (AnimationDrawable) dotLoadingView.getBackground();
        forgotButton = (TextView) v.findViewById(R.id.login_forgot);
        // Requests an SMS code for the stored phone with smstype 0 and true as the second
        // argument. The errno in the response then chooses the next screen.
        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OmegaSDK.trackEvent("tone_p_x_pswd_forget_ck");
                GetCodeParam param = new GetCodeParam(mApplicationContext);
                param.cell = PhoneUtils.getNormalPhone();
                param.smstype = 0;
                LoginStore.getInstance().fetchSMSCode(param, true, new ResponseListener() {
                    @Override
                    public void onSuccess(Object o) {
                        ResponseInfo info = (ResponseInfo) o;
                        handleSmsResponse(info);
                    }

                    private void handleSmsResponse(ResponseInfo info) {
                        // A null errno maps to -101, which matches no case and falls to default.
                        // For example, errno null gives -101, so the error text or the generic
                        // wander tip is toasted, then transform(3, 1).
                        switch (info.getErrno() == null ? -101 : Integer.valueOf(info.getErrno())) {
                            case 0:
                                if (mFragmentSwitcher != null) {
                                    mFragmentSwitcher.transform(3, 1, null);
                                }
                                break;
                            // Errno 1002: if the server sent no message, the voice-check string is
                            // filled in before the view is told to show the voice dial. It then
                            // moves on exactly like errno 0.
                            case 1002: {
                                if (TextUtils.isEmpty(info.getError())) {
                                    info.setError(getString(R.string.one_login_str_didi_voice_check));
                                }
                                if (mLoginView != null) {
                                    mLoginView.setShowVoiceDial(true, info.getError());
                                }
                                if (mFragmentSwitcher != null) {
                                    mFragmentSwitcher.transform(3, 1, null);
                                }
                                break;
                            }
                            // Errno 1003 shows no toast. It records pre-state 1 on the login view
                            // and transforms with 3 and 5 instead of 3 and 1.
                            case 1003: {
                                if (mLoginView != null) {
                                    mLoginView.setPreStat(1);
                                }
                                if (mFragmentSwitcher != null) {
                                    mFragmentSwitcher.transform(3, 5, null);
                                }
                                break;
                            }
                            // Even on an unrecognised errno the flow still advances with
                            // transform(3, 1), after toasting the server's error or the fallback
                            // string.
                            default: {
                                if (!TextUtils.isEmpty(info.getError())) {
                                    ToastHelper.showShortInfo(mApplicationContext, info.getError());
                                } else {
                                    ToastHelper.showShortInfo(mApplicationContext,
                                            R.string.one_login_str_setvice_wander_tip);
                                }
                                if (mFragmentSwitcher != null) {
                                    mFragmentSwitcher.transform(3, 1, null);
                                }
                                break;
                            }
                        }
                    }

                    // Network failure only toasts; the user stays on this screen and may tap
                    // again.
                    @Override
                    public void onFail(Throwable e) {
                        Log.d(TAG, "fetchSMSCode onFail: " + e);
                        ToastHelper.showShortError(mApplicationContext, R.string.one_login_str_send_faild);
                    }
                });
            }
        });

        // With no stored phone, focus starts on the phone field instead of the password field.
        if (TextUtils.isEmpty(phone)) {
            phoneEditText.requestFocus();
        }

        // The watcher fires only on later edits, so the eye button's initial visibility is set
        // here from the current text.
        showPasswordButton.setVisibility(TextUtils.isEmpty(passwordEditText.getText()) ? View.INVISIBLE
                : View.VISIBLE);
        return v;
    }

    /**
     * Auto-login happens only when the "key_auto_login_by_pw" argument is true and a temporary
     * password is stored. For example, flag true but temp password empty gives false, so the field
     * is cleared and no request is sent. getArguments() is assumed non-null here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "LoginFragment onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        String tempPassword = PasswordUtils.getTempPassword();
        boolean loginByTempPassword = getArguments().getBoolean("key_auto_login_by_pw")
                && !TextUtils.isEmpty(tempPassword);
        initPasswordField(loginByTempPassword);
        // The host's auto-login flag is cleared before the request starts.
        if (loginByTempPassword) {
            if (mLoginView != null) {
                mLoginView.setAutoLoginByPW(false);
            }
            autoLoginByPW(tempPassword);
        }
    }

    /**
     * The temp-password branch fills the field, and the watcher then updates submit and the eye
     * icon. The other branch shows the hint and empties the field. Both branches focus the
     * password field.
     */
    private void initPasswordField(boolean loginByTempPassword) {
        if (loginByTempPassword) {
            passwordEditText.setText(PasswordUtils.getTempPassword());
            passwordEditText.requestFocus();
        } else {
            passwordEditText.setHint(mApplicationContext.getString(R.string.one_login_str_please_pw));
            passwordEditText.setText("");
            passwordEditText.requestFocus();
        }
    }

    /**
     * Same path as LoginClickListener, minus the tracking event and the PasswordUtils validity
     * check. The caller is responsible for passing a usable password.
     */
    public void autoLoginByPW(String password) {
        showLoading();
        if (mLoginView != null) {
            mLoginView.hidePopErr();
        }
        loginWithPassword(mApplicationContext, latitude, longitude, extras, password);
    }

    private class PasswordTextWatcher extends OneLoginTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            // Submit is enabled exactly when PasswordUtils.isValid accepts the current text,
            // re-checked on every change.
            if (PasswordUtils.isValid(s.toString())) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
            // 监听密码输入变化更新密码显示按钮状态
            showPasswordButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);

        }

    }

    /**
     * Validity is checked again at tap time. An invalid password shows the pop error with an empty
     * message and sends nothing. A valid one enters the loading state before the request chain
     * starts.
     */
    class LoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            OmegaSDK.trackEvent("tone_p_x_login_next_ck");
            String password = passwordEditText.getText().toString();
            if (!PasswordUtils.isValid(password)) {
                if (mLoginView != null) {
                    mLoginView.showPopErr("");
                }
            } else {
                showLoading();
                if (mLoginView != null) {
                    mLoginView.hidePopErr();
                }
                loginWithPassword(mApplicationContext, latitude, longitude, extras, password);
            }

        }
    }

    /**
     * Switching the transformation method can reposition the cursor, so the selection end is saved
     * first and restored afterwards. The tracking event fires only when the password becomes
     * visible.
     */
    class PasswordToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (passwordVisible) {
                int cursorPosition = passwordEditText.getSelectionEnd();
                passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
                passwordEditText.setSelection(cursorPosition);
                showPasswordButton.setImageResource(R.drawable.one_login_img_card_icon_login_password_hide_3x);
                passwordVisible = false;

            } else {
                int cursorPosition = passwordEditText.getSelectionEnd();
                passwordEditText.setTransformationMethod(null);
                passwordEditText.setSelection(cursorPosition);
                showPasswordButton.setImageResource(R.drawable.one_login_img_card_icon_login_password_display_3x);
                OmegaSDK.trackEvent("tone_p_x_pswd_clear_ck");
                passwordVisible = true;
            }
        }
    }

    /**
     * Removes every space from the displayed phone, e.g. "123 4567" becomes "1234567".
     */
    private String getPhoneText() {
        return phoneEditText.getText().toString().replaceAll(" ", "");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * setClickable(false) blocks repeated submits while the chain runs. Each failure branch below
     * calls hideLoading to restore the button. The success and 1003 branches leave loading on,
     * since they hand off to another screen.
     */
    private void showLoading() {
        submitButton.setClickable(false);
        loadingContainer.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    private void hideLoading() {
        submitButton.setClickable(true);
        loadingAnimation.stop();
        loadingContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * Stage one fetches the key for the stored phone via PhoneUtils.getNormalPhone(), not the
     * field text. Stage two encrypts in the success callback, and stage three posts the login.
     * Each stage starts only when the previous one succeeds.
     */
    private void loginWithPassword(final Context context, final String latitude, final String longitude,
                                   final Bundle extras, final String password) {
        GetPublicKeyParam param = new GetPublicKeyParam(context).setCell(PhoneUtils.getNormalPhone());
        LoginStore.getInstance().fetchPublicKey(param, new ResponseListener() {
            @Override
            public void onSuccess(Object o) {
                ResponseInfo info = (ResponseInfo) o;
                handleFetchKeyResponse(info);
            }

            private void handleFetchKeyResponse(ResponseInfo info) {
                // Only errno 0 continues the chain. Any other errno dismisses the progress dialog,
                // toasts the server's error and restores the button.
                switch (Integer.valueOf(info.getErrno())) {
                    case 0: {
                        final String code;
                        final String rsakey;
                        code = info.getPubkey();
                        rsakey = info.getRsakey();
                        // Both keys are persisted before encryption is attempted, so they are
                        // saved even if encoding then fails.
                        LoginStore.getInstance().putAndSave(context, "pubkey", code);
                        LoginStore.getInstance().putAndSave(context, "rsakey", rsakey);

                        final String encodedPassword;
                        // If encryption throws, the chain stops here: the progress dialog is
                        // dismissed, a send-failed toast is shown and the button is re-enabled.
                        try {
                            encodedPassword = Crytor.encodePassword(code, password);
                        } catch (Exception e) {
                            Log.d(TAG, e.getMessage(), e);
                            LoginProgressDialog.dismissProgressDialogFragmentSafely();
                            ToastHelper.showShortError(mApplicationContext, R.string.one_login_str_send_faild);
                            hideLoading();
                            return;
                        }

                        // 延时10毫秒发送登录请求
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // The encrypted password travels with the rsakey from the same key
                                // response, so both must come from one fetch.
                                PasswordParam param = new PasswordParam(context).setCell(PhoneUtils.getNormalPhone())
                                        .setPassword(encodedPassword).setRsakey(rsakey);
                                LoginStore.getInstance().passwordLogin(param, new ResponseListener() {

                                    @Override
                                    public void onSuccess(Object o) {
                                        ResponseInfo info = (ResponseInfo) o;
                                        handlePasswordLoginResponse(info);
                                    }

                                    private void handlePasswordLoginResponse(ResponseInfo info) {
                                        switch (Integer.valueOf(info.getErrno())) {
                                            // On success the phone and country code are stored and
                                            // a toast is shown. The flow then goes to transform(3,
                                            // 4) when LoginStore.getPop() is "1", or to the
                                            // finish/jump listener otherwise.
                                            // CoreController.getInfo runs in both cases.
                                            case 0: {
                                                LoginStore.setPhone(PhoneUtils.getNormalPhone());
                                                LoginStore.setCountryCode(PhoneUtils
                                                        .getECountryCode(getContext()));
                                                ToastHelper.showShortCompleted(context, R.string.one_login_str_login_success);
                                                LoginProgressDialog.dismissProgressDialogFragmentSafely();

                                                if ("1".equals(LoginStore.getPop())) {
                                                    if (mFragmentSwitcher != null) {
                                                        mFragmentSwitcher.transform(3, 4, null);
                                                    }
                                                } else {
                                                    if (mFinishOrJumpListener != null) {
                                                        mFinishOrJumpListener.onFinishOrJump();
                                                    }
                                                }

                                                CoreController.getInfo(context);
                                                if (mLoginView != null) {
                                                    mLoginView.hidePopErr();
                                                }
                                                break;
                                            }
                                            // A wrong password clears the field, which re-runs the
                                            // watcher and hides the eye button. The server message
                                            // goes to the pop error rather than a toast.
                                            case ErrorNum.ERRNO_PW_WRONG: {
                                                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                                                if (mLoginView != null) {
                                                    mLoginView.showPopErr(info.getError());
                                                }
                                                passwordEditText.setText("");
                                                hideLoading();
                                                break;
                                            }
                                            // Errno -418 transforms with 3 and 1, then toasts the
                                            // server error and restores the loading state.
                                            case -418: {
                                                if (mFragmentSwitcher != null) {
                                                    mFragmentSwitcher.transform(3, 1, null);
                                                }
                                                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                                                ToastHelper.showShortError(mApplicationContext, info.getError());
                                                hideLoading();
                                                break;
                                            }
                                            // Errno 1003 records pre-state 3 and saves the plain
                                            // password through PasswordUtils.setTempPassword
                                            // before transforming with 3 and 5. onActivityCreated
                                            // reads that value back for auto-login when
                                            // "key_auto_login_by_pw" is set. The progress dialog
                                            // is not dismissed and loading is not hidden here.
                                            case 1003: {
                                                if (mLoginView != null) {
                                                    mLoginView.setPreStat(3);
                                                }
                                                PasswordUtils.setTempPassword(password); // 存储临时密码

                                                if (mFragmentSwitcher != null) {
                                                    mFragmentSwitcher.transform(3, 5, null);
                                                }
                                                break;
                                            }
                                            // Any other errno dismisses the dialog, toasts the
                                            // server's error text and re-enables submit.
                                            default: {
                                                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                                                ToastHelper.showShortError(mApplicationContext, info.getError());
                                                hideLoading();
                                                break;
                                            }
                                        }

                                    }

                                    // A transport failure of the login request shows the generic
                                    // send-failed string and restores the button.
                                    @Override
                                    public void onFail(Throwable e) {
                                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                                        ToastHelper.showShortError(mApplicationContext, R.string.one_login_str_send_faild);
                                        hideLoading();
                                    }
                                });
                            }
                        }, 10L);
                        break;
                    }
                    default: {
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        ToastHelper.showShortError(mApplicationContext, info.getError());
                        hideLoading();
                        break;
                    }
                }

            }

            // Failure while fetching the key ends the chain the same way, before any password is
            // encrypted.
            @Override
            public void onFail(Throwable e) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                ToastHelper.showShortError(mApplicationContext, R.string.one_login_str_send_faild);
                hideLoading();
            }
        });

    }

    static class ViewHolder {
        TextView textView;
    }

    /**
     * onCreateActionMode returns false, which cancels the action mode, so long-press selection
     * never shows its menu. The other callbacks never run with a live mode as a result.
     */
    class EmptyActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }

    }
}
