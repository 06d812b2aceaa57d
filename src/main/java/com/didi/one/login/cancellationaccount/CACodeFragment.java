/*
 * Runs the account-cancellation step that collects an SMS verification code and submits the
 * withdrawal request. The fragment is the view for SmsCodePresenter: the send button builds a
 * GetCodeParam and hands it to the presenter, which reports back through showCodeResult, the three
 * timer callbacks and showCaptchaDialog. The cancel button unlocks only at exactly six typed
 * characters, then sends a UserWithdrawParam through LoginStore and branches on the returned
 * errno. Phone and token are read from LoginStore at each request, and the host activity is given
 * to the presenter as switcher and finish listener when it implements those interfaces.
 */
package com.didi.one.login.cancellationaccount;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.one.login.FinishOrJumpListener;
import com.didi.one.login.FragmentSwitcher;
import com.didi.one.login.cancellationaccount.smscode.ISmsCodeView;
import com.didi.one.login.cancellationaccount.smscode.SmsCodePresenter;
import com.didi.one.login.model.GetCodeParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.SceneNum;
import com.didi.one.login.model.UserWithdrawParam;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.util.CaptchaManager;
import com.didi.one.login.util.CaptchaUtils;
import com.didi.one.login.util.KeyboardHelper;
import com.didi.one.login.util.PhoneUtils;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.view.CaptchaDialogFragment;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didi.sdk.view.titlebar.CommonTitleBar;

import java.util.HashMap;
import java.util.Map;

public class CACodeFragment extends Fragment implements ISmsCodeView {
    private CommonTitleBar titleBar;
    private TextView tipText;
    private EditText codeEdit;
    private TextView sendCodeText;
    private TextView cancelAccountText;

    /**
     * Holds the application context, not the activity, so toasts, string lookups and keyboard
     * calls still have a context after the fragment detaches.
     */
    private Context context;
    /**
     * Last dialog created by showLoadingDialog; dismissLoadingDialog closes it, and it stays null
     * until the first request.
     */
    private ProgressDialogFragment loadingDialog;
    private SmsCodePresenter presenter;

