/*
 * Shows the code-entry step of the full-page login flow, sends the entered code to LoginStore and
 * routes on the result. The FragmentMessenger read in onCreate carries the cell, email, scene and
 * tokens into every request. Later steps write the code, sms type and email hint into it and pass
 * it on in a Bundle. When the code input reports a complete code, verifyCode picks a token request
 * for scene "12" and a code login for any other scene, and the resend path restarts a 60-second
 * ResendTimer. An SMS content observer is registered in onAttach and unregistered in onDestroy,
 * and a passed captcha re-requests the code through onActivityResult.
 */
package com.didi.one.login.fullpage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ScrollView;
import android.widget.TextView;

import com.didi.one.login.CoreController;
import com.didi.one.login.base.FragmentMessenger;
import com.didi.one.login.base.LoginBaseFragment;
import com.didi.one.login.model.ErrorNum;
import com.didi.one.login.model.GetCodeParam;
import com.didi.one.login.model.GetTokenParamV2;
import com.didi.one.login.model.GlobalLoginParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.LoginCodeGetter;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.util.CaptchaManager;
import com.didi.one.login.util.KeyboardHelper;
import com.didi.one.login.util.PhoneUtils;
import com.didi.one.login.utils.LoginAnimationListener;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.view.CodeInputView;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmailCodeFragment4Fp extends LoginBaseFragment {

    public static final String TAG = "EmailCodeFragment4Fp";

    /**
     * Drives the retry button's enabled state, label and colour from a CountDownTimer. The
     * fragment is held weakly, so the running timer does not keep the fragment strongly reachable.
     */
    class ResendTimer extends CountDownTimer {
        WeakReference<EmailCodeFragment4Fp> fragmentRef;

        public ResendTimer(long millisInFuture, long countDownInterval, EmailCodeFragment4Fp fragment) {
            super(millisInFuture, countDownInterval);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            EmailCodeFragment4Fp fragment = fragmentRef.get();
            // Ticks can arrive before the view exists, after the fragment is detached or after it
            // is collected; getResources needs an attached fragment, so each of these cases
            // returns early.
            if (fragment == null || fragment.retryButton == null || (!fragment.isAdded())) {
                return;
            }
            fragment.retryButton.setEnabled(false);
            // Integer division truncates, so 59,500 ms left shows as 59.
            int secondsLeft = (int) (millisUntilFinished / 1000);
            fragment.retryButton.setText(String.format(fragment.getResources()
                    .getString(R.string.one_login_str_resend_str2), secondsLeft));
            fragment.retryButton.setTextColor(fragment.getResources()
                    .getColor(R.color.one_login_color_translate_gray));
        }

        @Override
        public void onFinish() {
            // Same guard as onTick; when it passes, the button becomes clickable again with the
            // blue retry label.
            EmailCodeFragment4Fp fragment = fragmentRef.get();
            if (fragment == null || fragment.retryButton == null || (!fragment.isAdded())) {
                return;
            }
            fragment.retryButton.setEnabled(true);
            fragment.retryButton.setText(fragment.getString(R.string.one_login_str_click_retry));
            fragment.retryButton.setTextColor(fragment.getResources()
                    .getColor(R.color.one_login_color_blue));
        }
    }

    private ResendTimer resendTimer = null;
    /**
     * Full countdown length, 60 s, used with a 1000 ms tick interval wherever a ResendTimer is
     * created.
     */
    private long countDownMillis = 60 * 1000;
    /**
     * Set in onAttach and cleared in onActivityCreated, so the timer starts once per attach and
     * not on every view rebuild.
     */
    private boolean needStartTimer = false;
    /**
     * Stops a second token request while one is in flight; it is cleared when the activity is
     * missing, on network failure and when a result is handled.
     */
    private boolean tokenFetching = false;

    private FragmentMessenger messenger;
    private TextView inputDescView;
    private TextView retryButton;
    private CodeInputView codeInput;
    private ScrollView scrollView;

    /**
     * Makes the slide-in animation play only on the first view built after attach.
     */
    private boolean needEntranceAnim = false;

    private int smsType;

    private LoginCodeGetter codeGetter;
    /**
     * SMS codes from the observer reach the input only while this is true.
     */
    private boolean autoFillCode = false;
    /**
     * Cleared after a successful login so later input completions no longer trigger verification.
     */
    private boolean inputEnabled = true;

    @Override
    public void onAttach(Context context) {
        Log.i(TAG, "onAttach");
        super.onAttach(context);

        needStartTimer = true;
        needEntranceAnim = true;

        // The Handler is created on the thread running onAttach. The callback fills the input only
        // when autoFillCode is set.
        codeGetter = new LoginCodeGetter(new Handler(), mContext, new LoginCodeGetter.Callback() {
            @Override
            public void onReceive(String code) {
                Log.d("code", code);
                if (autoFillCode) {
                    codeInput.setCode(code);
                }
            }
        });

        // Watches the SMS provider and its descendant URIs; this registration is paired with the
        // unregister call in onDestroy.
        mContext.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true,
                codeGetter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        OmegaSDK.trackEvent("tone_p_x_wlogin_wcode_sw");

        Bundle arg = getArguments();
        if (arg != null) {
            // Works on the object returned by cloneObj rather than on the argument itself, and all
            // later writes go to that object.
            messenger = (FragmentMessenger) ((FragmentMessenger) arg
                    .getSerializable("key_fragment_messenger")).cloneObj();
        }
        // Without arguments an empty messenger is used, so later getters are called on a non-null
        // object.
        if (messenger == null) {
            messenger = new FragmentMessenger();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");

        // Assumes the host activity is a FullPageLoginActivity; the cast would fail for any other
        // host.
        if (isAdded()) {
            ((FullPageLoginActivity) getActivity()).setBackBtnVisible(true);
            ((FullPageLoginActivity) getActivity()).setFooterVisiblity(View.VISIBLE);
        }
        // Fixed sms type sent with code login and resend requests, and stored in the messenger
        // before the bind-email and account-check steps.
        smsType = 2;

        View view = inflater.inflate(R.layout.fragment_email_code_4fp, container, false);
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        if (needStartTimer) {
            // An existing timer is reused; start runs it again from the full 60 s.
            if (resendTimer == null) {
                resendTimer = new ResendTimer(countDownMillis, 1000, this);
            }
            resendTimer.start();

            needStartTimer = false;
        }
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();

        // The timer reference is dropped and the observer registered in onAttach is removed, but
        // only if codeGetter was created.
        resendTimer = null;
        if (codeGetter != null) {
            mContext.getContentResolver().unregisterContentObserver(codeGetter);
        }
    }

    @Override
    public void onDetach() {
        Log.i(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(View view) {
        inputDescView = (TextView) view.findViewById(R.id.tv_input_des);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        retryButton = (TextView) view.findViewById(R.id.tv_retry);
        codeInput = (CodeInputView) view.findViewById(R.id.code_input);
        // Fills the error view field inherited from LoginBaseFragment, which showError and
        // hideError then act on.
        mErrorTv = (TextView) view.findViewById(R.id.tv_error);

        codeInput.setFocus(1);

        // The three sections slide in once; 200 ms after the animation ends the scroll view jumps
        // to its bottom.
        if (needEntranceAnim) {
            needEntranceAnim = false;
            List<View> animViews = new ArrayList<>();
            animViews.add(view.findViewById(R.id.rl_section1));
            animViews.add(view.findViewById(R.id.rl_section2));
            animViews.add(view.findViewById(R.id.rl_section3));
            startRightEntranceAnm(animViews, new LoginAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, 200);
                }
            });
        }

        // With no email hint, the description keeps the text set by the layout.
        if (!TextUtils.isEmpty(messenger.getEmailHint())) {
            inputDescView.setText(getString(R.string.one_login_code_send_to, messenger.getEmailHint()));
        }
        retryButton.setVisibility(View.GONE);

        // The event carries the cell and the selected country code.
        OmegaUtil.sendEvent("Brazil_psg_verify_code_sw",
                messenger.getCell(),
                CountryManager.getInstance().getelectSCountryCode(mContext));
    }

    @Override
    protected void initListener() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSmsCode();
            }
        });

        // A complete code is verified only while inputEnabled is true.
        codeInput.setInputCompleteListener(new CodeInputView.InputCompleteListener() {
            @Override
            public void onInputComplete(String code) {
                if (inputEnabled) {
                    verifyCode(code);
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * Clears any shown error first. Scene "12" goes through the tokenFetching guard, so repeated
     * completions during a request are dropped; any other scene calls loginWithCode on every
     * completion.
     */
    private void verifyCode(String code) {
        hideError();
        if ("12".equals(messenger.getScene())) {
            if (!tokenFetching) {
                tokenFetching = true;
                loginWithToken(code);
            }
        } else {
            loginWithCode(code);
        }
    }

    /**
     * Sends cell, code, access token, id token, scene and email to fetchTokenV2. Success is
     * handled by handleTokenResult, and failure dismisses the dialog, clears the input, resets the
     * guard and shows a network error toast.
     */
    private void loginWithToken(final String code) {
        final String cell = messenger.getCell();
        if (getActivity() == null) {
            tokenFetching = false;
            return;
        }
        LoginProgressDialog.showDialog(getActivity(),
                getString(R.string.one_login_str_logining), false);
        GetTokenParamV2 param = new GetTokenParamV2(mContext).setCell(cell).setCode(code)
                .setAccess_token(messenger.getAccessToken())
                .setId_token(messenger.getIdToken())
                .setScene(messenger.getScene())
                .setEmail(messenger.getEmail());
        LoginStore.getInstance().fetchTokenV2(param, new ResponseListener<ResponseInfo>() {

            @Override
            public void onSuccess(ResponseInfo info) {
                Log.d(TAG, "fetchTokenV2 onSuccess: " + info);
                handleTokenResult(info, cell);
            }

            @Override
            public void onFail(Throwable e) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                Log.d(TAG, "fetchToken onFail: " + e);
                codeInput.clearCode();
                tokenFetching = false;
                ToastHelper.showShortError(mContext, R.string.one_login_str_net_work_fail);
            }
        });
    }

    /**
     * Resets the in-flight guard, dismisses the dialog and clears the input if still added. Then
     * it maps errno to a "status" entry: 0 for a wrong code, 1 for success, none for other codes.
     * The tracking event is sent in every case; for example, errno "0" records status 1 and calls
     * onLoginSuccess.
     */
    private void handleTokenResult(ResponseInfo info, String cell) {
        int errno = Integer.parseInt(info.getErrno());

        tokenFetching = false;

        Map<String, Object> map = new HashMap<>();
        LoginProgressDialog.dismissProgressDialogFragmentSafely();

        if (isAdded()) {
            codeInput.clearCode();
        }

        switch (errno) {
            case ErrorNum.ERRNO_CODE_WRONG:
                map.put("status", 0);
                showError(info.getError());
                break;
            case 0:
                map.put("status", 1);
                onLoginSuccess(cell);
                break;
            default:
                showError(info.getError());
                break;
        }
        OmegaSDK.trackEvent("tone_p_x_code_autologinfull_ck", map);
    }

    /**
     * Unlike loginWithToken there is no in-flight guard here. If the activity is gone it returns
     * before any dialog is shown.
     */
    private void loginWithCode(final String code) {
        final String cell = messenger.getCell();
        if (getActivity() == null) {
            return;
        }
        GlobalLoginParam param = new GlobalLoginParam(mContext)
                .setCode(code)
                .setCell(cell)
                .setSmstype(smsType)
                .setEmail(messenger.getEmail())
                .setScene(messenger.getScene());
        LoginProgressDialog.showDialog(getActivity(),
                getString(R.string.one_login_str_checking_please_wait), false);
        LoginStore.getInstance().globalLogin(param, new ResponseListener<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo info) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                if (isAdded()) {
                    codeInput.clearCode();
                }
                // A missing errno counts as -101 and falls to the default branch.
                int errno = info.getErrno() == null ? -101 : Integer.parseInt(info.getErrno());
                // Code 0 logs in with the messenger's cell. Codes -124 and -123 first save the
                // phone and the email from the response, then move on to the bind-email or email
                // page. Code -127 goes to the account check. Anything else, including the -101
                // used for a missing errno, shows the server error text.
                switch (errno) {
                    case 0:
                        onLoginSuccess(messenger.getCell());
                        break;
                    case -124:
                        LoginStore.setPhone(cell);
                        messenger.setEmailHint(info.getEmail());
                        goToBindEmail(code);
                        break;
                    case -123:
                        LoginStore.setPhone(cell);
                        messenger.setEmailHint(info.getEmail());
                        goToEmailPage(code);
                        break;
                    case -127:
                        goToAccountCheck(code);
                        break;
                    default:
                        showError(info.getError());
                        break;
                }
            }

            @Override
            public void onFail(Throwable e) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                if (isAdded()) {
                    codeInput.clearCode();
                }
                ToastHelper.showShortError(mContext, R.string.one_login_str_net_work_fail);
            }
        });
    }

    /**
     * Stores the code and sms type in the messenger so the next page receives them in the bundle
     * passed to transform.
     */
    private void goToBindEmail(String code) {
        messenger.setCode(code);
        messenger.setSmstype(smsType);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_fragment_messenger", messenger);
        transform(18, 4, bundle);
    }

    private void goToAccountCheck(String code) {
        messenger.setCode(code);
        messenger.setSmstype(smsType);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_fragment_messenger", messenger);
        transform(18, 19, bundle);
    }

    /**
     * Stores only the code, not the sms type. The second transform argument is 16 when the
     * messenger has no email hint and 17 when it has one.
     */
    private void goToEmailPage(String code) {
        messenger.setCode(code);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_fragment_messenger", messenger);
        if (TextUtils.isEmpty(messenger.getEmailHint())) {
            transform(1, 16, bundle);
        } else {
            transform(1, 17, bundle);
        }
    }

    /**
     * Phone and country code are saved before the activity check, so they are stored even when the
     * fragment has lost its activity.
     */
    private void onLoginSuccess(String cell) {
        LoginStore.setPhone(cell);
        LoginStore.setCountryCode(PhoneUtils.getECountryCode(getContext()));
        hideError();

        if (getActivity() == null) {
            return;
        }

        LoginProgressDialog.dismissProgressDialogFragmentSafely();

        // When LoginStore.getPop() returns "1" the flow moves to another page; otherwise input is
        // locked, the keyboard is hidden, onFinishOrJump runs and a success toast is shown.
        if ("1".equals(LoginStore.getPop())) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_fragment_messenger", messenger);
            transform(1, 4, bundle);
        } else {

            if (isAdded()) {
                inputEnabled = false;
                KeyboardHelper.hideInputMethod(getActivity(), codeInput);
                onFinishOrJump();
            }
            ToastHelper
                    .showShortCompleted(getActivity(), R.string.one_login_str_login_success);
            LoginProgressDialog.dismissProgressDialogFragmentSafely();
        }
        // Reached after either branch, with whatever getActivity returns at that point.
        CoreController.getInfo(getActivity());
    }

    /**
     * Does nothing when not attached. It restarts the countdown before sending, so the timer runs
     * whether or not the request succeeds.
     */
    private void requestSmsCode() {
        if ((!isAdded())) {
            return;
        }

        LoginProgressDialog.showDialog(getActivity(), getString(R.string.one_login_str_getting_code_please_wait), false);

        if (resendTimer == null) {
            resendTimer = new ResendTimer(countDownMillis, 1000, this);
        } else {
            // A direct onTick with the full duration sets the 60-second label at once, before
            // start runs the timer again.
            resendTimer.onTick(countDownMillis);
        }
        resendTimer.start();

        GetCodeParam param = new GetCodeParam(mContext);
        param.cell = messenger.getCell();
        param.smstype = smsType;
        param.email = messenger.getEmail();
        param.scene = messenger.getScene();

        // The request carries the messenger's cell, email and scene plus this fragment's sms type.
        LoginStore.getInstance().fetchSMSCode(param, true, new ResponseListener<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo info) {
                // A missing errno stays at -101 and falls to the default branch.
                int errno = -101;
                if (info.getErrno() != null) {
                    errno = Integer.valueOf(info.getErrno());
                }
                // The email hint is replaced only when the response has a non-empty email.
                if (!TextUtils.isEmpty(info.getEmail())) {
                    messenger.setEmailHint(info.getEmail());
                }
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                // Code 0 needs no message. The already-sent code shows the server text if there is
                // any, and 1003 opens the captcha with request code 1003 and the messenger in its
                // bundle. Every other code shows the server text or a generic tip.
                switch (errno) {
                    case 0:
                        break;
                    case ErrorNum.ERRNO_CODE_SENDED:
                        if (!TextUtils.isEmpty(info.getError())) {
                            ToastHelper.showShortInfo(mContext, info.getError());
                        }
                        break;
                    case 1003:
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("key_fragment_messenger", messenger);
                        CaptchaManager.startCaptcha(EmailCodeFragment4Fp.this,
                                1003, bundle);
                        break;
                    default:
                        if (!TextUtils.isEmpty(info.getError())) {
                            ToastHelper.showShortInfo(mContext, info.getError());
                        } else {
                            ToastHelper.showShortInfo(mContext, R.string.one_login_str_setvice_wander_tip);
                        }
                        break;
                }
            }

            @Override
            public void onFail(Throwable e) {
                // The countdown started above keeps running after this failure toast.
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                Log.d(TAG, "fetchSMSCode onFail: " + e);
                ToastHelper.showShortInfo(mContext, R.string.one_login_str_send_faild);
            }
        });
    }

    /**
     * Only request code 1003 with result 1201 triggers a new request; any other result leaves the
     * running countdown as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // captcha passed: request the code again
        if ((requestCode == 1003) && (resultCode == 1201)) {
            requestSmsCode();
        }
    }
}
