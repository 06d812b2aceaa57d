/*
 * Runs the verification-code step of a phone login. It shows the phone number, runs a 60-second
 * resend countdown, and logs in once the code input view reports a complete code. A code can be
 * typed by the user, filled in from incoming SMS by a content observer registered in onAttach, or
 * issued by the server in the "not received" flow, where the app sends an SMS itself and then
 * requests a token with that server code. Network results arrive through LoginStore response
 * listeners. SMS send status and delayed retries arrive as SmsHandler messages, which set flags
 * that onResume reads to start tryAutoLogin. A successful login either switches fragments or asks
 * the host activity to finish or jump, depending on LoginStore.getPop().
 */
package com.didi.one.login.card.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.didi.one.login.CoreController;
import com.didi.one.login.FinishOrJumpListener;
import com.didi.one.login.FragmentSwitcher;
import com.didi.one.login.card.presenters.LoginPresenter;
import com.didi.one.login.card.view.ICodeView;
import com.didi.one.login.card.view.ILoginView;
import com.didi.one.login.card.view.component.CardCodeInputView;
import com.didi.one.login.model.ErrorNum;
import com.didi.one.login.model.GetCodeParam;
import com.didi.one.login.model.GetTokenParamV2;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginCodeGetter;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.test.RunTest;
import com.didi.one.login.util.PhoneUtils;
import com.didi.one.login.utils.LoginSmsMgr;
import com.didi.one.login.utils.LoginSmsMgrHelper;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.one.login.webview.WebViewListener;
import com.didi.one.login.webview.WebViewListenerHolder;
import com.didi.one.login.webview.WebViewModelProxy;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The host activity may implement FragmentSwitcher, FinishOrJumpListener and ILoginView. onCreate
 * picks up each one it does implement, and every use checks the field for null, so a host that
 * implements none of them still works but never navigates.
 */
public class CardCodeFragment extends Fragment implements ICodeView {
    /**
     * 用户类型标记值
     */
    private static final String FLAG_ON = "1";
    /**
     * Holds the application context taken in onAttach, not the activity. Toasts, resources,
     * request parameters and the content resolver all go through it.
     */
    private Context context;
    protected Activity mActivity;
    /**
     * 加载对话框的回调
     */
    private LoginDialogListener dialogListener = new LoginDialogListener();
    /**
     * 倒计时
     */
    private CodeCountDownTimer countDownTimer = null;
    /**
     * 显示手机号码的控件
     */
    private TextView phoneNumberView;
    /**
     * 重发验证码
     */
    private TextView retryView;
    /**
     * 收不到验证码控件，点击会向服务器请求验证码并发送短信
     */
    private TextView notReceivedView;
    /**
     *  输入验证码控件
     */
    private CardCodeInputView codeInputView;
    /**
     * 法律协议控件
     */
    private TextView lawView;
    /**
     * True only between onResume and onPause. The SMS code callback fills the input only while
     * this is true, so a code that arrives while the fragment is paused is dropped. It also means
     * the callback can't run before onCreateView has created codeInputView.
     */
    private boolean isResumed = false;
    /**
     * Set by SmsHandler when the app's own SMS is reported as sent (messages 9000 or 9001).
     * onResume consumes it by clearing it and calling tryAutoLogin once. onDestroy also clears it.
     */
    public boolean isSendSms = false;
    /**
     * Set by message TAKE_CODE 500 ms after the server code arrives. Only the isSendSms branch of
     * onResume clears it, so it can stay true across resumes. Each later resume then calls
     * tryAutoLogin again, which does nothing while mSmsCode still equals mOldSmsCode.
     */
    public boolean isTakeCode = false;
    /**
     * Counts retries after error -302 in autoLoginWithCode. At 10 the retries stop and a
     * login-failed toast is shown.
     */
    public int tryTimes = 0;
    /**
     * Messages posted here reach handleMessage on the looper of the thread that constructed the
     * fragment. The handler holds the fragment only weakly.
     */
    public SmsHandler mSmsHandler = new SmsHandler(this);
    /**
     * The last code returned by the server in requestServerCode. Both tryAutoLogin and
     * FETCH_TOKEN_R retries log in with it.
     */
    public String mSmsCode;
    /**
     * The code last sent by tryAutoLogin. A resume with the same mSmsCode therefore doesn't start
     * a second token request. FETCH_TOKEN_R retries call autoLoginWithCode directly and bypass
     * this check.
     */
    public String mOldSmsCode;
    private LoginSmsMgr.SmsListener smsListener;
    private LoginSmsMgr.SmsObserver smsObserver;
    /**
     * Content observer on the SMS provider that passes a received code to the input. It is
     * registered in onAttach and unregistered in onDestroy.
     */
    private LoginCodeGetter codeGetter;
    /**
     * Keeps a single manual login request in flight: startLogin ignores completed input while this
     * is set. It is cleared on every response, on network failure, and when no activity is
     * present.
     */
    private boolean isLoggingIn = false;
    protected FinishOrJumpListener mFinishOrJumpListener;
    /**
     * 法律协议url
     */
    public static String TAXI_SERVICE_TERM_WEB_URL =
            "http://static.example/webapp/pages/service-items.html";
    /**
     * Fragment切换器
     */
    protected FragmentSwitcher mFragmentSwitcher;
    /**
     * loginView
     */
    protected ILoginView mLoginView;