    /**
     * Created in onAttach and used only to delay showing the soft keyboard.
     */
    private Handler handler;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context.getApplicationContext();
        this.handler = new Handler();
        OmegaUtil.sendEvent("offmescode_tab_sw");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, after onAttach has set context, which the presenter receives.
        presenter = new SmsCodePresenter(context, this);
        if (getActivity() instanceof FragmentSwitcher) {
            presenter.setSwitcher((FragmentSwitcher) getActivity());
        }
        if (getActivity() instanceof FinishOrJumpListener) {
            presenter.setFinishOrJumpListener((FinishOrJumpListener)getActivity());
        }
        // The timer started here drives onTimerStart, onTimerTick and onTimerFinish on this view.
        presenter.initTimer();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_login_layout_f_code_ca, container, false);
        titleBar = (CommonTitleBar) view.findViewById(R.id.title_bar);
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        titleBar.setTitle(getString(R.string.one_login_str_cancel_account));
        tipText = (TextView) view.findViewById(R.id.tv_tip);
        // The phone from LoginStore is shown with its middle digits masked by PhoneUtils.
        tipText.setText(String
                .format(getString(R.string.one_login_str_input_code_ca), PhoneUtils.hideMiddleDigital(LoginStore.getPhone())));
        codeEdit = (EditText) view.findViewById(R.id.et_code);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Enables cancellation only at length exactly six: five or seven characters leave
                // the button disabled.
                if (!TextUtils.isEmpty(s) && content.length() == 6) {
                    cancelAccountText.setEnabled(true);
                } else {
                    cancelAccountText.setEnabled(false);
                }
            }
        });
        sendCodeText = (TextView) view.findViewById(R.id.tv_send_code);
        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is picked by comparing the current label with the retry text
                // that onTimerFinish sets: the retry label counts as a resend, anything else as a
                // first request.
                requestSmsCode();
                if (context.getString(R.string.one_login_str_send_retry)
                        .equals(sendCodeText.getText())) {
                    OmegaUtil.sendEvent("offmescode_again_ck");
                } else {
                    OmegaUtil.sendEvent("offmescode_get_ck");
                }
            }
        });
        cancelAccountText = (TextView) view.findViewById(R.id.tv_cancel_account);
        cancelAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String smsCode = codeEdit.getText().toString();
                // Withdrawal needs both the typed code and a captcha string from CaptchaUtils; if
                // either is empty the click does nothing and shows no message.
                String captcha = CaptchaUtils.getCaptcha();
                if (TextUtils.isEmpty(smsCode) || TextUtils.isEmpty(captcha)) {
                    return;
                }
                // 发送注销账户请求
                UserWithdrawParam param = UserWithdrawParam
                        .buildUserWithdrawParam(getContext(),
                                LoginStore.getPhone(),
                                LoginStore.getToken(),
                                captcha,
                                smsCode);
                withdrawAccount(param);
                OmegaUtil.sendEvent("offmescode_off_ck");
            }
        });
        // Starts disabled because the watcher only reacts to later text changes.
        cancelAccountText.setEnabled(false);
        return view;
    }

    private void requestSmsCode() {
        // Params are rebuilt on every call from LoginStore's current phone and token with the
        // cancellation scene; showCaptchaDialog also calls this after a completed captcha.
        GetCodeParam param = new GetCodeParam(context,
                LoginStore.getPhone(),
                0,
                LoginStore.getToken(),
                SceneNum.SCENE_CANCELLATION_ACCOUNT);
        presenter.fetchSmsCode(param);
    }

    /**
     * 确定注销账户
     */
    private void withdrawAccount(final UserWithdrawParam param) {
        // The dialog is not cancellable, and both response callbacks dismiss it before anything
        // else.
        showLoadingDialog(context.getString(R.string.one_login_str_checking_please_wait), false);
        LoginStore.getInstance().userWithdraw(param, new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((ResponseInfo) response);
            }

            void handleResponse(ResponseInfo responseInfo) {
                dismissLoadingDialog();
                // Results arriving after the fragment left its activity are dropped, as are
                // responses with no errno; a non-numeric errno makes Integer.parseInt throw.
                if (!isAdded() || TextUtils.isEmpty(responseInfo.getErrno())) {
                    return;
                }
                int code = Integer.parseInt(responseInfo.getErrno());
                // Analytics are sent for every numeric errno first; the UI branch below is chosen
                // separately.
                if (0 == code) {
                    // 注销成功
                    OmegaUtil.sendEvent("logoffsuc_popup_sw");
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("status", code);
                    OmegaUtil.sendEvent("logoffno_fail_sw", params);
                }
                if (code == 0) {
                    // On success the host's onFinishOrJump runs; in CancellationAccountActivity
                    // that notifies LoginStore's listener and finishes with RESULT_OK.
                    ToastHelper.showShortCompleted(getContext(), getString(R.string.one_login_str_cancel_success));
                    if (getActivity() instanceof FinishOrJumpListener) {
                        FinishOrJumpListener listener = (FinishOrJumpListener) getActivity();
                        listener.onFinishOrJump();
                    }
                } else if (code == -531) {
                    // 展示注销原因
                    if (null != responseInfo.getData() && responseInfo.getData().size() > 0) {
                        FragmentSwitcher switcher = presenter.getSwitcher();
                        if (null != switcher) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelableArrayList(CancellationAccountPresenter.USER_WITHDRAW_CONTENT, responseInfo.getData());
                            switcher.transform(6, 7, bundle);
                        }
                    }
                } else if (code == -534) {
                    // no message is shown for this code
                } else {
                    // For -302 the input is cleared, which through the watcher also disables the
                    // cancel button, before the server's error text is shown.
                    if (code == -302) {
                        codeEdit.setText(null);
                    }
                    showToast(responseInfo.getError());
                }
            }

            @Override
            public void onFail(Throwable e) {
                dismissLoadingDialog();
                // The network-failure toast is shown only while the fragment is attached.
                if (!isAdded()) {
                    return;
                } else {
                    showToast(getString(R.string.one_login_str_net_work_fail));
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        codeEdit.requestFocus();
        // Focus is requested first so the forced keyboard, shown after 200 ms, targets the code
        // field.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardHelper.showInputMethodForce(context);
            }
        }, 200);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard using the application context and the code field from the last
        // created view.
        KeyboardHelper.hideInputMethod(context, codeEdit);
    }

    @Override
    public void showToast(String text) {
        ToastHelper.showShortInfo(context, text);
    }

    @Override
    public void showCodeResult(int errCode, boolean isRepeat, String errMsg) {
        // Non-zero codes show nothing here; a repeat send shows a fixed string, otherwise the
        // server message is shown only when non-empty.
        if (errCode == 0) {
            if (isRepeat) {
                // 仅提示已发送验证码
                ToastHelper.showShortCompleted(context, R.string.one_login_str_send_already);
            } else {
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastHelper.showShortInfo(context, errMsg);
                }
            }
        }
    }

    @Override
    public void showLoadingDialog(String hints, boolean isCancel) {
        // Each call creates a new dialog shown under the tag "code" and stores it in
        // loadingDialog.
        loadingDialog = new ProgressDialogFragment();
        loadingDialog.setContent(hints, isCancel);
        loadingDialog.setIndeterminateDrawable(R.drawable.one_login_common_loading_progress_bar);
        loadingDialog.setOutsideTouchable(true);
        loadingDialog.show(getFragmentManager(), "code");
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            // dismissAllowingStateLoss lets this run from a network callback even after the
            // activity saved its state.
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onTimerStart() {
        // Locks the send button and clears the code, which also disables the cancel button.
        sendCodeText.setEnabled(false);
        codeEdit.setText(null);
    }

    @Override
    public void onTimerTick(long tick) {
        if (!this.isAdded()) {
            return;
        }
        // Integer division turns the tick into whole seconds, e.g. 59800 gives 59.
        String text = String.format(getString(R.string.one_login_str_resend_str2), tick / 1000);
        sendCodeText.setTextColor(Color.rgb(204, 204, 204));
        sendCodeText.setText(text);
    }

    @Override
    public void onTimerFinish() {
        if (!this.isAdded()) {
            return;
        }
        sendCodeText.setEnabled(true);
        sendCodeText.setTextColor(Color.rgb(102, 102, 102));
        // This label is what the send click compares against to report a resend.
        sendCodeText.setText(getString(R.string.one_login_str_send_retry));
    }

    @Override
    public void showCaptchaDialog() {
        // Runs only while attached; on a completed captcha the SMS code is requested again with
        // fresh params.
        if (isAdded()) {
            CaptchaManager.startCaptchaOnDialog(getActivity(),
                    getFragmentManager(),
                    "cancelMob",
                    new CaptchaDialogFragment.VerifyCompleteListener() {
                        @Override
                        public void onVerifyComplete() {
                            requestSmsCode();
                        }
                    });
        }
    }
}
