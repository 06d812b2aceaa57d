/*
 * Collects a four-box image captcha for a phone number change and sends it, with the new number
 * from PhoneUtils, to LoginStore.changePhoneNumber. The text watcher, key listener and focus
 * listener move focus between the boxes and recolour them. After every edit, submitIfComplete
 * starts one request as soon as all four boxes are non-empty. The shared submitting flag blocks a
 * second request until resetCode or a failure path clears it. The response then either swaps this
 * fragment for ChangePhoneNumberCodeFragment, finishes the activity, or clears the boxes so the
 * user can try again.
 */
package com.didi.one.login.phonenumber;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.one.login.model.ResponseChangePhoneNumber;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.util.KeyboardHelper;
import com.didi.one.login.util.PhoneUtils;
import com.didi.one.login.utils.OneLoginTextWatcher;
import com.didi.one.login.view.CaptchaImageView;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.Utils;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public class ChangePhoneNumberCaptchaFragment extends Fragment {
    private CaptchaImageView captchaImage;
    private EditText captchaCode1;
    private EditText captchaCode2;
    private EditText captchaCode3;
    private EditText captchaCode4;
    private TextView errorText = null;
    /**
     * Set true when a request starts and cleared by resetCode, by the early exits in submit and by
     * a null response; while true, no second request starts and the watcher leaves errorText
     * alone.
     */
    private boolean submitting = false;

    /**
     * Back press on the host activity stays disabled until switchToCodeFragment turns it back on;
     * no other code here re-enables it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() != null && getActivity() instanceof ChangePhoneNumberActivity) {
            ((ChangePhoneNumberActivity) getActivity()).backPressEnabled = false;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so captchaCode1 is already bound here.
        captchaCode1.requestFocus();
    }

    /**
     * 当前验证码文本框为空时按删除键，焦点移到上一个验证码文本框
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        // Returning false lets the EditText still handle the key; the backward jump only happens
        // when the box is already empty, since then DEL has nothing left to delete.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                EditText editText = ((EditText) v);
                String value = editText.getText().toString();
                if (TextUtils.isEmpty(value)) {
                    moveFocusBack(editText);
                }
            }
            return false;
        }
    };

    private CaptchaImageView.OnRefreshListener refreshListener = new CaptchaImageView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A new captcha image makes any typed code stale, so the boxes are cleared.
            resetCode();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.one_login_layout_f_change_phonenumber_captcha,
                container, false);
        root.findViewById(R.id.login_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        errorText = (TextView) root.findViewById(R.id.txt_err_pop);
        captchaCode1 = (EditText) root.findViewById(R.id.captcha_code_1);
        captchaCode2 = (EditText) root.findViewById(R.id.captcha_code_2);
        captchaCode3 = (EditText) root.findViewById(R.id.captcha_code_3);
        captchaCode4 = (EditText) root.findViewById(R.id.captcha_code_4);

        // One listener instance serves all four boxes; each callback works on the view it receives
        // or on the current focus, never on stored per-box state.
        CodeFocusListener listener = new CodeFocusListener();
        captchaCode1.setOnFocusChangeListener(listener);
        captchaCode2.setOnFocusChangeListener(listener);
        captchaCode3.setOnFocusChangeListener(listener);
        captchaCode4.setOnFocusChangeListener(listener);

        CodeTextWatcher watcher = new CodeTextWatcher();
        captchaCode1.addTextChangedListener(watcher);
        captchaCode2.addTextChangedListener(watcher);
        captchaCode3.addTextChangedListener(watcher);
        captchaCode4.addTextChangedListener(watcher);

        captchaCode1.setOnKeyListener(keyListener);
        captchaCode2.setOnKeyListener(keyListener);
        captchaCode3.setOnKeyListener(keyListener);
        captchaCode4.setOnKeyListener(keyListener);
        captchaImage = (CaptchaImageView) root.findViewById(R.id.captcha_image);
        captchaImage.setRefreshVisible();
        String number = PhoneUtils.getChangePhoneNumber();
        // The number is handed to the image view before the first getCaptcha call.
        captchaImage.setPhone(number);

        captchaImage.getCaptcha();
        captchaImage.setRefreshListener(refreshListener);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the captcha bitmap when the view hierarchy goes away.
        captchaImage.recycleBitmap();
    }

    /**
     * Records in onTextChanged whether the edit added text, then uses that flag in
     * afterTextChanged to move focus forward or back.
     */
    private class CodeTextWatcher extends OneLoginTextWatcher {
        boolean inserted;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Typing into an empty box gives before=0, count=1, so inserted is true; deleting one
            // character gives before=1, count=0, so it is false.
            inserted = (before == 0);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // This hides the error only for a partial code. For example, after a wrong-captcha
            // reset, typing the first character gives length 1 and hides the error; a complete
            // code of length 4 leaves it as is.
            if (!submitting && !TextUtils.isEmpty(getCaptchaCode())
                    && getCaptchaCode().length() != 4 && errorText != null) {
                errorText.setVisibility(View.INVISIBLE);
            }
            // Focus is read after the edit. The first box only moves forward and the fourth only
            // moves back; the middle boxes move forward on insert and back on delete.
            boolean f1 = captchaCode1.isFocused();
            boolean f2 = captchaCode2.isFocused();
            boolean f3 = captchaCode3.isFocused();
            boolean f4 = captchaCode4.isFocused();

            if (f1) {
                if (inserted) {
                    captchaCode2.requestFocus();
                }
            } else if (f2) {
                if (inserted) {
                    captchaCode3.requestFocus();
                } else {
                    captchaCode1.requestFocus();
                }
            } else if (f3) {
                if (inserted) {
                    captchaCode4.requestFocus();
                } else {
                    captchaCode2.requestFocus();
                }
            } else if (f4) {
                if (!inserted) {
                    captchaCode3.requestFocus();
                }
            }
            // Runs after every edit, including the clears done by resetCode; empty boxes keep it
            // from firing then.
            submitIfComplete();
        }
    }

    private void submitIfComplete() {
        // Any non-empty text counts as filled, and the submitting check stops a repeat request
        // while one is in flight.
        if (isFilled(captchaCode1) && isFilled(captchaCode2) && isFilled(captchaCode3)
                && isFilled(captchaCode4) && !submitting) {
            submitting = true;
            submit();
        }
    }

    private void resetCode() {
        // The work is posted to the UI thread whatever thread calls it. Clearing the boxes fires
        // the watcher while submitting is still true, so errorText shown by the caller stays
        // visible.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    captchaCode1.setText("");
                    captchaCode2.setText("");
                    captchaCode3.setText("");
                    captchaCode4.setText("");
                    captchaCode1.setBackgroundResource(R.drawable.one_login_shape_bts_btn_gray_box_nor);
                    captchaCode2.setBackgroundResource(R.drawable.one_login_shape_bts_btn_gray_box_nor);
                    captchaCode3.setBackgroundResource(R.drawable.one_login_shape_bts_btn_gray_box_nor);
                    captchaCode4.setBackgroundResource(R.drawable.one_login_shape_bts_btn_gray_box_nor);
                    captchaCode1.requestFocus();
                }
                // This runs even when the fragment is detached, so a later attach is never stuck
                // with submitting set.
                submitting = false;
            }
        });

    }

    private String getCaptchaCode() {
        // The code is the four boxes joined in on-screen order.
        return captchaCode1.getText().toString() + captchaCode2.getText().toString()
                + captchaCode3.getText().toString() + captchaCode4.getText().toString();
    }

    private void submit() {
        // With no network, the request is never sent and submitting is cleared so a later edit can
        // try again.
        if (!Utils.isNetworkConnected(getActivity())) {
            ToastHelper.showShortInfo(getActivity(), R.string.one_login_str_net_work_fail);
            submitting = false;
            return;
        }
        String captcha = getCaptchaCode();
        if (TextUtils.isEmpty(captcha)) {
            ToastHelper.showShortError(getActivity(), R.string.one_login_str_code_complete);
            return;
        }
        final ChangePhoneNumberActivity activity = (ChangePhoneNumberActivity) getActivity();
        if (activity == null) {
            submitting = false;
            return;
        }
        LoginProgressDialog.showDialog(activity, getString(R.string.one_login_str_captcha_verifying), false);
        // The activity's locator, the new number, a literal 0 and the joined captcha go to
        // LoginStore; the reply arrives in this callback.
        LoginStore.getInstance().changePhoneNumber(getActivity(), ((ChangePhoneNumberActivity) getActivity()).locator,
                PhoneUtils.getChangePhoneNumber(), 0, captcha, new RpcService.Callback<ResponseChangePhoneNumber>() {
                    @Override
                    public void onSuccess(ResponseChangePhoneNumber response) {
                        handleResponse(response);
                    }

                    private void handleResponse(ResponseChangePhoneNumber response) {
                        // Ignores replies that arrive after the fragment has left its activity.
                        if (!isAdded()) {
                            return;
                        }
                        if (response == null) {
                            LoginProgressDialog.dismissProgressDialogFragmentSafely();
                            ToastHelper.showShortError(getActivity(),
                                    getString(R.string.one_login_str_setvice_wander_tip));
                            submitting = false;
                            return;
                        }
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        // Success and the CHANGE_PHONE_SMS code both move on to the SMS-code step;
                        // PHONE_REGISTERED shows the server message and closes the activity.
                        if (response.errno == ResultCode.SUCCESS) {
                            ToastHelper.showShortInfo(activity, R.string.one_login_str_send_already);
                            switchToCodeFragment();
                        } else if (response.errno == ResultCode.CHANGE_PHONE_SMS) {
                            ToastHelper.showShortError(getActivity(), response.error);
                            switchToCodeFragment();

                        } else if (response.errno == ResultCode.PHONE_REGISTERED) {
                            ToastHelper.showShortError(getActivity(), response.error);
                            getActivity().finish();

                        } else if (response.errno == ResultCode.CHANGE_PHONE_VOICE) {
                            // 不做处理
                        } else if (response.errno == ResultCode.VERIFY_CODE_ERROR || response.errno == ResultCode.VERIFY_CHECK_ERROR) {
                            // For a wrong captcha the boxes are cleared, the error line is shown
                            // and a new image is requested.
                            resetCode();
                            errorText.setVisibility(View.VISIBLE);
                            captchaImage.getCaptcha();
                        } else {
                            // For any other error the server's message is shown as a toast and the
                            // boxes are cleared; errorText keeps whatever visibility it had.
                            resetCode();
                            ToastHelper.showShortError(getActivity(), response.error);
                        }
                    }

                    @Override
                    public void onFailure(final IOException e) {
                        if (isAdded()) {
                            // resetCode also clears submitting, so the user can type a new code
                            // and submit again.
                            resetCode();
                            errorText.setVisibility(View.VISIBLE);
                            LoginProgressDialog.dismissProgressDialogFragmentSafely();
                            ToastHelper.showShortError(activity, R.string.one_login_str_net_work_fail);
                        }
                    }

                });
    }


    private void switchToCodeFragment() {
        // When the host is ChangePhoneNumberActivity, back press is re-enabled and this fragment
        // is replaced by the SMS code fragment.
        if (getActivity() instanceof ChangePhoneNumberActivity) {
            ((ChangePhoneNumberActivity) getActivity()).backPressEnabled = true;
            ((ChangePhoneNumberActivity) getActivity()).removeFragment(this);
            ((ChangePhoneNumberActivity) getActivity())
                    .addFragment(new ChangePhoneNumberCodeFragment());
        }
    }

    /**
     * True for any non-empty text, whatever its length.
     */
    private boolean isFilled(EditText captchaCode) {
        String code = captchaCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            return false;
        } else {
            return true;
        }
    }

    private void moveFocusBack(EditText current) {
        // The first box has no box before it, so DEL on an empty first box leaves focus where it
        // is.
        if (current == captchaCode4) {
            captchaCode3.requestFocus();
        } else if (current == captchaCode3) {
            captchaCode2.requestFocus();
        } else if (current == captchaCode2) {
            captchaCode1.requestFocus();
        }
    }

    /**
     * A box is drawn orange while it has focus or holds text, and gray when it is empty and
     * unfocused; gaining focus also brings up the keyboard.
     */
    class CodeFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focus changes can arrive after detach, when getActivity would no longer give the
            // host activity.
            if (!isAdded()) {
                return;
            }
            EditText editText = (EditText) v;
            if (hasFocus) {
                editText.setBackgroundResource(R.drawable.one_login_shape_bts_btn_orange_box_nor);
                if (isAdded()) {
                    KeyboardHelper.showInputMethod(getActivity(), editText);
                }
            } else {
                if (!TextUtils.isEmpty(editText.getText())) {
                    editText.setBackgroundResource(R.drawable.one_login_shape_bts_btn_orange_box_nor);
                } else {
                    editText.setBackgroundResource(R.drawable.one_login_shape_bts_btn_gray_box_nor);
                }
            }
        }
    }
}
