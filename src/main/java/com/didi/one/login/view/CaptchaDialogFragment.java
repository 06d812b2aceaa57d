/*
 * Shows a modal captcha check. The Builder gathers phone, business type, cancelability and a
 * completion listener into DialogParams, and create() copies them onto a new fragment before it is
 * shown. When the view is built, the captcha image view receives those values and loads an image,
 * and the keyboard is forced open shortly afterwards. Once the input view reports a full code,
 * startVerify sends it through LoginStore behind a progress dialog. A zero errno stores the code,
 * closes the dialog and calls the listener; any other errno shows the server error and loads a new
 * image. The verifying flag keeps one verification in flight at a time.
 */
package com.didi.one.login.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.one.login.card.view.component.CardCaptchaImageView;
import com.didi.one.login.card.view.component.CardCodeInputView;
import com.didi.one.login.model.CaptchaVerifyParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.util.CaptchaUtils;
import com.didi.one.login.util.DensityUtil;
import com.didi.one.login.util.KeyboardHelper;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.ProgressDialogFragment;

public class CaptchaDialogFragment extends DialogFragment {

    public static String TAG = "CaptchaDialogFragment";
    /**
     * Set when a code is submitted and cleared in both response callbacks; while true, further
     * completed inputs are dropped.
     */
    private boolean verifying;
    private CardCaptchaImageView captchaImageView;
    private CardCodeInputView codeInputView;
    /**
     * Set only through DialogParams.doRender, so it must be in place before onCreateView, because
     * initViews hands it to the image view and startVerify sends it with the code.
     */
    private String phone; // user phone number
    private String bizType;
    private RelativeLayout closeContainer;
    private TextView errorTextView;
    /**
     * May be null; it is called only after a successful verification, once the dialog has been
     * dismissed.
     */
    private VerifyCompleteListener completeListener;

    public static final String OMEGA_EVENT_TYPE_CLOSE = "omega_event_type_close";

