/*
 * A fragment that shows a captcha image and a code input, and sends the entered code to LoginStore
 * for verification. onCreate picks up the host activity's switcher, finish and login-view roles
 * when the activity implements them. onCreateView builds the views and loads the first captcha,
 * and onActivityCreated reads the previous main state from the arguments. Completing the input
 * calls startVerify, guarded by isSubmitting. A successful response moves to the next fragment,
 * while an error shows the server message and loads a fresh captcha.
 */
package com.didi.one.login.card.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.one.login.FinishOrJumpListener;
import com.didi.one.login.FragmentSwitcher;
import com.didi.one.login.card.view.ICaptchaView;
import com.didi.one.login.card.view.ILoginView;
import com.didi.one.login.card.view.component.CardCaptchaImageView;
import com.didi.one.login.card.view.component.CardCodeInputView;
import com.didi.one.login.model.CaptchaVerifyParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.util.PhoneUtils;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.Utils;

public class CardCaptchaFragment extends Fragment implements ICaptchaView {

    protected Context mApplicationContext;
    protected Activity mActivity;
    /**
     * mFragmentSwitcher, mFinishOrJumpListener and mLoginView stay null unless the host activity
     * implements the matching interface, so uses are null-checked.
     */
    protected FragmentSwitcher mFragmentSwitcher;
    protected FinishOrJumpListener mFinishOrJumpListener;
    protected ILoginView mLoginView;

    public static final String TAG = "CardCaptchaFragment";

    private CardCodeInputView codeInputView;
    private CardCaptchaImageView captchaImageView;
    /**
     * Set when a completed code is handed to startVerify and cleared on its early returns and in
     * both callbacks, so a second completion during a request is ignored.
     */
    private boolean isSubmitting = false;

    /**
     * Read from the key_pre_mainstat argument. A value of 1 asks for login after verification and
     * shows a sent toast. A value of 3 turns on password auto-login after success.
     */
    private int preMainStat;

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
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_login_layout_f_card_captcha, container, false);

        codeInputView = (CardCodeInputView)view.findViewById(R.id.captcha_input);
        codeInputView.setInputCompleteListener(new CardCodeInputView.InputCompleteListener() {
            @Override
            public void onInputComplete(String text) {
                if (!isSubmitting) {
                    isSubmitting = true;

                    startVerify(text);
                }
            }
        });

        captchaImageView = (CardCaptchaImageView)view.findViewById(R.id.captcha_image);
        String phone = PhoneUtils.getNormalPhone();
        // Outside +86 the country code is prefixed: code +44 and number 7000 give +447000. For +86
        // the plain number is used.
        phone = "+86".equals(PhoneUtils.getECountryCode(getContext())) ? phone : (PhoneUtils.getECountryCode(getContext()) + phone);
        captchaImageView.setPhone(phone);
        captchaImageView.setRefreshVisible();
        // The first captcha is requested as soon as the views exist, before onActivityCreated
        // runs.
        captchaImageView.getCaptcha();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Bundle.getInt returns 0 when the key is absent, which matches neither 1 nor 3;
        // getArguments itself must be non-null here.
        preMainStat = getArguments().getInt("key_pre_mainstat");

        codeInputView.setFocus(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment's views are gone, so the captcha bitmap is released here.
        captchaImageView.recycleBitmap();
    }

    private void startVerify(String code) {
        // The checks run in order: network, empty code, activity. Each failure resets isSubmitting
        // so the user can submit again.
        if (!Utils.isNetworkConnected(mApplicationContext)) {
            ToastHelper.showShortInfo(mApplicationContext, R.string.one_login_str_net_work_fail);
            isSubmitting = false;
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastHelper.showShortError(mApplicationContext, R.string.one_login_str_code_complete);
            isSubmitting = false;
            return;
        }

        if (mActivity == null) {
            isSubmitting = false;
            return;
        }

        // The progress dialog opened here is dismissed in both result callbacks.
        LoginProgressDialog.showDialog(getActivity(), getString(R.string.one_login_str_captcha_verifying), false);

        // For example, preMainStat 1 gives true, while 0 or 3 give false.
        boolean needLoginAfterVerify = preMainStat == 1 ? true : false;
        CaptchaVerifyParam param = CaptchaVerifyParam.buildCaptchaVerifyParam(mActivity, PhoneUtils.getNormalPhone(), code, needLoginAfterVerify, 0);
        LoginStore.getInstance().verifyCaptcha(param, new ResponseListener() {
            @Override
            public void onSuccess(Object obj) {
                handleVerifyResult((ResponseInfo)obj);
            }

            @Override
            public void onFail(Throwable e) {
                Log.d(TAG, "startVerify onFail: " + e);
                codeInputView.clearCode();
                isSubmitting = false;

                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                ToastHelper.showShortError(mApplicationContext, R.string.one_login_str_net_work_fail);
            }

            public void handleVerifyResult(ResponseInfo response) {
                Log.d(TAG, "startVerify onSuccess: " + response);

                // errno is a numeric string in which 0 means success. The input is cleared and
                // isSubmitting reset before branching, so a new code can be typed in either case.
                int responseCode = Integer.parseInt(response.getErrno());
                codeInputView.clearCode();
                isSubmitting = false;

                if (responseCode == 0) {
                    if (mLoginView != null) {
                        mLoginView.hidePopErr();
                    }

                    if (preMainStat == 1) {
                        ToastHelper.showShortCompleted(mApplicationContext, R.string.one_login_str_send_already);
                    } else if (preMainStat == 3) {
                        if (mLoginView != null) {
                            mLoginView.setAutoLoginByPW(true);
                        }
                    }

                    // preMainStat is forwarded unchanged to the switch call.
                    if (mFragmentSwitcher != null) {
                        mFragmentSwitcher.transform(5, preMainStat, null);
                    }
                } else {
                    if (mLoginView != null) {
                        mLoginView.showPopErr(response.getError());
                    }

                    // A rejected code loads a new captcha image, so the user answers a fresh one.
                    captchaImageView.getCaptcha();
                }

                // Dismissed last, after either the success navigation or the error handling.
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
            }
        });
    }

}
