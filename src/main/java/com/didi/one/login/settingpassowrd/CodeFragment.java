/*
 * Verifies the user by SMS during password setting: it requests a code for the stored phone and
 * token, then submits the typed code for checking. A send tap starts a TimerCount of sixty seconds
 * in one-second ticks, and this fragment, as its listener, rewrites the resend label in onTick and
 * onFinish. The next button is enabled only while exactly four characters are typed. Tapping it
 * sends the code to smsVerify, and an errno of 0 asks a FragmentSwitcher host to move on. The
 * timer is created in onCreate and cancelled in onDestroyView. needResendTrack, set when a
 * countdown expires, decides whether the next successful send is tracked as a first get or as a
 * resend.
 */
package com.didi.one.login.settingpassowrd;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.one.login.FragmentSwitcher;
import com.didi.one.login.model.ErrorNum;
import com.didi.one.login.model.GetCodeParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.SceneNum;
import com.didi.one.login.model.SmsVerifyParam;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ParamMaker;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.util.PhoneUtils;
import com.didi.one.login.util.TimerCount;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements TimerCount.TimerListener itself, so the countdown callbacks write straight into
 * sendCodeView; each callback checks isAdded before touching views.
 */
@SuppressWarnings("unused")
public class CodeFragment extends Fragment implements View.OnClickListener, TimerCount.TimerListener {
    private EditText codeInput;
    private TextView nextButton;
    private TextView sendCodeView;
    private TextView tipView;
    private CommonTitleBar titleBar;
    /**
     * Owned by this fragment: it is started on each accepted send tap, and it is cancelled on an
     * error reply and in onDestroyView.
     */
    private TimerCount countdownTimer;

    /**
     * 60 000 ms total and a 1 000 ms tick, handed to TimerCount in onCreate.
     */
    private static long countdownMillis = TimeUnit.MINUTES.toMillis(1);
    private static long tickIntervalMillis = TimeUnit.SECONDS.toMillis(1);
    private static String logTag = "CodeFragment";

    /**
     * Analytics event names. getCodeEvent carries status 1 for a delivered code and 0 for a
     * failure, while resendCodeEvent and the next and back events carry no parameters.
     */
    private static final String getCodeEvent = "vercode_get_ck";
    private static final String resendCodeEvent = "vercode_resend_ck";
    private static final String nextCodeEvent = "vercode_next_ck";
    private static final String backCodeEvent = "vercode_back_ck";