    /**
     * Application context taken in onAttach and used for the network-failure toast, so the toast
     * does not depend on this fragment's host activity.
     */
    private Context appContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // getDialog is null when the fragment is used as an embedded fragment rather than shown as
        // a dialog, so the window changes are skipped then.
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View rootView = inflater.inflate(R.layout.one_login_layout_dialog_captcha, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {

        captchaImageView = (CardCaptchaImageView) rootView.findViewById(R.id.captcha_image);
        codeInputView = (CardCodeInputView) rootView.findViewById(R.id.captcha_input);
        codeInputView.setEnglishOnly();
        codeInputView.setInputCompleteListener(new CardCodeInputView.InputCompleteListener() {
            @Override
            public void onInputComplete(String code) {
                // A second completion that arrives while a request is outstanding is ignored
                // instead of sending a parallel verification.
                if (!verifying) {
                    verifying = true;
                    startVerify(code);
                }
            }
        });
        // Phone and business type must be set before getCaptcha, which requests the first image
        // for them.
        captchaImageView.setPhone(phone);
        captchaImageView.setBizType(bizType);
        captchaImageView.setRefreshVisible();
        captchaImageView.getCaptcha();
        closeContainer = (RelativeLayout) rootView.findViewById(R.id.login_titlebar_close_container);
        closeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing sends an analytics event and dismisses with state loss allowed, so the
                // tap still works after the host has saved its state.
                OmegaUtil.sendEvent("offcode_close_ck");
                dismissAllowingStateLoss();
            }
        });

        errorTextView = (TextView) rootView.findViewById(R.id.tv_err_pop);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Defers the forced keyboard by 100 ms on the input view's handler, so it runs after view
        // creation has finished rather than inside this callback.
        codeInputView.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardHelper.showInputMethodForce(getActivity());
            }
        }, 100);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Without a dialog window, or once detached from its activity, there is nothing to size.
        if (dialog == null || !isAdded()) {
            return;
        }


        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        Window window = dialog.getWindow();
        // Padding of 54 dp, converted to pixels by DensityUtil, on each side of the full-width
        // decor view keeps the card inset from the screen edges.
        window.getDecorView().setPadding(DensityUtil.dip2px(getActivity(), 54), 0, DensityUtil.dip2px(getActivity(),  54), 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Dims the content behind the dialog to 40 percent; FLAG_DIM_BEHIND must be set for
        // dimAmount to take effect.
        lp.dimAmount = 0.4f;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);

    }

    /**
     * try verify code
     * @param code the code input by user
     */
    private void startVerify(final String code) {

        // A fresh progress dialog is created for each verification and dismissed in both
        // callbacks, so one never outlives its request.
        final ProgressDialogFragment progressDialog = new ProgressDialogFragment();
        progressDialog.setContent(getString(R.string.one_login_str_captcha_verifying), false);
        progressDialog.setIndeterminateDrawable(R.drawable.one_login_common_loading_progress_bar);
        progressDialog.setOutsideTouchable(true);
        progressDialog.show(getFragmentManager(), null);

        final CaptchaVerifyParam param = CaptchaVerifyParam.buildCaptchaVerifyParam(
                getContext(),
                phone,
                code,
                false,
                3
        );

        LoginStore.getInstance().verifyCaptcha(param, new ResponseListener() {
            @Override
            public void onSuccess(Object obj) {

                handleVerifyResponse((ResponseInfo) obj);
            }

            public void handleVerifyResponse(ResponseInfo responseInfo) {
                Log.d(TAG, "startVerify onSuccess: " + responseInfo);
                progressDialog.dismissAllowingStateLoss();
                // errno arrives as a string and is parsed; 0 means the code was accepted.
                int errno = Integer.parseInt(responseInfo.getErrno());
                // The input is cleared and the guard reset before branching, so both outcomes
                // leave the view ready for a new entry.
                codeInputView.clearCode();
                verifying = false;
                if (errno == 0) {
                    // The code is saved before the dialog closes and the listener runs, so the
                    // listener can already rely on it.
                    CaptchaUtils.setCaptcha(code); // save code here;
                    errorTextView.setText(null);
                    dismissAllowingStateLoss();
                    if(completeListener!=null){
                        completeListener.onVerifyComplete();
                    }
                } else {
                    errorTextView.setText(responseInfo.getError());
                    // A rejected code fetches a new image, so the next attempt is made against a
                    // fresh captcha.
                    captchaImageView.getCaptcha();
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                Log.d(TAG, "startVerify onFail: " + throwable);
                progressDialog.dismissAllowingStateLoss();
                codeInputView.clearCode();
                verifying = false;
                ToastHelper.showShortInfo(appContext, R.string.one_login_str_net_work_fail);
            }
        });
    }

    /**
     * Holds the Builder's values. doRender copies cancelable, phone, bizType and the completion
     * listener onto the fragment; mContext, mTitle and the cancel and dismiss listeners are stored
     * but not copied.
     */
    public static class DialogParams {
        public Context mContext;
        public String mTitle;
        public boolean cancelable;
        public String phone;
        public String bizType;
        public VerifyCompleteListener completeListener;

        public OnCancelListener cancelListener;
        public OnDismissListener dismissListener;

        public DialogParams(Context context) {
            this.mContext = context;
        }

        public void doRender(CaptchaDialogFragment fragment) {

            fragment.setCancelable(cancelable);
            fragment.phone = phone;
            fragment.completeListener = completeListener;
            fragment.bizType = bizType;
        }
    }

    public interface OnDismissListener {
        void onDismiss(CaptchaDialogFragment dialog);
    }

    public interface OnCancelListener {

        void onCancel(CaptchaDialogFragment dialog);

    }

    public interface VerifyCompleteListener{
        void onVerifyComplete();
    }

    /**
     * Each setter writes into one shared DialogParams and returns this for chaining. create builds
     * a new fragment on each call, so repeated calls yield separate fragments with the same
     * values.
     */
    public static class Builder {
        DialogParams params;

        public Builder(Context context) {
            params = new DialogParams(context);
        }

        public Builder setCancelable(boolean cancel) {
            params.cancelable = cancel;
            return this;
        }

        public Builder setTitle(String title) {
            params.mTitle = title;
            return this;
        }

        public Builder setPhone(String phone) {
            params.phone = phone;
            return this;
        }

        public Builder setBizType(String bizType){
            params.bizType = bizType;
            return this;
        }

        public Builder setVerifyCompleteListener(VerifyCompleteListener listener){
            params.completeListener = listener;
            return this;
        }

        public CaptchaDialogFragment create() {
            CaptchaDialogFragment fragment = new CaptchaDialogFragment();
            params.doRender(fragment);
            return fragment;
        }
    }
}
