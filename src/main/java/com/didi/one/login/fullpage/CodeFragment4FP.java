/*
 * Runs the full-page screen where the user types a verification code: it shows the country code
 * and phone number, runs a resend countdown, requests new codes and submits the typed code to log
 * in. State travels in a FragmentMessenger copied from the arguments in onCreate; both the login
 * and code requests read it, and each onward screen gets it serialized under
 * "key_fragment_messenger" through transform. A complete code goes to loginWithCode, whose server
 * errno picks success handling, an alert, an inline error or a jump to another screen. Code
 * requests go through sendCode, which restarts ResendTimer and may pass through a captcha whose
 * result resends with the saved type.
 */
package com.didi.one.login.fullpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Html;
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
import com.didi.one.login.model.GlobalLoginParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.net.LoginAPI;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.util.CaptchaManager;
import com.didi.one.login.util.KeyboardHelper;
import com.didi.one.login.util.LoginApolloUtil;
import com.didi.one.login.util.PhoneUtils;
import com.didi.one.login.utils.LoginAnimationListener;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.view.CodeInputView;
import com.didi.one.login.view.LoginAlertDialog;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.one.login.webview.WebViewListener;
import com.didi.one.login.webview.WebViewListenerHolder;
import com.didi.one.login.webview.WebViewModelProxy;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CodeFragment4FP extends LoginBaseFragment {

    public static final String TAG = "CodeFragment4FP";

    private ResendTimer resendTimer = null;

    /**
     * Countdown length in milliseconds; 60000 gives a 60-second resend wait, and ResendTimer also
     * derives its 20-second threshold from it.
     */
    private long timeoutMillis = 60 * 1000;

    private FragmentMessenger messenger;

    private TextView phoneText;
    private TextView retryText;
    private TextView notReceivedText;
    private ScrollView scrollView;
    private CodeInputView codeInput;
    private TextView lawText;
    private TextView cancelPhoneText;
    /**
     * Both flags are set only in onAttach and cleared once used, so a view rebuilt without a new
     * attach skips the entrance animation and the automatic timer start.
     */
    private boolean needStartTimer = false;
    private boolean needEntranceAnimation = false;
    /**
     * Captured once in initData; the setScene("20") in goToGrabbedPhoneFlow does not update this
     * field, while ResendTimer reads the scene from messenger on each tick.
     */
    private String scene;
    /**
     * Last requested code type, kept so that a passed captcha can resend the same type from
     * onActivityResult.
     */
    private int smsType;

    @Override
    public void onAttach(Context context) {
        Log.i(TAG, "onAttach");
        super.onAttach(context);
        needStartTimer = true;
        needEntranceAnimation = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        OmegaSDK.trackEvent("tone_p_x_wlogin_wcode_sw");
        // Must run before onCreateView, because initView reads messenger for the phone number and
        // scene.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // The host must be a FullPageLoginActivity; another host makes these casts throw
        // ClassCastException.
        if (isAdded()) {
            ((FullPageLoginActivity) getActivity()).setBackBtnVisible(true);
            ((FullPageLoginActivity) getActivity()).setFooterVisiblity(View.VISIBLE);
        }

        View rootView = inflater.inflate(R.layout.one_login_layout_f_code_full_page, container,
                false);
        initView(rootView);
        initListener();

        if (needEntranceAnimation) {
            needEntranceAnimation = false;
            List<View> fadeInViews = new ArrayList<>();

            fadeInViews.add(rootView.findViewById(R.id.rl_section1));
            fadeInViews.add(rootView.findViewById(R.id.rl_section2));
            fadeInViews.add(rootView.findViewById(R.id.rl_section3));

            startRightEntranceAnm(fadeInViews, new LoginAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Scrolls to the bottom 200 ms after the last animation callback so the lower
                    // sections come into view.
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }, 200);
                }
            });
        }

        return rootView;
    }

    private void requestVoiceCode() {
        if (isAdded()) {
            // Clears any stored code before asking for a new one; type 2 later routes to transform
            // target 18 on success.
            messenger.setCode(null);
            sendCode(2);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // Starts the countdown once per attach; if sendCode already created a timer, the same
        // instance is restarted.
        if (needStartTimer) {
            if (resendTimer == null) {
                resendTimer = new ResendTimer(timeoutMillis, 1000, this);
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
        // Drops the timer reference; the next sendCode builds a new ResendTimer.
        resendTimer = null;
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
    protected void initView(View rootView) {
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
        // 拼接国家码和手机号码
        String cell = CountryManager.getInstance().getSelectContry(mContext).code + " "
                + messenger.getCell();
        phoneText.setText(cell);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        retryText = (TextView) rootView.findViewById(R.id.tv_retry);
        notReceivedText = (TextView) rootView.findViewById(R.id.tv_not_received);
        codeInput = (CodeInputView) rootView.findViewById(R.id.code_input);
        mErrorTv = (TextView) rootView.findViewById(R.id.tv_error);
        lawText = (TextView) rootView.findViewById(R.id.login_law);
        cancelPhoneText = (TextView) rootView.findViewById(R.id.tv_cancel_phone);

        codeInput.setFocus(1);

        String lawPrompFront = getResources().getString(R.string.one_login_str_login_law_prompt_front);
        String lawPrompBack = getResources().getString(R.string.one_login_str_login_law_prompt_back);

        // Only the back part is wrapped in a font tag, so just it renders blue; the click listener
        // covers the whole TextView.
        lawText.setText(Html.fromHtml(lawPrompFront +
                "<font color=\"#00B0FF\">" + lawPrompBack + "</font>"));

        // INVISIBLE rather than GONE keeps the law text's layout space when it is hidden.
        if ("1".equals(LoginStore.getUserType())) {
            lawText.setVisibility(View.VISIBLE);
        } else {
            lawText.setVisibility(View.INVISIBLE);
        }

        // The cancel link stays visible only when the flag is allowed (default true) and the scene
        // is "15"; for example scene "12" hides it even when the flag allows.
        if (!LoginApolloUtil.allow(LoginApolloUtil.ONE_BRAZIL_SNATCH_LOGIN, true)) {
            cancelPhoneText.setVisibility(View.GONE);
        } else if (!"15".equals(scene)) {
            cancelPhoneText.setVisibility(View.GONE);
        }
        OmegaUtil.sendEvent("Brazil_psg_verify_code_sw", messenger.getCell(), CountryManager.getInstance().getelectSCountryCode(mContext));
    }

    @Override
    protected void initListener() {
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry link requests type 0; ResendTimer disables it while counting, so taps
                // only act after onFinish.
                sendCode(0);
            }
        });

        notReceivedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVoiceCode();
            }
        });

        codeInput.setInputCompleteListener(new CodeInputView.InputCompleteListener() {
            @Override
            public void onInputComplete(String code) {
                onCodeInputComplete(code);
            }
        });

        lawText.setOnClickListener(new LawLinkClickListener());

        cancelPhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToGrabbedPhoneFlow();
                // The event reads the cell after navigation, which is unaffected because
                // goToGrabbedPhoneFlow changes only the code and scene.
                new OmegaUtil("Brazil_grabbed_phone_noUse_ck").add("phone", messenger.getCell()).send();
            }
        });
    }

    private void goToGrabbedPhoneFlow() {
        // Clears the code and switches the shared messenger to scene "20" before handing it to
        // transform target 20.
        messenger.setCode(null);
        messenger.setScene("20");

        Bundle bundle = new Bundle();
        bundle.putSerializable("key_fragment_messenger", messenger);
        transform(1, 20, bundle);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Works on the object returned by cloneObj instead of the one stored in the arguments;
            // with no arguments an empty FragmentMessenger is used.
            this.messenger = (FragmentMessenger) ((FragmentMessenger) bundle.getSerializable("key_fragment_messenger")).cloneObj();
        }

        if (messenger == null) {
            messenger = new FragmentMessenger();
        }
        
        scene = messenger.getScene();
    }

    private void onCodeInputComplete(String code) {
        // Clears any earlier error before the new attempt so a stale message is not shown during
        // the request.
        hideError();
        loginWithCode(code);
    }

    private void loginWithCode(final String code) {

        // Captured before the request so the -124 and -123 branches store the number this attempt
        // used.
        final String phone = messenger.getCell();
        if (getActivity() == null) {
            return;
        }
        // The code is stored on messenger first because the param below and later jumps read it
        // from there.
        messenger.setCode(code);
        // smstype is fixed at 0 here, whatever type the last sendCode used.
        GlobalLoginParam param = new GlobalLoginParam(mContext)
                .setScene(messenger.getScene())
                .setCode(messenger.getCode())
                .setCell(messenger.getCell())
                .setPassword(messenger.getPassword())
                .setRsakey(messenger.getRsakey())
                .setUserphone(messenger.getUserphone())
                .setEmail(messenger.getEmail())
                .setSmstype(0)
                .setFirstName(messenger.getFirstname())
                .setLastName(messenger.getLastname())
                .setAccess_token(messenger.getAccessToken())
                .setId_token(messenger.getIdToken()).setSrvno(messenger.getSrvno());
        LoginProgressDialog.showDialog(getActivity(), getString(R.string
                        .one_login_str_checking_please_wait),
                false);
        LoginStore.getInstance().globalLogin(param, new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                handleGlobalLoginResponse((ResponseInfo) object);
            }

            @Override
            public void onFail(Throwable throwable) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                // The view may be gone by the time the callback runs, so the input is cleared only
                // while attached.
                if (isAdded()) {
                    codeInput.clearCode();
                }
                ToastHelper.showShortError(mContext, R.string.one_login_str_net_work_fail);
            }

            public void handleGlobalLoginResponse(ResponseInfo info) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                // The input is cleared on every server answer, success or failure, so the user
                // retypes after an error.
                if (isAdded()) {
                    codeInput.clearCode();
                }
                // A null or non-numeric errno counts as -101, as on the send path, and falls to
                // the default branch.
                int err;
                try {
                    err = Integer.parseInt(info.getErrno());
                } catch (NumberFormatException e) {
                    err = -101;
                }
                // Traced: errno "-124" stores the phone and email hint then opens target 4; "-123"
                // does the same but opens target 16 or 17; "0" runs onLoginSuccess; "-135" shows
                // an alert; anything else shows the server error inline.
                switch (err) {
                    case -135:
                        LoginAlertDialog.showAlertToLoginHome(info.getError(), mBaseActivity);
                        break;
                    case -124:
                        LoginStore.setPhone(phone);
                        messenger.setEmailHint(info.getEmail());
                        jumpToPasswordPage(code);
                        break;
                    case -123:
                        LoginStore.setPhone(phone);
                        messenger.setEmailHint(info.getEmail());
                        jumpToEmailPage(code);
                        break;
                    case 0:
                        onLoginSuccess(messenger.getCell());
                        break;
                    default:
                        showError(info.getError());
                        break;
                }
            }
        });
    }

    private void jumpToPasswordPage(String code) {
        messenger.setCode(code);
        // Resets smstype to 0 on the shared messenger before target 4 receives it.
        messenger.setSmstype(0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_fragment_messenger", messenger);
        transform(1, 4, bundle);
    }

    private void jumpToEmailPage(String code) {
        messenger.setCode(code);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_fragment_messenger", messenger);

        // An empty or null email hint picks target 16, a non-empty one target 17.
        if (TextUtils.isEmpty(messenger.getEmailHint())) {
            transform(1, 16, bundle);
        } else {
            transform(1, 17, bundle);
        }
    }

    /**
     * Records status 1 for errno 0, status 0 for ERRNO_CODE_WRONG, and no status for other values,
     * then sends the event with that map.
     */
    private void handleAutoLoginResponse(ResponseInfo info, String phone) {
        int errno = Integer.parseInt(info.getErrno());
        Map<String, Object> params = new HashMap<>();
        LoginProgressDialog.dismissProgressDialogFragmentSafely();
        if (isAdded()) {
            codeInput.clearCode();
        }
        switch (errno) {
            case 0:
                params.put("status", 1);
                onLoginSuccess(phone);
                break;
            case ErrorNum.ERRNO_CODE_WRONG:
                params.put("status", 0);
                showError(info.getError());
                break;
            default:
                showError(info.getError());
                break;
        }
        OmegaSDK.trackEvent("tone_p_x_code_autologinfull_ck", params);
    }

    private void onLoginSuccess(String phone) {
        // Phone and country code are saved before the activity check, so they persist even if the
        // activity has already gone.
        LoginStore.setPhone(phone);
        LoginStore.setCountryCode(PhoneUtils.getECountryCode(getContext()));
        hideError();
        if (getActivity() == null) {
            return;
        }

        LoginProgressDialog.dismissProgressDialogFragmentSafely();
        // A pop value of "1" sends the messenger to target 4 instead of finishing; otherwise the
        // keyboard is hidden and onFinishOrJump runs, followed by a success toast.
        if ("1".equals(LoginStore.getPop())) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_fragment_messenger", messenger);
            transform(1, 4, bundle);
        } else {
            if (isAdded()) {
                KeyboardHelper.hideInputMethod(getActivity(), codeInput);
                onFinishOrJump();
            }
            ToastHelper.showShortCompleted(getActivity(), R.string.one_login_str_login_success);
            LoginProgressDialog.dismissProgressDialogFragmentSafely();
        }
        // Runs on both branches, after navigation or finish has been started.
        CoreController.getInfo(getActivity());
    }

    /**
     * 发送验证码
     */
    private void sendCode(final int type) {
        // A detached fragment cannot show the dialog or read getString, so the request is skipped
        // entirely.
        if (!isAdded()) {
            return;
        }
        // Saved before the request so onActivityResult can resend the same type after a captcha.
        smsType = type;
        LoginProgressDialog.showDialog(getActivity(), getString(R.string.one_login_str_getting_code_please_wait)
                , false);

        if (resendTimer == null) {
            resendTimer = new ResendTimer(timeoutMillis, 1000, this);
        } else {
            // Calling onTick with the full timeout shows 60 at once and disables retry; start then
            // resets the end time to a full timeoutMillis from now.
            resendTimer.onTick(timeoutMillis);
        }
        // The countdown restarts before the request is sent, so it runs even when the request
        // later fails.
        resendTimer.start();

        GetCodeParam param = new GetCodeParam(mContext);
        param.cell = messenger.getCell();
        param.smstype = type;
        param.email = messenger.getEmail();
        param.scene = messenger.getScene();
        param.setAccess_token(messenger.getAccessToken()).setId_token(messenger.getIdToken());

        LoginStore.getInstance().fetchSMSCode(param, true, new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                handleSendCodeResponse((ResponseInfo) object);
            }

            @Override
            public void onFail(Throwable throwable) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                Log.d(TAG, "fetchSMSCode onFail: " + throwable);
                ToastHelper.showShortInfo(mContext, R.string.one_login_str_send_faild);
            }

            public void handleSendCodeResponse(ResponseInfo info) {
                // A null errno becomes -101 and lands in the default branch, which shows the
                // server error or a generic tip.
                String errno = info.getErrno();
                int err;
                if (errno == null) {
                    err = -101;
                } else {
                    err = Integer.valueOf(errno);
                }

                // The hint is replaced only by a non-empty email, so an earlier hint survives
                // responses without one.
                if (!TextUtils.isEmpty(info.getEmail())) {
                    messenger.setEmailHint(info.getEmail());
                }

                LoginProgressDialog.dismissProgressDialogFragmentSafely();

                switch (err) {
                    // ERRNO_CODE_SENDED counts as success, with the server's message shown first
                    // when present.
                    case ErrorNum.ERRNO_CODE_SENDED:
                        if (!TextUtils.isEmpty(info.getError())) {
                            ToastHelper.showShortInfo(mContext, info.getError());
                        }
                        onSendCodeResult(type);
                        break;
                    case 0:
                        onSendCodeResult(type);
                        break;
                    // 1003 opens a captcha with request code 1003; onActivityResult resends only
                    // when it returns result code 1201.
                    case 1003:
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("key_fragment_messenger", messenger);
                        CaptchaManager.startCaptcha(CodeFragment4FP.this,
                                1003, bundle);
                        break;
                    default:
                        if (!TextUtils.isEmpty(info.getError())) {
                            ToastHelper.showShortInfo(mContext, info.getError());
                        } else {
                            ToastHelper.showShortInfo(mContext,
                                    R.string.one_login_str_setvice_wander_tip);
                        }
                        break;
                }
            }
        });
    }

    private void onSendCodeResult(int type) {
        // Hides the not-received link after a successful send; because the timer was restarted, it
        // can reappear 20 seconds later.
        notReceivedText.setVisibility(View.GONE);
        // Types 0 and 1 only toast; type 2 moves on to target 18 with the messenger.
        if (type == 0 || type == 1) {
            ToastHelper.showShortInfo(mContext, getString(R.string.one_login_str_send_already));
        } else if (type == 2) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_fragment_messenger", messenger);
            transform(1, 18, bundle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code is ignored, so a captcha that does not return 1201
        // sends nothing.
        if (requestCode == 1003 &&
                resultCode == 1201) {
            sendCode(smsType);
        }
    }

    /**
     * 验证码倒计时执行器
     */
    class ResendTimer extends CountDownTimer {

        /**
         * Weak, so pending ticks do not keep a destroyed fragment in memory.
         */
        WeakReference<CodeFragment4FP> fragmentRef;

        public ResendTimer(long millisInFuture, long countDownInterval, CodeFragment4FP fragment) {
            super(millisInFuture, countDownInterval);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            CodeFragment4FP fragment = fragmentRef.get();

            // Ticks can arrive after the view or fragment is gone, so each one checks the
            // fragment, its view field and its attachment first.
            if (fragment == null || fragment.retryText == null || !fragment.isAdded()) {
                return;
            }
            fragment.retryText.setEnabled(false);
            // Integer division truncates: 39500 ms left gives 39, and since 39 <= 60 - 20 the
            // not-received check below runs.
            int second = (int) (millisUntilFinished / 1000);
            // 倒计时过去20秒后，按场景决定是否显示“收不到验证码”入口
            if ((second <= fragment.timeoutMillis / 1000 - 20)) {
                // Scene is read fresh on every tick, so a change made on messenger takes effect on
                // the next one.
                String scene = fragment.messenger.getScene();
                if ("13".equals(scene)
                        || "19".equals(scene)
                        || "20".equals(scene)
                        || "21".equals(scene)
                        || "12".equals(scene)) {
                    fragment.notReceivedText.setVisibility(View.GONE);
                } else {
                    fragment.notReceivedText.setVisibility(View.VISIBLE);
                }
            }
            // The count is shown in gray and retry stays disabled until onFinish turns it blue and
            // enabled.
            fragment.retryText.setText(String.format(fragment.getResources().getString(R.string.one_login_str_resend_str2), second));
            fragment.retryText.setTextColor(fragment.getResources().getColor(R.color.one_login_color_translate_gray));
        }

        @Override
        public void onFinish() {
            CodeFragment4FP fragment = fragmentRef.get();
            if (fragment == null || fragment.retryText == null || !fragment.isAdded()) {
                return;
            }
            fragment.retryText.setEnabled(true);
            fragment.retryText.setText(fragment.getString(R.string.one_login_str_click_retry));
            fragment.retryText.setTextColor(fragment.getResources().getColor(R.color.one_login_color_blue));
        }
    }

    class LawLinkClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            WebViewListener listener = WebViewListenerHolder.getListener();

            // Does nothing when no WebViewListener is registered or the fragment has no activity.
            if (listener != null && getActivity() != null) {
                WebViewModelProxy webViewModelProxy = new WebViewModelProxy();
                webViewModelProxy.setActivity(getActivity());
                webViewModelProxy.setUrl(LoginAPI.TAXI_SERVICE_TERM_WEB_URL);
                listener.callWebView(webViewModelProxy);
            }
        }
    }
}