    /**
     * Becomes true when a countdown runs out, so the following successful send is tracked as
     * resendCodeEvent instead of getCodeEvent; it is reset after that single tracking.
     */
    private boolean needResendTrack = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance, not per view; onDestroyView only cancels it, so a
        // recreated view reuses the same timer object.
        countdownTimer = new TimerCount(countdownMillis, tickIntervalMillis, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_login_layout_f_code_mp, container, false);
        titleBar = (CommonTitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.one_login_str_safety_verify);
        // The isAdded guard ensures getActivity is usable before onBackPressed; the back event is
        // tracked whether or not the fragment is still added.
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CodeFragment.this.isAdded()) {
                    CodeFragment.this.getActivity().onBackPressed();
                }
                OmegaSDK.trackEvent(backCodeEvent);
            }
        });
        tipView = (TextView) view.findViewById(R.id.tv_tip);
        // The stored phone goes through PhoneUtils.hideMiddleDigital and is then formatted into
        // the prompt string shown above the input.
        String secureCell = PhoneUtils.hideMiddleDigital(LoginStore.getPhone());
        tipView.setText(String.format(getString(R.string.one_login_str_input_code_mp), secureCell));
        codeInput = (EditText) view.findViewById(R.id.et_code);
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String codeStr = editable.toString();
                // Next is enabled only at exactly four characters. For example, an empty field, 3
                // characters or 5 characters all disable it. The characters themselves are not
                // checked here.
                if (TextUtils.isEmpty(editable) || codeStr.length() != 4) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });
        sendCodeView = (TextView) view.findViewById(R.id.tv_send_code);
        sendCodeView.setOnClickListener(this);
        nextButton = (TextView) view.findViewById(R.id.tv_next_btn);
        nextButton.setOnClickListener(this);
        // Starts disabled because the TextWatcher fires only after the user edits the field.
        nextButton.setEnabled(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        codeInput.requestFocus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        countdownTimer.cancel();
    }

    @Override
    public void onClick(View view) {
        // With an empty stored token a send tap does nothing at all: there is no countdown, no
        // request and no tracking.
        if (view.getId() == R.id.tv_send_code) {
            if (!TextUtils.isEmpty(LoginStore.getToken())) {
                // The button is disabled and the countdown started before the request goes out.
                // Extra taps therefore cannot send again within the 60 s, even if the request
                // fails. Only onFinish or an error reply from the server turns the button back on.
                sendCodeView.setEnabled(false);
                countdownTimer.start();
                // Clearing the field fires the TextWatcher, which disables next until a new
                // four-character code is typed.
                codeInput.setText(null);
                final ProgressDialogFragment progressDialog = new ProgressDialogFragment();
                progressDialog.setIndeterminateDrawable(R.drawable.one_login_common_loading_progress_bar);
                progressDialog.setContent(getString(R.string.one_login_str_getting_code_please_wait), false);
                progressDialog.setOutsideTouchable(true);
                // The dialog is dismissed by the failure callback and at the start of
                // handleGetCodeResponse.
                progressDialog.show(getFragmentManager(), "code");
                // Requests a code for the stored phone and token, tagged with the password-setting
                // scene.
                GetCodeParam codeParam = new GetCodeParam(getContext(), LoginStore.getPhone(), 0, LoginStore.getToken(), SceneNum.SCENE_SETTING_PASSWORD);
                LoginStore.getInstance().fetchSMSCode(codeParam, true, new ResponseListener() {
                    @Override
                    public void onSuccess(Object response) {
                        ResponseInfo info = (ResponseInfo) response;
                        handleGetCodeResponse(info);
                    }

                    @Override
                    public void onFail(Throwable reason) {
                        progressDialog.dismiss();
                        if (isAdded()) {
                            ToastHelper.showShortInfo(getActivity(), getString(R.string.one_login_str_net_work_fail));
                        }
                        try {
                            Map<String,Object> undoneParam = new HashMap<>();
                            undoneParam.put("status",0);
                            OmegaSDK.trackEvent(getCodeEvent, undoneParam);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs only when the transport succeeds. A non-zero errno is shown, ends the
                    // countdown and is tracked as status 0.
                    public void handleGetCodeResponse(ResponseInfo response) {
                        progressDialog.dismiss();

                        // errno starts at 0, so an unparsable errno string is only logged and then
                        // handled as a success.
                        int errno = 0;
                        try {
                            errno = Integer.parseInt(response.getErrno());
                        } catch (NumberFormatException e) {
                            Log.d(logTag, "", e);
                        }
                        if (errno != 0) {
                            // The label and button are restored here just as onFinish does, but
                            // needResendTrack is left unchanged, so a later success still counts
                            // as a first get unless a countdown had already expired.
                            countdownTimer.cancel();
                            if (isAdded()) {
                                sendCodeView.setEnabled(true);
                                sendCodeView.setTextColor(Color.rgb(102, 102, 102));
                                sendCodeView.setText(getString(R.string.one_login_str_send_retry));
                                if (!TextUtils.isEmpty(response.getError())) {
                                    ToastHelper.showShortInfo(getActivity(), response.getError());
                                }
                            }
                            try {
                                Map<String,Object> undoneParam = new HashMap<>();
                                undoneParam.put("status",0);
                                OmegaSDK.trackEvent(getCodeEvent, undoneParam);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return;
                        }

                        try {
                            // Example: a countdown expires, so onFinish sets the flag, and the
                            // user taps send again. That success tracks resendCodeEvent and resets
                            // the flag, so the send after it tracks getCodeEvent with status 1
                            // again.
                            if (needResendTrack) {
                                OmegaSDK.trackEvent(resendCodeEvent);
                                needResendTrack = false;
                            }
                            else {
                                Map<String,Object> doneParam = new HashMap<>();
                                doneParam.put("status",1);
                                OmegaSDK.trackEvent(getCodeEvent, doneParam);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            }
        } else if (view.getId() == R.id.tv_next_btn) {
            // The tap is tracked before the field is read, so it is counted even when no request
            // follows.
            try {
                OmegaSDK.trackEvent(nextCodeEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String code = codeInput.getText().toString();
            // Only an empty field blocks the request here; length is enforced only through the
            // button state.
            if (!TextUtils.isEmpty(code)) {
                final ProgressDialogFragment progressDialog = new ProgressDialogFragment();
                progressDialog.setContent(getString(R.string.one_login_str_checking_please_wait), false);
                progressDialog.setOutsideTouchable(true);
                progressDialog.show(getFragmentManager(), "codeVerify");
                SmsVerifyParam smsVerifyParam = ParamMaker.buildSmsVerifyParam(getContext(), LoginStore.getPhone(), SceneNum.SCENE_SETTING_PASSWORD, LoginStore.getToken(), code);
                LoginStore.getInstance().smsVerify(smsVerifyParam, new ResponseListener() {
                    @Override
                    public void onSuccess(Object response) {
                        ResponseInfo info = (ResponseInfo) response;
                        handleVerifyResponse(info);
                    }

                    @Override
                    public void onFail(Throwable reason) {
                        progressDialog.dismiss();
                        if (isAdded()) {
                            ToastHelper.showShortInfo(getActivity(), getString(R.string.one_login_str_net_work_fail));
                        }
                    }

                    public void handleVerifyResponse(ResponseInfo response) {
                        progressDialog.dismiss();
                        try {
                            int errno = Integer.parseInt(response.getErrno());
                            if (errno == 0) {
                                // On errno 0 the host moves on only if it implements
                                // FragmentSwitcher; other hosts get no navigation.
                                if (isAdded() && getActivity() instanceof FragmentSwitcher) {
                                    ((FragmentSwitcher) getActivity()).transform(1, 4, null);
                                }
                            } else {
                                // A wrong-code errno clears the input, which disables next again;
                                // other errors keep the typed text and only show the server
                                // message.
                                if (errno == ErrorNum.ERRNO_CODE_WRONG) {
                                    codeInput.setText(null);
                                }
                                if (isAdded() && !TextUtils.isEmpty(response.getError())) {
                                    ToastHelper.showShortInfo(getActivity(), response.getError());
                                }
                            }
                        } catch (NumberFormatException e) {
                            // An unparsable errno is only logged: the dialog has already closed,
                            // and there is no toast and no navigation.
                            Log.d(logTag, "", e);
                        }
                    }


                });
            }
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The remaining seconds come from integer division, so for example 59 400 ms is shown as
        // 59.
        if (isAdded()) {
            String content = String.format(getString(R.string.one_login_str_resend_str2), millisUntilFinished / 1000);
            // The light grey 204,204,204 marks the label as counting; onFinish and the error path
            // switch back to 102,102,102.
            sendCodeView.setTextColor(Color.rgb(204, 204, 204));
            sendCodeView.setText(content);
        }
    }

    @Override
    public void onFinish() {
        // Re-enables sending and arms needResendTrack, so the next successful send is tracked as a
        // resend.
        if (isAdded()) {
            sendCodeView.setEnabled(true);
            sendCodeView.setTextColor(Color.rgb(102, 102, 102));
            sendCodeView.setText(getString(R.string.one_login_str_send_retry));
            needResendTrack = true;
        }
    }
}
