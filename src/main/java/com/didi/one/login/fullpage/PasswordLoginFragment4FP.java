/*
 * Runs the password step of a full-page login: the typed password is checked by
 * PasswordUtils.isValid on every edit to enable or disable submit, and a valid submit fetches a
 * public key, encrypts the password with it and posts a short-delayed call to loginWithPassword.
 * That call picks the global or the plain password login by scene and routes the reply by errno to
 * another page, an error, or finishing. The forgot-password path instead clears stored credentials
 * and requests an SMS code through getCode, and a passed captcha re-enters getCode. All steps
 * share the messenger object, the scene captured at creation, and the loading views toggled by
 * showLoading, showForgotLoading and hideLoading.
 */
package com.didi.one.login.fullpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.didi.one.login.CoreController;
import com.didi.one.login.base.FragmentMessenger;
import com.didi.one.login.base.LoginBaseFragment;
import com.didi.one.login.model.ErrorNum;
import com.didi.one.login.model.GetCodeParam;
import com.didi.one.login.model.GetPublicKeyParam;
import com.didi.one.login.model.GlobalLoginParam;
import com.didi.one.login.model.PasswordParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.util.CaptchaManager;
import com.didi.one.login.util.Crytor;
import com.didi.one.login.util.KeyboardHelper;
import com.didi.one.login.util.PasswordUtils;
import com.didi.one.login.util.PhoneUtils;
import com.didi.one.login.utils.LoginAnimationListener;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.utils.OneLoginTextWatcher;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * 密码登录页
 */
