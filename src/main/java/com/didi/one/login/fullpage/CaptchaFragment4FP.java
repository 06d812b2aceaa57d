/*
 * Shows a captcha image for the cell and email carried in a FragmentMessenger and verifies the
 * code the user types. initData reads the messenger and next state from the arguments in onCreate,
 * and initView loads the first image. A completed CodeInputView entry triggers one verify request
 * at a time, guarded by the verifying flag. A zero errno sets result 1201 and finishes the host
 * activity. Any other errno or a network failure clears the entry and reports the error, and
 * server errors also load a new image.
 */
package com.didi.one.login.fullpage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.one.login.base.FragmentMessenger;
import com.didi.one.login.base.LoginBaseFragment;
import com.didi.one.login.model.CaptchaVerifyParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.view.CaptchaImageView;
import com.didi.one.login.view.CodeInputView;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class CaptchaFragment4FP extends LoginBaseFragment {
    public static final String TAG = "CaptchaFragment4FP";
    private CodeInputView codeInput;
    private TextView refreshButton;
    private CaptchaImageView captchaImage;

    /**
     * Read from key_next_state and 0 when absent; only the value 1 marks the verify request as
     * voice.
     */
    private int nextState;
    private String cell;
    private FragmentMessenger messenger;
    private String email;


    /**
     * Set when a verify request starts and cleared when it ends, so a repeated onInputComplete
     * during a request is ignored.
     */
    private boolean verifying = false;
    private boolean pendingEntranceAnim = false;

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        super.onAttach(context);
        // Each attach arms the slide-in animation once; onCreateView consumes it, so a view
        // recreated without a new attach appears without animation.
        pendingEntranceAnim = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View fragmentView = inflater.inflate(R.layout.one_login_layout_f_captcha_full_page, container, false);
        initView(fragmentView);
        initListener();

        if (pendingEntranceAnim) {
            pendingEntranceAnim = false;
            List<View> sections = new ArrayList<>();
            sections.add(fragmentView.findViewById(R.id.rl_section1));
            sections.add(fragmentView.findViewById(R.id.rl_section2));
            sections.add(fragmentView.findViewById(R.id.rl_section3));
            startRightEntranceAnm(sections, null);
        }

        return fragmentView;
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        super.onDestroyView();
        // Frees the captcha bitmap together with the view; a new view fetches a fresh image in
        // initView.
        captchaImage.recycleBitmap();
    }


    public static CaptchaFragment4FP newInstance(Bundle bundle) {
        CaptchaFragment4FP f = new CaptchaFragment4FP();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Re-applies the focus set in initView after the framework restores saved view state.
        codeInput.setFocus(1);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            nextState = bundle.getInt("key_next_state");
            messenger = (FragmentMessenger) ((FragmentMessenger) bundle.getSerializable("key_fragment_messenger")).cloneObj();
        }
        // When no messenger was passed, cell and email stay null and are handed to the captcha
        // image as null.
        if (messenger != null) {
            cell = messenger.getCell();
            email = messenger.getEmail();
        }
    }

    @Override
    //init views
    protected void initView(View view) {
        mErrorTv = (TextView) view.findViewById(R.id.tv_error);

        captchaImage = (CaptchaImageView) view.findViewById(R.id.captcha_image);
        captchaImage.setPhone(cell);
        captchaImage.setEmail(email);
        // Phone and email are set before the first getCaptcha call, which runs as soon as the view
        // is built.
        captchaImage.getCaptcha();

        codeInput = (CodeInputView) view.findViewById(R.id.captcha_input);
        codeInput.setFocus(1);

        refreshButton = (TextView) view.findViewById(R.id.tv_captcha_refresh);
    }

    @Override
    protected void initListener() {
        codeInput.setInputCompleteListener(new CodeInputView.InputCompleteListener() {
            @Override
            public void onInputComplete(String code) {
                if (!verifying) {
                    verifying = true;
                    verifyCaptcha2(code);
                }
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces only the image; the typed code is left as it is.
                captchaImage.getCaptcha();
            }
        });
    }

    private void verifyCaptcha2(String code) {
        // Offline, a toast is shown and the verifying flag is released without sending anything,
        // so the next completed entry can try again.
        if (!Utils.isNetworkConnected(mContext)) {
            ToastHelper.showShortInfo(mContext, R.string.one_login_str_net_work_fail);
            verifying = false;
        } else {
            // getActivity and getString below need an attached fragment.
            if (!isAdded()) {
                verifying = false;
                return;
            }
            LoginProgressDialog.showDialog(getActivity(), getString(R.string.one_login_str_captcha_verifying), false);
            // Example: nextState 1 gives isVoice true, while the default 0 or any other value
            // gives false.
            boolean isVoice = (nextState == 1);
            CaptchaVerifyParam param = CaptchaVerifyParam.buildCaptchaVerifyParam(mContext, cell, code, isVoice, 0);

            LoginStore.getInstance().verifyCaptcha(param, new ResponseListener() {
                @Override
                public void onSuccess(Object result) {
                    handleResponse((ResponseInfo) result);
                }

                public void handleResponse(ResponseInfo responseInfo) {
                    LoginProgressDialog.dismissProgressDialogFragmentSafely();
                    // The dialog is dismissed first, but the rest touches the activity and views,
                    // so it stops when detached.
                    if (!CaptchaFragment4FP.this.isAdded()) {
                        return;
                    }
                    Log.d(TAG, "startVerify onSuccess: " + responseInfo);
                    int errNo = Integer.parseInt(responseInfo.getErrno());
                    verifying = false;
                    if (errNo == 0) {
                        hideError();
                        getActivity().setResult(1201);
                        getActivity().finish();
                    } else {
                        // A rejected code clears the input, shows the server message and loads a
                        // new image for the next attempt.
                        codeInput.clearCode();
                        showError(responseInfo.getError());
                        captchaImage.getCaptcha();
                    }
                }

                @Override
                public void onFail(Throwable error) {
                    // A network failure clears the input and shows a toast but keeps the current
                    // image.
                    LoginProgressDialog.dismissProgressDialogFragmentSafely();
                    Log.d(TAG, "startVerify onFail: " + error);
                    verifying = false;
                    codeInput.clearCode();
                    ToastHelper.showShortError(mContext, R.string.one_login_str_net_work_fail);
                }
            });
        }
    }
}