    /**
     * 重发验证码的倒计时时长，60秒
     */
    private long resendIntervalMillis = 60 * 1000;
    public static final String TAG = "CardCodeFragment";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the application context is kept here; the activity itself is read in onCreate.
        this.context = context.getApplicationContext();
        // Handler() is created in onAttach, which runs on the main thread, so onReceive runs there
        // and may touch codeInputView. The code is only shown in the input; typing completion, not
        // this callback, triggers the login.
        codeGetter = new LoginCodeGetter(new Handler(), this.context, new LoginCodeGetter.Callback() {
            @Override
            public void onReceive(String code) {
                Log.d("code",code);
                if (isResumed) {
                    codeInputView.setCode(code);
                }
            }
        });
        // notifyForDescendants is true, so a change under any SMS sub-URI reaches codeGetter. The
        // matching unregister is in onDestroy, not onDetach.
        this.context.getContentResolver().registerContentObserver(Uri.parse("content://sms/"),
                true, codeGetter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = getActivity();
        // Each host capability is detected with instanceof; a capability the activity lacks leaves
        // its field null.
        if (this.mActivity instanceof FragmentSwitcher) {
            this.mFragmentSwitcher = (FragmentSwitcher) this.mActivity;
        }
        if (this.mActivity instanceof FinishOrJumpListener) {
            this.mFinishOrJumpListener = (FinishOrJumpListener) this.mActivity;
        }
        if (this.mActivity instanceof ILoginView) {
            this.mLoginView = (ILoginView) this.mActivity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the context set in onAttach. requestServerCode hands this observer to
        // LoginSmsMgrHelper.sendSms, and it is unregistered either in the SMS listener callback or
        // in onDestroy.
        smsObserver = new LoginSmsMgr.SmsObserver(context,
                new Handler());
        if (mLoginView != null) {
            mLoginView.hidePopErr();
        }
        initSmsListener();
        // The timer is reused if it already exists. Starting it on entry keeps the retry link
        // disabled, with a running count, until onFinish re-enables it 60 s later.
        if (countDownTimer == null) {
            countDownTimer = new CodeCountDownTimer(resendIntervalMillis, 1000, this);
        }

        countDownTimer.start();
        final Bundle args = getArguments();
        // When the arguments ask for the voice-call prompt, the login view's voice-dial flag is
        // cleared first. The dialog is then shown with the given content, and confirming it
        // requests a voice code.
        if (args != null && args.getBoolean("key_show_voice_dial", false)) {
            if (mLoginView != null) {
                mLoginView.setShowVoiceDial(false, "");
            }
            showVoiceDialDialog(args.getString("key_voice_dial_content"));
        }
        codeInputView.setFocus(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_login_layout_f_card_code, container, false);
        phoneNumberView = (TextView) view.findViewById(R.id.login_phone_number);
        // The label text from the layout stays as a prefix, and the phone number formatted by
        // PhoneUtils.toSpecialPhone follows after one space.
        StringBuilder phoneStrBuilder = new StringBuilder(phoneNumberView.getText()).append(" ")
                .append(PhoneUtils.toSpecialPhone(PhoneUtils.getNormalPhone(), getContext()));
        phoneNumberView.setText(phoneStrBuilder.toString());
        retryView = (TextView) view.findViewById(R.id.login_retry);
        retryView.setOnClickListener(new FetchCodeClickListener());
        notReceivedView = (TextView) view.findViewById(R.id.login_code_not_received);
        notReceivedView.setOnClickListener(new ResendCodeClickListener());
        codeInputView = (CardCodeInputView) view.findViewById(R.id.code_input);
        // Completing the input is the only manual way into login; startLogin drops repeats while a
        // request is pending.
        codeInputView.setInputCompleteListener(new CardCodeInputView.InputCompleteListener() {
            @Override
            public void onInputComplete(String code) {
                startLogin(code);
            }
        });
        lawView = (TextView) view.findViewById(R.id.login_law);
        String beforeLaw = getResources().getString(R.string.one_login_str_login_law_prompt_front);
        String afterLaw = getResources().getString(R.string.one_login_str_login_law_prompt_back);
        // Only the second half of the prompt is wrapped in a font tag, so Html.fromHtml colors
        // just that part. A click anywhere on the view opens the terms page.
        String html = beforeLaw + "<font color=\"#Fa915a\">" + afterLaw + "</font>";
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        lawView.setText(Html.fromHtml(html));
        lawView.setOnClickListener(new LawLinkClickListener());
        // The terms prompt is shown only for user type "1". INVISIBLE keeps its space in the
        // layout. The same check picks which of two analytics events is sent for this screen.
        if (FLAG_ON.equals(LoginStore.getUserType())) {
            lawView.setVisibility(View.VISIBLE);
        } else {
            lawView.setVisibility(View.INVISIBLE);
        }
        if (FLAG_ON.equals(LoginStore.getUserType())) {
            OmegaSDK.trackEvent("tone_p_x_account_code_sw");
        } else {
            OmegaSDK.trackEvent("tone_p_x_account_reliefcode_sw");
        }
        return view;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
    }

    private void initSmsListener() {
        smsListener = new LoginSmsMgr.SmsListener() {
            @Override
            public void onSmsChanged(Cursor cursor) {
                // Reads only the "type" column and closes the cursor right away. Type 1 shows a
                // sent toast and posts 9000, type 2 posts -9000, and any other type posts 9001.
                // Both 9000 and 9001 make the next onResume try auto login.
                int ty = cursor.getInt(cursor.getColumnIndex("type"));
                cursor.close();
                Log.d(TAG, "onSmsChanged type: $ty");
                switch (ty) {
                    case 1:
                        if (isAdded()) {
                            Toast.makeText(context, getString(R.string.one_login_str_send_success), Toast.LENGTH_SHORT).show();
                        }
                        mSmsHandler.sendEmptyMessage(9000);
                        break;
                    case 2:
                        mSmsHandler.sendEmptyMessage(-9000);
                        break;
                    default:
                        // hasMessages keeps at most one 9001 waiting in the queue.
                        if (!mSmsHandler.hasMessages(9001)) {
                            mSmsHandler.sendEmptyMessage(9001);
                        }
                        break;
                }
                // After the first report the observer and this listener are removed, so each sent
                // SMS is reported once. The observer is only removed while the fragment is added;
                // otherwise onDestroy removes it.
                if (isAdded()) {
                    LoginSmsMgrHelper.unregisterSmsObserver(context, smsObserver);
                }

                LoginSmsMgrHelper.unregisterSmsListeners(smsListener);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        // When the SMS was sent, both flags are cleared before logging in. The takeCode path
        // leaves isTakeCode set, and the mOldSmsCode check in tryAutoLogin stops repeats.
        if (isSendSms) {
            Log.d(TAG, "onResume sendsms");
            isSendSms = false;
            isTakeCode = false;
            tryAutoLogin();
        } else if (isTakeCode) {
            Log.d(TAG, "onResume takeCode");
            tryAutoLogin();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isSendSms = false;
        // Releases all three SMS hooks. codeGetter is null only if onAttach never ran.
        LoginSmsMgrHelper.unregisterSmsListeners(smsListener);
        LoginSmsMgrHelper.unregisterSmsObserver(context, smsObserver);
        if (codeGetter != null) {
            context.getContentResolver().unregisterContentObserver(codeGetter);
        }
    }

    class FetchCodeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "FetchCodeListener onClick");
            // Restarts the countdown and requests a new text code, then sends one of two analytics
            // events depending on the user type.
            resendSmsCode();
            if (FLAG_ON.equals(LoginStore.getUserType())) {
                OmegaSDK.trackEvent("tone_p_x_code_resend_ck");
            } else {
                OmegaSDK.trackEvent("tone_p_x_reliefcode_resend_ck");
            }

        }
    }

    /**
     * 点击发送短信验证码的回调
     */
    class ResendCodeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (FLAG_ON.equals(LoginStore.getUserType())) {
                OmegaSDK.trackEvent("tone_p_x_code_notrcv_ck");
            } else {
                OmegaSDK.trackEvent("tone_p_x_reliefcode_notrcv_ck");
            }
            // The retry budget is reset for the new server code. The loading dialog shown here is
            // removed by a failure in requestServerCode or by tryAutoLogin once a new code is
            // used.
            tryTimes = 0;
            if (isAdded()) {
                Log.d(TAG, "ServerCodeListener onClick #1");
                final String phone = PhoneUtils.getNormalPhone();
                if (getActivity() != null) {
                    DialogHelper.loadingDialog(getActivity(), getString(R.string.one_login_str_getting_code_please_wait), false, null);
                }
                requestServerCode(phone);
            }
        }
    }

    class LawLinkClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The terms page opens only when a WebViewListener is registered in
            // WebViewListenerHolder and an activity is present; otherwise the click does nothing.
            WebViewListener listener = WebViewListenerHolder.getListener();
            if (listener != null && getActivity() != null) {
                WebViewModelProxy webModel = new WebViewModelProxy();
                webModel.setActivity(getActivity());
                webModel.setTitle(context.getResources().getString(R.string.one_login_str_law_web_title));
                webModel.setUrl(TAXI_SERVICE_TERM_WEB_URL);
                listener.callWebView(webModel);
            }
        }
    }

    /**
     * Both buttons remove the loading dialog; submit also requests a voice code.
     */
    class LoginDialogListener extends DialogHelper.DialogHelperListener {
        @Override
        public void cancel() {
            super.cancel();
            DialogHelper.removeLoadingDialog();
        }

        @Override
        public void submit() {
            super.submit();
            DialogHelper.removeLoadingDialog();
            requestVoiceCode();
        }
    }

    /**
     * A static class that holds only a weak reference to the fragment, so a running countdown does
     * not keep the fragment reachable. Every callback checks that the fragment still exists, has
     * its view and is added before touching views.
     */
    static class CodeCountDownTimer extends CountDownTimer {

        WeakReference<CardCodeFragment> fragmentRef;

        Context context;

        public CodeCountDownTimer(long millisInFuture, long countDownInterval, CardCodeFragment fragment) {
            super(millisInFuture, countDownInterval);
            fragmentRef = new WeakReference<>(fragment);
            // Captured once at construction and used only to read the country code on each tick.
            context = fragment.getContext();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            CardCodeFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.retryView != null) {
                if (fragment.isAdded()) {
                    fragment.retryView.setEnabled(false);
                    // Whole seconds left, truncated. Example: 39500 ms gives 39, and the threshold
                    // is 60000 / 1000 - 20 = 40, so for a +86 number the "not received" entry
                    // appears. The first tick, near 60000 ms, gives 59 or 60, which is above 40,
                    // so it stays as it was. Nothing here hides the entry again.
                    int second = (int) (millisUntilFinished / 1000);
                    /**
                     * 倒数到40秒且为+86号码时显示“收不到验证码”入口
                     */
                    if (second <= fragment.resendIntervalMillis / 1000 - 20 && "+86".equals(PhoneUtils.getECountryCode(context))) {
                        fragment.notReceivedView.setVisibility(View.VISIBLE);
                    }
                    // Shows the seconds left in the resend string while the link stays disabled
                    // and gray.
                    fragment.retryView.setText(String.format(fragment.getResources().getString(R.string.one_login_str_resend_str1), second));
                    fragment.retryView.setTextColor(fragment.getResources().getColor(R.color.one_login_color_light_s_gray));
                }
            }
        }

        @Override
        public void onFinish() {
            CardCodeFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.retryView != null) {
                if (fragment.isAdded()) {
                    // When the countdown ends, the retry link is re-enabled with the plain retry
                    // text and the darker color.
                    fragment.retryView.setEnabled(true);
                    fragment.retryView.setText(fragment.getString(R.string.one_login_str_send_retry));
                    fragment.retryView.setTextColor(fragment.getResources().getColor(R.color.one_login_color_dark_gray));
                }
            }

        }
    }

    /**
     * Shown only while the fragment is added and has an activity. Cancelling just removes the
     * loading dialog, while the positive button removes it, dismisses the dialog and requests a
     * voice code.
     */
    private void showVoiceDialDialog(String content) {
        if (isAdded() && getActivity() != null) {
            AlertDialogFragment.Builder tipDialog = new AlertDialogFragment.Builder(mActivity);
            tipDialog.setIcon(AlertController.IconType.INFO);
            tipDialog.setMessage(content);
            tipDialog.setCancelable(true);
            tipDialog.setOnCancelListener(new AlertDialogFragment.OnCancelListener() {
                @Override
                public void onCancel(AlertDialogFragment dialog) {
                    DialogHelper.removeLoadingDialog();
                }
            });
            tipDialog.setPositiveButton(getString(R.string.one_login_str_confirm_btn),
                    new AlertDialogFragment.OnClickListener() {

                @Override
                public void onClick(AlertDialogFragment dialog, View which) {
                    DialogHelper.removeLoadingDialog();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    requestVoiceCode();
                }
            });
            AlertDialogFragment tipDialogFragment = tipDialog.create();
            tipDialogFragment.show(getFragmentManager(), null);
        }
    }

    /**
     * 向服务器请求语音验证码
     */
    private void requestVoiceCode() {
        // Requests the code by voice: smstype 1 here, against 0 for a text resend. A non-numeric
        // phone gets an error toast and no request. Without an activity nothing happens at all.
        String cell = PhoneUtils.getNormalPhone();
        if (mActivity != null) {
            if (PhoneUtils.isNum(cell)) {
                GetCodeParam param = new GetCodeParam(context);
                param.cell = cell;
                param.smstype = 1;
                LoginStore.getInstance().fetchSMSCode(param, true, new ResponseListener() {
                    @Override
                    public void onSuccess(Object resp) {
                        handleVoiceCodeResponse((ResponseInfo) resp);
                    }

                    public void handleVoiceCodeResponse(ResponseInfo info) {
                        Log.d(TAG, "fetchSMSCode onSuccess: " + info);
                        DialogHelper.removeLoadingDialog();
                        // An empty error field means success, and the user is told to expect a
                        // call.
                        if (TextUtils.isEmpty(info.getError())) {
                            ToastHelper.showLongCompleteMessage(context, R.string.one_login_str_didi_call_tip);
                        }
                        if (info.getError() != null && "ok".equals(info.getError().toLowerCase())) {
                            ToastHelper.showShortCompleted(context, info.getError());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        Log.d(TAG, "fetchSMSCode onFail: " + e);
                        DialogHelper.removeLoadingDialog();
                    }
                });
            } else {
                ToastHelper.showShortError(context, R.string.one_login_str_phone_type_error);
            }
        }

    }

    /**
     * Entry point from the code input. The flag makes a second completed input a no-op until
     * doLogin or its response resets it.
     */
    public void startLogin(String code) {
        if (!isLoggingIn) {
            isLoggingIn = true;
            doLogin(code);
        }
    }

    /**
     * 重发获取验证码的短信
     */
    private void resendSmsCode() {
        // An existing timer gets one immediate onTick with the full interval. This shows 60
        // seconds and disables retry before start() restarts the count from the full duration. At
        // second 60 the threshold check (60 <= 40) fails, so the "not received" visibility is left
        // as it is.
        if (countDownTimer == null) {
            countDownTimer = new CodeCountDownTimer(resendIntervalMillis, 1000, this);
        } else {
            countDownTimer.onTick(resendIntervalMillis);
        }
        countDownTimer.start();
        if (mActivity != null) {
            GetCodeParam param = new GetCodeParam(context);
            param.cell = PhoneUtils.getNormalPhone();
            param.smstype = 0;
            LoginStore.getInstance().fetchSMSCode(param, true, new ResponseListener() {
                @Override
                public void onSuccess(Object resp) {
                    handleResendResponse((ResponseInfo) resp);
                }

                public void handleResendResponse(ResponseInfo info) {
                    // A missing errno is mapped to -101, which falls through to the default branch
                    // and shows the server message or a generic tip.
                    switch (info.getErrno() == null ? -101 : Integer.valueOf(info.getErrno())) {
                        case 0: //ok
                            break;
                        // 1002 means the server wants voice verification: the dialog shows the
                        // server text or a default prompt, and confirming it requests a voice
                        // code.
                        case 1002:
                            if (TextUtils.isEmpty(info.getError())) {
                                info.setError(getString(R.string.one_login_str_didi_voice_check));
                            }
                            showVoiceDialDialog(info.getError());
                            break;
                        case 1003://预登录
                            // The login view is put into pre-state 1 and the switcher is asked to
                            // transform with (1, 5); each step runs only if that host capability
                            // exists.
                            if (mLoginView != null) {
                                mLoginView.setPreStat(1);
                            }
                            if (mFragmentSwitcher != null) {
                                mFragmentSwitcher.transform(1, 5, null);
                            }
                            break;
                        default: {
                            if (!TextUtils.isEmpty(info.getError())) {
                                ToastHelper.showShortInfo(context, info.getError());
                            } else {
                                ToastHelper.showShortInfo(context, R.string.one_login_str_setvice_wander_tip);
                            }
                        }
                        break;
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    Log.d(TAG, "fetchSMSCode onFail: " + e);
                    ToastHelper.showShortInfo(context, R.string.one_login_str_send_faild);
                }
            });
        }
    }

    /**
     * Asks the server for a code for this phone. A network failure removes the loading dialog
     * opened by the click and shows a send-failed toast.
     */
    private void requestServerCode(String phone) {
        LoginStore.getInstance().fetchServerCode(context, phone, new ResponseListener() {
            @Override
            public void onSuccess(Object resp) {
                handleServerCodeResponse((ResponseInfo) resp);
            }

            // Only a non-empty code starts the flow. The code is kept in mSmsCode, the app sends
            // the given content to the given target number itself, and 500 ms later message
            // TAKE_CODE sets isTakeCode so the next onResume logs in with the server code. The
            // loading dialog opened by the click stays up until tryAutoLogin or a failure removes
            // it.
            public void handleServerCodeResponse(ResponseInfo info) {
                Log.d(TAG, "getServerCode onSuccess: " + info);
                if (info != null && !TextUtils.isEmpty(info.getCode())) {
                    mSmsCode = info.getCode();
                    LoginSmsMgrHelper.sendSms(context, info.getTarget_number(), info.getContent(), smsObserver, smsListener);
                    mSmsHandler.sendEmptyMessageDelayed(LoginPresenter.TAKE_CODE, 500);
                } else {
                    DialogHelper.removeLoadingDialog();
                    ToastHelper.showShortError(context, R.string.one_login_str_send_faild);
                }
            }

            @Override
            public void onFail(Throwable e) {
                Log.d(TAG, "getServerCode onFail: " + e);
                DialogHelper.removeLoadingDialog();
                ToastHelper.showShortError(context, R.string.one_login_str_send_faild);
            }
        });
    }

    /**
     * Used for server-issued codes, from tryAutoLogin and from FETCH_TOKEN_R retries. An empty
     * code or a missing activity returns without a request, and in that case the loading dialog is
     * left as it is.
     */
    private void autoLoginWithCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        final String cell = PhoneUtils.getNormalPhone();
        Log.d(TAG, "[getTokenForServerCode]: " + code);
        if (mActivity != null) {
            GetTokenParamV2 param = new GetTokenParamV2(context).setCell(cell).setCode(code);

            LoginStore.getInstance().fetchTokenV2(param, new ResponseListener() {
                @Override
                public void onSuccess(Object resp) {
                    handleTokenResponse((ResponseInfo) resp);
                }

                public void handleTokenResponse(ResponseInfo info) {
                    Log.d(TAG, "fetchTokenV2 onSuccess: " + info);
                    // The sign of errno picks the branch: a negative value is an error that may be
                    // retried, 0 is success, and a positive value only removes the loading dialog.
                    int error = Integer.parseInt(info.getErrno());
                    if (error < 0) {
                        switch (error) {
                            case ErrorNum.ERRNO_CODE_WRONG: {
                                // Error -302 is retried every 3000 ms through message
                                // FETCH_TOKEN_R, at most 10 times, so about 30 seconds in all.
                                // tryTimes is reset only by the "not received" click, not per code.
                                if (tryTimes < 10) {
                                    tryTimes++;
                                    mSmsHandler.sendEmptyMessageDelayed(LoginPresenter.FETCH_TOKEN_R, 3000);
                                } else {
                                    // The tenth retry has already been used: the progress and
                                    // loading dialogs are closed and a login-failed toast is
                                    // shown, but only while the fragment is added.
                                    if (isAdded()) {
                                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                                        ToastHelper.showShortInfo(context, getString(R.string.one_login_str_login_fail));
                                        DialogHelper.removeLoadingDialog();
                                    }
                                }
                                break;
                            }
                            default:
                                DialogHelper.removeLoadingDialog();
                                break;
                        }
                        // For every negative errno the progress dialog is dismissed once more when
                        // an activity is present.
                        if (getActivity() != null) {
                            LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        }
                    } else if (error == 0) {
                        // Phone and country code are stored before navigating. Pop "1" switches
                        // with transform(1, 4); otherwise the host is asked to finish or jump, and
                        // then CoreController.getInfo runs.
                        LoginStore.setPhone(cell);
                        LoginStore.setCountryCode(PhoneUtils.getECountryCode(getContext()));
                        if (getActivity() != null) {
                            if (mLoginView != null) {
                                mLoginView.hidePopErr();
                            }
                            ToastHelper.showShortCompleted(mActivity, R.string.one_login_str_login_success);
                            LoginProgressDialog.dismissProgressDialogFragmentSafely();
                            if ("1".equals(LoginStore.getPop())) {
                                if (mFragmentSwitcher != null) {
                                    mFragmentSwitcher.transform(1, 4, null);
                                }
                            } else {
                                if (mFinishOrJumpListener != null) {
                                    mFinishOrJumpListener.onFinishOrJump();
                                }
                            }
                            CoreController.getInfo(mActivity);
                        }
                        // Removes the loading dialog shown by tryAutoLogin, even when there is no
                        // activity to navigate from.
                        DialogHelper.removeLoadingDialog();
                    } else {
                        DialogHelper.removeLoadingDialog();
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    Log.d(TAG, "fetchToken onFail: " + e);
                    DialogHelper.removeLoadingDialog();
                    ToastHelper.showShortError(context, R.string.one_login_str_net_work_fail);
                    LoginProgressDialog.dismissProgressDialogFragmentSafely();
                }
            });

        }
    }

    /**
     * Login for a code typed or auto-filled into the input. The progress dialog is shown before
     * the token request, and each outcome of the request closes it.
     */
    private void doLogin(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        final String phone = PhoneUtils.getNormalPhone();
        final Activity activity = getActivity();
        // Without an activity the flag is reset, so a later completed input can try again.
        if (activity == null) {
            this.isLoggingIn = false;
            return;
        }
        LoginProgressDialog.showDialog(getActivity(), getString(R.string.one_login_str_logining), false);
        GetTokenParamV2 param = new GetTokenParamV2(context).setCell(phone).setCode(code);
        LoginStore.getInstance().fetchTokenV2(param, new ResponseListener() {
            @Override
            public void onSuccess(Object resp) {
                handleLoginResponse((ResponseInfo) resp);
            }

            public void handleLoginResponse(ResponseInfo info) {
                Log.d(TAG, "fetchTokenV2 onSuccess: " + info);
                // On every response the input is cleared and the flag reset, so the user can enter
                // the next code right away.
                codeInputView.clearCode();
                isLoggingIn = false;
                int error = Integer.parseInt(info.getErrno());
                // Errno 0 logs in. The analytics event carries status 1 for success and status 0
                // for any failure.
                switch (error) {
                    case 0:
                        Map<String, Object> params = new HashMap<>();
                        params.put("status", 1);
                        OmegaSDK.trackEvent("tone_p_x_code_autologin_ck", params);
                        LoginStore.setPhone(phone);
                        LoginStore.setCountryCode(PhoneUtils.getECountryCode(getContext()));
                        // On success the code follows the same order as autoLoginWithCode: store
                        // phone and country, hide the error pop, toast, dismiss progress, navigate
                        // by the pop flag, then fetch info.
                        CoreController.getBundle();
                        if (mLoginView != null) {
                            mLoginView.hidePopErr();
                        }
                        ToastHelper.showShortCompleted(activity, R.string.one_login_str_login_success);
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        if ("1".equals(LoginStore.getPop())) {
                            if (mFragmentSwitcher != null) {
                                mFragmentSwitcher.transform(1, 4, null);
                            }
                        } else {
                            if (mFinishOrJumpListener != null) {
                                mFinishOrJumpListener.onFinishOrJump();
                            }
                        }
                        CoreController.getInfo(activity);
                        break;
                    default:
                        Map<String, Object> params2 = new HashMap<>();
                        params2.put("status", 0);
                        OmegaSDK.trackEvent("tone_p_x_code_autologin_ck", params2);
                        DialogHelper.removeLoadingDialog();
                        // A timeout gets a long toast, and a wrong code shows the server message
                        // in the login view's error pop. Other errors, including time-over, get a
                        // short toast.
                        switch (error) {
                            case ErrorNum.ERRNO_CODE_TIMEOUT:
                                ToastHelper.showLongError(context, info.getError());
                                break;
                            case ErrorNum.ERRNO_CODE_WRONG:
                                if (mLoginView != null) {
                                    mLoginView.showPopErr(info.getError());
                                }
                                break;
                            case ErrorNum.ERRNO_CODE_TIME_OVER:
                                ToastHelper.showShortError(context, info.getError());
                                break;
                            default:
                                ToastHelper.showShortError(context, info.getError());
                                break;
                        }
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        break;
                }
                // RunTest.countDown runs after every response, success or error, and also in
                // onFail.
                RunTest.countDown();
            }

            @Override
            public void onFail(Throwable e) {
                Log.d(TAG, "fetchToken onFail: " + e);
                isLoggingIn = false;
                codeInputView.clearCode();
                DialogHelper.removeLoadingDialog();
                ToastHelper.showShortError(context, R.string.one_login_str_net_work_fail);
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                RunTest.countDown();
            }
        });
    }

    /**
     * Runs from onResume after the app sent its SMS. The phone must be non-empty and numeric, or a
     * long toast is shown. It acts only on a new server code, replacing the "getting code" loading
     * dialog with a "checking" one before the token request.
     */
    private void tryAutoLogin() {
        String phoneNumber = PhoneUtils.getNormalPhone();
        if (!TextUtils.isEmpty(phoneNumber) && PhoneUtils.isNum(phoneNumber)) {
            // An empty code, or one already used, does nothing. Example: with mSmsCode "A" and
            // mOldSmsCode "A", a second resume starts no request.
            if (!TextUtils.isEmpty(mSmsCode) && !mSmsCode.equals(mOldSmsCode)) {
                Log.d(TAG, "oldCode: " + mOldSmsCode);
                Log.d(TAG, "LoginPresenter autoLogin");
                mOldSmsCode = mSmsCode;
                DialogHelper.removeLoadingDialog();
                if (getActivity() != null) {
                    DialogHelper.loadingDialog(getActivity(), getString(R.string.one_login_str_checking_please_wait), false, null);
                }
                autoLoginWithCode(mSmsCode);
            }
        } else {
            ToastHelper.showLongInfo(context, R.string.one_login_str_phone_number_count_error);
        }
    }

    /**
     * Static and weakly referenced, so queued or delayed messages don't keep the fragment
     * reachable. A message that arrives after the fragment is collected is ignored.
     */
    private static class SmsHandler extends Handler {
        WeakReference<CardCodeFragment> fragmentRef;

        SmsHandler(CardCodeFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CardCodeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // 9000 and 9001 both mark the SMS as sent, -9000 only logs, and TAKE_CODE arms the
                // takeCode path in onResume. AUTO_LOGIN_TIP only logs.
                switch (msg.what) {
                    case 9001:
                    case 9000:
                        Log.d(TAG, "[SmsHandler] sending | send success");
                        // 短信已发送，onResume时尝试自动登录
                        fragment.isSendSms = true;
                        break;
                    case -9000:
                        Log.d(TAG, "[SmsHandler] send failed");
                        break;
                    case LoginPresenter.TAKE_CODE:
                        Log.d(TAG, "[SmsHandler] take code");
                        fragment.isTakeCode = true;
                        break;
                    case LoginPresenter.AUTO_LOGIN_TIP:
                        Log.d(TAG, "[SmsHandler] auto login tip");
                        break;
                    case LoginPresenter.FETCH_TOKEN_R:
                        Log.d(TAG, "[SmsHandler] fetch_token_r");
                        // Each retry posted after error -302 sends the current mSmsCode again. The
                        // 3000 ms delay comes from the sender.
                        fragment.autoLoginWithCode(fragment.mSmsCode);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