public class PasswordLoginFragment4FP extends LoginBaseFragment {
    public static final String TAG = "CardPasswordLoginFragment4FP";
    private EditText passwordInput;
    private TextView submitButton;
    private TextView forgotButton;
    private ImageView showPasswordButton;
    private View dotLoadingView;
    private View forgotLoadingView;
    private ScrollView scrollView;
    /**
     * Scene as read from the messenger in initData; getCode may rewrite the messenger's scene, but
     * this field keeps the first value, and loginWithPassword puts it back.
     */
    private String scene;
    /**
     * Starts false, so the input begins masked; only PasswordVisibilityToggle flips it.
     */
    private boolean passwordVisible;
    /**
     * Set in onAttach and cleared in the first onCreateView, so the entrance animation plays once
     * per attach; a view rebuilt without a new attach skips it.
     */
    private boolean pendingEntranceAnim = false;
    private AnimationDrawable dotLoadingAnim;
    private AnimationDrawable forgotLoadingAnim;
    /**
     * Carries cell, email, scene and credentials between requests and is handed to the next page
     * inside a bundle under "key_fragment_messenger".
     */
    private FragmentMessenger messenger;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData runs here, before onCreateView, so messenger is never null when onCreateView
        // reads its cell.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        Log.d(TAG, "PasswordLoginFragment4FP onCreateView");
        View view = inflater.inflate(R.layout
                .one_login_layout_f_card_password_login_4fp, container, false);
        // The host activity is cast to FullPageLoginActivity; any other host would throw
        // ClassCastException here.
        if (isAdded()) {
            ((FullPageLoginActivity) getActivity()).setBackBtnVisible(true);
            ((FullPageLoginActivity) getActivity()).setFooterVisiblity(View.VISIBLE);
        }
        initView(view);
        initListener();
        // First view after attach: the four sections slide in, and the keyboard and scroll wait
        // for the animation to end.
        if (pendingEntranceAnim) {
            pendingEntranceAnim = false;
            List<View> animationViews = new ArrayList<>();
            animationViews.add(view.findViewById(R.id.rl_section1));
            animationViews.add(view.findViewById(R.id.rl_section2));
            animationViews.add(view.findViewById(R.id.rl_section3));
            animationViews.add(view.findViewById(R.id.rl_section4));
            startRightEntranceAnm(animationViews, new LoginAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation can finish after the fragment has left its activity, when
                    // getActivity would return null, so the work is skipped then.
                    if (isAdded()) {
                        KeyboardHelper.showInputMethod(getActivity(), passwordInput);
                        // Scrolls to the bottom 200 ms after the keyboard is requested rather than
                        // at once.
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        }, 200);
                    }
                }
            });
        } else {
            // Without animation the keyboard is shown and the view scrolled to the bottom straight
            // away.
            if (isAdded()) {
                KeyboardHelper.showInputMethod(getActivity(), passwordInput);
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }

        // Analytics event for entering this page, tagged with the cell and the selected country
        // code.
        OmegaUtil.sendEvent("Brazil_psg_enter_passcode_sw", messenger.getCell(), CountryManager
                .getInstance().getelectSCountryCode(mContext));

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        pendingEntranceAnim = true;
    }

    /**
     * true writes back the plaintext kept by PasswordUtils.setTempPassword; false empties the
     * field and restores the hint. Either way the field takes focus.
     */
    private void resetPasswordInput(boolean isTempPassword) {
        if (isTempPassword) {
            passwordInput.setText(PasswordUtils.getTempPassword());
            passwordInput.requestFocus();
        } else {
            passwordInput.setHint(mContext.getString(R.string.one_login_str_please_pw));
            passwordInput.setText("");
            passwordInput.requestFocus();
        }
    }

    /**
     * Same sequence as the valid branch of SubmitClickListener: lock the UI, clear the error, then
     * start the key fetch.
     */
    private void startLogin(String password) {
        showLoading();
        hideError();
        fetchPublicKey2(mContext, password);
    }

    /**
     * Hides submit behind the dot animation and makes forgot unclickable, so a forgot-password
     * request can't start while a login is in flight.
     */
    private void showLoading() {
        disableSubmit();
        dotLoadingView.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.INVISIBLE);
        forgotButton.setClickable(false);
        dotLoadingAnim.start();
    }

    /**
     * Forgot-password counterpart of showLoading; submit is disabled too, so neither action can
     * start twice.
     */
    private void showForgotLoading() {
        disableSubmit();
        forgotLoadingView.setVisibility(View.VISIBLE);
        forgotButton.setVisibility(View.INVISIBLE);
        forgotButton.setClickable(false);
        forgotLoadingAnim.start();
    }

    /**
     * Undoes both loading states whichever one was started, and always re-enables submit, even for
     * an invalid or empty password; callers that need it disabled must call disableSubmit
     * afterwards.
     */
    private void hideLoading() {
        enableSubmit();
        dotLoadingAnim.stop();
        forgotLoadingAnim.stop();
        dotLoadingView.setVisibility(View.GONE);
        forgotLoadingView.setVisibility(View.GONE);
        forgotButton.setClickable(true);
        forgotButton.setVisibility(View.VISIBLE);
        submitButton.setVisibility(View.VISIBLE);
    }

    private void enableSubmit() {
        // getResources throws once the fragment is detached, and these methods are reached from
        // network callbacks, hence the isAdded guard.
        if (isAdded()) {
            submitButton.setEnabled(true);
            submitButton.setTextColor(getResources().getColor(R.color
                    .one_login_color_fullpage_phone_next_enable));
        }
    }

    private void disableSubmit() {
        if (isAdded()) {
            submitButton.setEnabled(false);
            submitButton.setTextColor(getResources().getColor(R.color
                    .one_login_color_transparent_gray2));
        }
    }

    /**
     * Submit starts disabled until the text watcher sees a valid password. Both loading views must
     * have an AnimationDrawable background or the casts fail.
     */
    @Override
    protected void initView(View view) {
        submitButton = (TextView) view.findViewById(R.id.submit);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        passwordInput = (EditText) view.findViewById(R.id.login_phone_password);
        passwordInput.requestFocus();
        disableSubmit();
        mErrorTv = (TextView) view.findViewById(R.id.tv_error);
        showPasswordButton = (ImageView) view.findViewById(R.id.login_showPassWord_btn);
        dotLoadingView = view.findViewById(R.id.dot_loading);
        forgotLoadingView = view.findViewById(R.id.forgot_loading);
        dotLoadingView.setVisibility(View.GONE);
        dotLoadingAnim = (AnimationDrawable) dotLoadingView.getBackground();
        forgotLoadingAnim = (AnimationDrawable) forgotLoadingView.getBackground();
        forgotButton = (TextView) view.findViewById(R.id.login_forgot);
        // The reveal icon only appears once there is text; the watcher keeps this in step
        // afterwards.
        showPasswordButton.setVisibility(TextUtils.isEmpty(passwordInput.getText()) ? View
                .INVISIBLE : View.VISIBLE);
        passwordInput.setTypeface(Typeface.DEFAULT);
    }

    @Override
    protected void initListener() {
        // The watcher is the only thing that enables submit during typing.
        passwordInput.addTextChangedListener(new PasswordTextWatcher());
        // The callback refuses to create an action mode, so no copy/cut/paste selection menu opens
        // on the password field.
        passwordInput.setCustomSelectionActionModeCallback(new SelectionMenuBlocker());
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "mPassWordEditText focus: " + hasFocus);
            }
        });
        submitButton.setOnClickListener(new SubmitClickListener());
        showPasswordButton.setOnClickListener(new PasswordVisibilityToggle());
        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPassword();
            }
        });
    }

    /**
     * Stale credentials are cleared from the messenger first, because getCode passes the messenger
     * on to the next page.
     */
    private void forgotPassword() {
        showForgotLoading();
        OmegaSDK.trackEvent("tone_p_x_pswd_forget_ck");
        messenger.setPassword(null);
        messenger.setRsakey(null);
        getCode();
        // Analytics event for the forgot-password tap with the same cell and country code as the
        // page event.
        OmegaUtil.sendEvent("Brazil_psg_forget_passcode_ck", messenger.getCell(), CountryManager
                .getInstance().getelectSCountryCode(mContext));
    }

    @Override
    protected void initData() {
        // The messenger arrives serialized in the arguments and is replaced by cloneObj's result.
        // With no arguments a blank messenger is used and scene stays null.
        Bundle bundle = getArguments();
        if (null != bundle) {
            messenger = (FragmentMessenger) ((FragmentMessenger) bundle.getSerializable
                    ("key_fragment_messenger")).cloneObj();
            scene = messenger.getScene();
        }
        if (null == messenger) {
            messenger = new FragmentMessenger();
        }
    }


    /**
     * Maps the scene before asking for a code. Example: scene "20" makes the messenger scene "21",
     * smsType 2 and next page 18; scene "18" becomes "14" with smsType 0 and next page 1; any
     * other scene keeps its value with smsType 0 and page 1.
     */
    public void getCode() {
        if ("18".equals(scene)) {
            messenger.setScene("14");
        }
        int smsType = 0;
        if ("20".equals(scene)) {
            messenger.setScene("21");
            smsType = 2;
        }
        int nextPageId = (smsType == 0) ? 1 : 18;

        GetCodeParam param = new GetCodeParam(mContext);
        param.cell = messenger.getCell();
        param.smstype = smsType;
        param.email = messenger.getEmail();
        param.scene = messenger.getScene();
        // Final copy so the anonymous listener below can read the chosen page.
        final int alterType = nextPageId;
        LoginStore.getInstance().fetchSMSCode(param,
                true, new ResponseListener<ResponseInfo>() {
                    @Override
                    public void onSuccess(ResponseInfo response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onFail(Throwable t) {
                        Log.d(TAG, "fetchSMSCode onFail: " + t);
                        ToastHelper.showShortError(mContext, R.string.one_login_str_send_faild);
                        hideLoading();
                    }

                    public void handleResponse(ResponseInfo response) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("key_fragment_messenger", messenger);
                        // A missing errno is treated as -101 instead of being parsed; a
                        // non-numeric errno would make Integer.valueOf throw.
                        int errno = (response.getErrno() == null ? -101 : Integer.valueOf(response
                                .getErrno()));
                        switch (errno) {
                            // Success and ERRNO_CODE_SENDED both record the phone and email hints
                            // from the reply and move to the page chosen above; the latter also
                            // shows the server message if one is given.
                            case 0:
                                messenger.setEmailHint(response.getEmail());
                                messenger.setPhoneHint(response.getCell());
                                transform(3, alterType, bundle);
                                break;
                            case ErrorNum.ERRNO_CODE_SENDED:
                                if (!TextUtils.isEmpty(response.getError())) {
                                    ToastHelper.showShortInfo(mContext, response.getError());
                                }
                                messenger.setEmailHint(response.getEmail());
                                messenger.setPhoneHint(response.getCell());
                                transform(3, alterType, bundle);
                                break;
                            // 1003 opens the captcha with request code 1002; onActivityResult
                            // calls getCode again when it returns 1201.
                            case 1003:
                                CaptchaManager.startCaptcha(PasswordLoginFragment4FP.this, 1002, bundle);
                                break;
                            default:
                                // Server error text is preferred; a generic string is shown only
                                // when it is empty.
                                if (!TextUtils.isEmpty(response.getError())) {
                                    ToastHelper.showShortInfo(mContext, response
                                            .getError());
                                } else {
                                    ToastHelper.showShortInfo(mContext, R.string
                                            .one_login_str_setvice_wander_tip);
                                }
                                break;
                        }
                        // Runs after every errno branch, including those that already moved on, so
                        // the loading state never outlives the reply.
                        hideLoading();
                    }
                });
    }

    /**
     * 获取公钥
     */
    private void fetchPublicKey2(final Context context, final String password) {
        // Asks for a public key for this cell and email; both keys are saved, and the password is
        // encrypted only after a reply with errno 0.
        GetPublicKeyParam param = new GetPublicKeyParam(context)
                .setCell(messenger.getCell())
                .setEmail(messenger.getEmail());
        LoginStore.getInstance().fetchPublicKey(param, new ResponseListener<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo response) {
                handleResponse(response);
            }

            @Override
            public void onFail(Throwable t) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                ToastHelper.showShortError(mContext, R.string.one_login_str_send_faild);
                hideLoading();
            }

            public void handleResponse(ResponseInfo response) {
                switch (Integer.valueOf(response.getErrno())) {
                    case 0:
                        //get the key to encode the password
                        final String publicKey = response.getPubkey();
                        final String rsaKey = response.getRsakey();
                        String encPass = null;
                        // Both keys are stored through putAndSave before encryption is tried, so
                        // they stay saved even if encryption then fails.
                        LoginStore.getInstance().putAndSave(context, "pubkey", publicKey);
                        LoginStore.getInstance().putAndSave(context, "rsakey", rsaKey);
                        try {
                            encPass = Crytor.encodePassword(publicKey, password);
                        } catch (Exception e) {
                            Log.d(TAG, e.getMessage(), e);
                            LoginProgressDialog.dismissProgressDialogFragmentSafely();
                            ToastHelper.showShortError(mContext, R.string.one_login_str_send_faild);
                            hideLoading();
                            // Leaves the switch so no login is posted after an encryption failure.
                            break;
                        }
                        final String finalPassword = password;
                        final String finalEncPass = encPass;
                        // The login call is posted 10 ms later on the handler instead of being
                        // made inside this callback.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loginWithPassword(context, finalEncPass, rsaKey, finalPassword);
                            }
                        }, 10);
                        break;
                    default:
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        ToastHelper.showShortError(mContext, response.getError());
                        hideLoading();
                        break;

                }
            }
        });
    }

    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * fragment.
     */
    Handler handler = new Handler();

    /**
     * 使用密码登录
     */
    private void loginWithPassword(final Context context, String finalEncPass, String rsaKey, String
            password) {
        // The encrypted password and RSA key go into the messenger, and the scene is reset from
        // the field since getCode may have changed it; the plaintext is kept only for the 1003
        // branch.
        messenger.setRsakey(rsaKey);
        messenger.setPassword(finalEncPass);
        messenger.setScene(scene);
        ResponseListener<ResponseInfo> listener = new ResponseListener<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo response) {
                handleResponse(response);
            }

            @Override
            public void onFail(Throwable t) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                ToastHelper.showShortError(mContext, R.string.one_login_str_send_faild);
                hideLoading();
            }

            public void handleResponse(ResponseInfo response) {
                // Missing errno defaults to -101, as in getCode.
                final int errno = response.getErrno() == null ? -101 : Integer.valueOf(response.getErrno());
                final Bundle bundle = new Bundle();
                switch (errno) {
                    // Success stores phone and country code, then hands control on through
                    // onFinishOrJump before requesting fresh user info; the loading views are left
                    // as they are.
                    case 0:
                        //登录成功，获取最新用户信息
                        LoginStore.setPhone(messenger.getCell());
                        LoginStore.setCountryCode(PhoneUtils.getECountryCode(getContext()));
                        ToastHelper.showShortCompleted(context, R.string.one_login_str_login_success);
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        onFinishOrJump();
                        CoreController.getInfo(context);
                        hideError();
                        break;
                    // setText("") runs the text watcher first, which hides any error and disables
                    // submit; showError comes after it so the message stays. hideLoading
                    // re-enables submit, so disableSubmit is called again last.
                    case ErrorNum.ERRNO_PW_WRONG:
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        passwordInput.setText("");
                        showError(response.getError());
                        hideLoading();
                        disableSubmit();
                        break;
                    // The plaintext password is kept by PasswordUtils so resetPasswordInput(true)
                    // can put it back later; the messenger then goes to page 5.
                    case 1003:
                        //将密码保存在临时内存中
                        PasswordUtils.setTempPassword(password);
                        bundle.putSerializable("key_fragment_messenger", messenger);
                        transform(3, 5, bundle);
                        break;
                    // Applies the same scene mapping as getCode ("18" to "14", "20" to "21") and
                    // moves to page 1 with the server's error shown.
                    case -418:
                        if ("18".equals(scene)) {
                            messenger.setScene("14");
                        }
                        if ("20".equals(scene)) {
                            messenger.setScene("21");
                        }
                        bundle.putSerializable("key_fragment_messenger", messenger);
                        transform(3, 1, bundle);
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        ToastHelper.showShortError(mContext, response.getError());
                        hideLoading();
                        break;
                    // Moves to page 19 with the current messenger.
                    case -127:
                        bundle.putSerializable("key_fragment_messenger", messenger);
                        transform(3, 19, bundle);
                        hideLoading();
                        break;
                    default:
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        ToastHelper.showShortError(mContext, response.getError());
                        hideLoading();
                        break;
                }
            }
        };

        // Scene "20" uses globalLogin with GlobalLoginParam and every other scene uses
        // passwordLogin; both send the same five messenger fields to the same listener.
        if ("20".equals(scene)) {
            GlobalLoginParam param = new GlobalLoginParam(context)
                    .setPassword(messenger.getPassword())
                    .setCell(messenger.getCell())
                    .setEmail(messenger.getEmail())
                    .setRsakey(messenger.getRsakey())
                    .setScene(messenger.getScene());
            LoginStore.getInstance().globalLogin(param, listener);
        } else {
            PasswordParam param = new PasswordParam(context)
                    .setPassword(messenger.getPassword())
                    .setCell(messenger.getCell())
                    .setEmail(messenger.getEmail())
                    .setRsakey(messenger.getRsakey())
                    .setScene(messenger.getScene());
            LoginStore.getInstance().passwordLogin(param, listener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the captcha request with result 1201 retries the code request; other results are
        // ignored.
        if (requestCode == 1002
                && resultCode == 1201) {
            getCode();
        }
    }

    /**
     * On each edit it clears the error, sets submit by PasswordUtils.isValid, and shows the reveal
     * icon only for non-empty text.
     */
    private class PasswordTextWatcher extends OneLoginTextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            hideError();
            if (PasswordUtils.isValid(editable.toString())) {
                enableSubmit();
            } else {
                disableSubmit();
            }
            showPasswordButton.setVisibility(TextUtils.isEmpty(editable) ? View.INVISIBLE : View
                    .VISIBLE);
        }
    }

    /**
     * Switches between masked and plain text. The cursor position is read before
     * setTransformationMethod and set again afterwards so the caret stays where it was.
     */
    class PasswordVisibilityToggle implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (passwordVisible) {
                int selectionEnd = passwordInput.getSelectionEnd();
                passwordInput.setTransformationMethod(new PasswordTransformationMethod());
                passwordInput.setSelection(selectionEnd);
                showPasswordButton.setImageResource(R.drawable
                        .one_login_img_card_icon_login_password_hide_3x);
                passwordVisible = false;
            } else {
                int selectionEnd = passwordInput.getSelectionEnd();
                passwordInput.setTransformationMethod(null);
                passwordInput.setSelection(selectionEnd);
                showPasswordButton.setImageResource(R.drawable
                        .one_login_img_card_icon_login_password_display_3x);
                // Analytics event only on reveal, not on hide.
                OmegaSDK.trackEvent("tone_p_x_pswd_clear_ck");
                passwordVisible = true;
            }
        }
    }

    /**
     * Returning false from onCreateActionMode cancels the action mode, so the other callbacks are
     * not reached in practice.
     */
    class SelectionMenuBlocker implements ActionMode.Callback {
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


    /**
     * Sends an analytics event, then either shows an empty error for an invalid password or starts
     * the key fetch and login as startLogin does.
     */
    class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            OmegaSDK.trackEvent("tone_p_x_login_next_ck");
            String password = passwordInput.getText().toString();
            if (!PasswordUtils.isValid(password)) {
                showError("");
            } else {
                showLoading();
                hideError();
                fetchPublicKey2(mContext, password);
            }
        }
    }

}
