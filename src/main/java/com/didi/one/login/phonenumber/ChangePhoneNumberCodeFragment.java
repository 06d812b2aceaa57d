/*
 * Runs the code-entry step of changing the bound phone number: four single-character boxes collect
 * a code, which is checked against the new number kept in PhoneUtils. When the screen appears, a
 * 60-second countdown starts on the retry label, and a voice-call dialog may open from the
 * fragment arguments. As the user types, focus moves between the boxes; once they join into four
 * characters, verifyCode posts the code and branches on the errno. Resending through the retry
 * label or the voice dialog goes through sendCode, which restarts the countdown and stores
 * codeType so that later retries reuse it.
 */
package com.didi.one.login.phonenumber;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.one.login.model.PostChangePhoneNumberVerify;
import com.didi.one.login.model.ResponseChangePhoneNumber;
import com.didi.one.login.model.ResponseChangePhoneNumberVerify;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.util.KeyboardHelper;
import com.didi.one.login.util.PhoneUtils;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.utils.OneLoginTextWatcher;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 更换绑定手机，验证码界面
 */
public class ChangePhoneNumberCodeFragment extends Fragment{

    /**
     * Argument keys read by processIntent: a boolean that decides whether the voice dialog opens,
     * and the text to show in it.
     */
    public static final String KEY_VOICE_DIAL_CONTENT = "key_voice_dial_content";
    public static final String KEY_SHOW_VOICE_DIAL = "key_show_voice_dial";

    private EditText codeInput1;
    private EditText codeInput2;
    private EditText codeInput3;
    private EditText codeInput4;
    private TextView phoneNumberView;
    private TextView retryView;

    /**
     * Created on first use by startCountDown or sendCode and reused after that; the timer holds
     * only a weak reference back to this fragment.
     */
    private CodeCountDownTimer countDownTimer = null;
    /**
     * With the 1000 ms tick interval used below, the retry label counts down from 60 to 0 seconds.
     */
    private long countDownMillis = 60000;

    /**
     * One dialog instance serves every verifyCode call; both verify callbacks dismiss it, but only
     * while the fragment is still added.
     */
    private ProgressDialogFragment progressDialog = new ProgressDialogFragment();

    /**
     * 验证码类型
     */
    private int codeType = 0;

    /**
     * Every code box gets the same three listeners, so each listener tells the boxes apart only by
     * which one has focus or by the view passed in.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.one_login_layout_f_code_change_phone, container, false);

        view.findViewById(R.id.login_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back goes through the activity's back handling, while the cancel button below
                // finishes the whole activity.
                getActivity().onBackPressed();
            }
        });
        view.findViewById(R.id.login_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        phoneNumberView = (TextView) view.findViewById(R.id.login_phone_number);
        // Shows the number stored with PhoneUtils.setChangePhoneNumber, as
        // ChangePhoneNumberFragment's submit handler does.
        phoneNumberView.setText(PhoneUtils.getChangePhoneNumber());

        retryView = (TextView) view.findViewById(R.id.login_retry);
        retryView.setOnClickListener(retryClickListener);

        codeInput1 = (EditText) view.findViewById(R.id.login_code_1);
        codeInput1.setOnFocusChangeListener(codeFocusListener);
        codeInput1.addTextChangedListener(codeTextWatcher);
        codeInput1.setOnKeyListener(codeKeyListener);

        codeInput2 = (EditText) view.findViewById(R.id.login_code_2);
        codeInput2.setOnFocusChangeListener(codeFocusListener);
        codeInput2.addTextChangedListener(codeTextWatcher);
        codeInput2.setOnKeyListener(codeKeyListener);

        codeInput3 = (EditText) view.findViewById(R.id.login_code_3);
        codeInput3.setOnFocusChangeListener(codeFocusListener);
        codeInput3.addTextChangedListener(codeTextWatcher);
        codeInput3.setOnKeyListener(codeKeyListener);

        codeInput4 = (EditText) view.findViewById(R.id.login_code_4);
        codeInput4.setOnFocusChangeListener(codeFocusListener);
        codeInput4.addTextChangedListener(codeTextWatcher);
        codeInput4.setOnKeyListener(codeKeyListener);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The countdown starts and the first box takes focus as soon as the screen is ready;
        // processIntent then may open the voice dialog on top of that.
        startCountDown();
        processIntent();
    }

    private void processIntent() {
        Bundle bundle = getArguments();
        // Without arguments, or with the flag missing (which defaults to false), no dialog is
        // shown.
        if (bundle != null && isAdded()) {
            boolean showVoiceDialog = bundle.getBoolean(ChangePhoneNumberCodeFragment.KEY_SHOW_VOICE_DIAL, false);
            String voiceContent = bundle.getString(ChangePhoneNumberCodeFragment.KEY_VOICE_DIAL_CONTENT);

            if (showVoiceDialog) {
                showVoiceDialog2(voiceContent);
            }
        }
    }

    /**
     * This does nothing unless the host is ChangePhoneNumberActivity. The listener passed in makes
     * confirming the dialog request a code of type 1.
     */
    private void showVoiceDialog2(String content) {
        if (getActivity() instanceof ChangePhoneNumberActivity && isAdded()) {
            ((ChangePhoneNumberActivity)getActivity()).showVoiceDialog(content, voiceDialogListener);
        }
    }

    /**
     * Each call moves focus back to the first box and starts the timer again from the full 60
     * seconds.
     */
    private void startCountDown() {
        codeInput1.requestFocus();
        if (countDownTimer == null) {
            countDownTimer = new CodeCountDownTimer(countDownMillis, 1000, this);
        }
        countDownTimer.start();
    }

    /**
     * Resends with the last type used: 0 until the voice dialog has been confirmed, and 1 after
     * that.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            sendCode(codeType);
        }
    };

    private View.OnClickListener voiceDialogListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // sendCode stores type 1 in codeType, so later retry clicks also ask for type 1.
            sendCode(1);
        }
    };

    /**
     * Calling onTick(60000) by hand puts "60" on the label at once ((int)60000 / 1000 = 60) and
     * disables it before the timer's own first tick.
     */
    private void sendCode(int codeType) {
        this.codeType = codeType;
        if (countDownTimer == null) {
            countDownTimer = new CodeCountDownTimer(countDownMillis, 1000, this);
        } else {
            countDownTimer.onTick(countDownMillis);
        }
        countDownTimer.start();

        if (getActivity() != null) {
            // The locator is read from the host activity cast to ChangePhoneNumberActivity, and
            // the new number comes from PhoneUtils.
            LoginStore.getInstance().changePhoneNumber(getActivity(), ((ChangePhoneNumberActivity) getActivity()).locator, PhoneUtils.getChangePhoneNumber(), codeType, null, new RpcService.Callback<ResponseChangePhoneNumber>() {
                @Override
                public void onSuccess(ResponseChangePhoneNumber response) {
                    handleResponse(response);
                }

                @Override
                public void onFailure(IOException e) {
                    if (isAdded()) {
                        ToastHelper.showShortError(getActivity(), getString(R.string.one_login_str_setvice_wander_tip));
                    }
                }

                // A null response shows the generic error. SUCCESS restarts the countdown and
                // focus. CHANGE_PHONE_VOICE opens the voice dialog with the server's error text.
                // CHANGE_PHONE_PHOTO replaces this screen with the captcha fragment. Any other
                // errno shows nothing.
                public void handleResponse(ResponseChangePhoneNumber response) {
                    if (isAdded()) {
                        if (response == null) {
                            ToastHelper.showShortError(getActivity(), getString(R.string.one_login_str_setvice_wander_tip));
                            return;
                        }
                        if (response.errno == ResultCode.SUCCESS) {
                            startCountDown();
                        } else if (response.errno == ResultCode.CHANGE_PHONE_VOICE) {
                            // show dialog txt
                            showVoiceDialog2(response.error);
                        } else if (response.errno == ResultCode.CHANGE_PHONE_PHOTO && getActivity() instanceof ChangePhoneNumberActivity){
                            ((ChangePhoneNumberActivity) getActivity()).replaceFragment(new ChangePhoneNumberCaptchaFragment());
                        }
                    }
                }
            });
        }
    }

    /**
     * The class is static and keeps only a weak reference, so a running timer does not keep the
     * fragment alive. Each callback draws only when the fragment still exists, is added and has
     * its retry label.
     */
    private static class CodeCountDownTimer extends CountDownTimer {

        WeakReference<ChangePhoneNumberCodeFragment> fragmentRef;

        public CodeCountDownTimer(long millisInFuture, long countDownInterval, ChangePhoneNumberCodeFragment fragment) {
            super(millisInFuture, countDownInterval);
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onTick(long l) {
            ChangePhoneNumberCodeFragment fragment = null;
            if (fragmentRef != null) {
                fragment = fragmentRef.get();
            }
            if (fragment != null && fragment.isAdded() && fragment.retryView != null) {
                fragment.retryView.setEnabled(false);
                // The seconds are the remaining milliseconds divided by 1000 and truncated, so
                // 59400 ms shows as 59.
                fragment.retryView.setText(String.format(fragment.getResources().getString(R.string.one_login_str_resend_str2), (int)l / 1000));
                fragment.retryView.setTextColor(fragment.getResources().getColor(R.color.one_login_color_setting_item_gray));
            }

        }

        @Override
        public void onFinish() {
            // Re-enables the label and brings back the resend text and the darker color once the
            // countdown ends.
            ChangePhoneNumberCodeFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded() && fragment.retryView != null) {
                fragment.retryView.setEnabled(true);
                fragment.retryView.setText(fragment.getString(R.string.one_login_str_send_retry));
                fragment.retryView.setTextColor(fragment.getResources().getColor(R.color.one_login_color_dark_gray));
            }
        }
    }

    /**
     * When a box gains focus, it is highlighted, the keyboard opens, and verification is tried.
     * Moving into any box with all four filled therefore submits the code. When a box loses focus,
     * it stays orange if it holds text and turns gray if it is empty.
     */
    private View.OnFocusChangeListener codeFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (isAdded()) {
                EditText editText = (EditText) view;
                if (hasFocus) {
                    editText.setBackgroundResource(R.drawable.one_login_shape_bts_btn_orange_box_nor);
                    KeyboardHelper.showInputMethod(getActivity(), editText);
                    verifyCode(false);
                } else {
                    if (!TextUtils.isEmpty(editText.getText())) {
                        editText.setBackgroundResource(R.drawable.one_login_shape_bts_btn_orange_box_nor);
                    } else {
                        editText.setBackgroundResource(R.drawable.one_login_shape_bts_btn_gray_box_nor);
                    }
                }
            }
        }
    };

    /**
     * Moves focus forward after a character is inserted and backward after one is removed, based
     * on the box that was focused when the edit happened.
     */
    private TextWatcher codeTextWatcher = new OneLoginTextWatcher() {

        // One flag is shared by all four boxes; onTextChanged sets it and afterTextChanged reads
        // it for the same edit.
        boolean isInput = false;

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // before == 0 means nothing was replaced, so the edit was an insertion; deleting one
            // character gives before == 1 and therefore false.
            isInput = before == 0;
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Focus is captured before any move so that the check further down can tell whether it
            // changed.
            boolean flag1 = codeInput1.isFocused();
            boolean flag2 = codeInput2.isFocused();
            boolean flag3 = codeInput3.isFocused();
            boolean flag4 = codeInput4.isFocused();

            if (flag1) {
                if (isInput) {
                    codeInput2.requestFocus();
                }
            } else if  (flag2) {
                if (isInput) {
                    codeInput3.requestFocus();
                } else {
                    codeInput1.requestFocus();
                }
            } else if (flag3) {
                if (isInput) {
                    codeInput4.requestFocus();
                } else {
                    codeInput2.requestFocus();
                }
            } else if (flag4) {
                // In the last box an insertion keeps focus; only a deletion moves back to the
                // third box.
                if (!isInput) {
                    codeInput3.requestFocus();
                }
            }

            // check符合条件。弹出正在校验对话框, 去验证
            // When focus moved to another box, the focus listener has already tried to verify.
            boolean focusKept = codeInput1.isFocused() == flag1 && codeInput2.isFocused() == flag2
                && codeInput3.isFocused() == flag3 && codeInput4.isFocused() == flag4;
            // For example, typing the fourth digit in the last box does not move focus, so this
            // call is the one that submits the code.
            if (focusKept) {
                verifyCode(false);
            }
        }
    };


    /**
     * Confirming the balance alert sends the same code again with force set to true.
     */
    private View.OnClickListener changeAlertListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            verifyCode(true);
        }
    };


    /**
     * 发送验证码验证请求
     */
    private void verifyCode(boolean force) {
        String code = getInputCode();
        if (code == null) {
            return;
        }

        // Only exactly four characters are sent: "12" + "3" + "" + "" gives "123", which has
        // length 3 and returns here.
        if (code.length() != 4) {
            return;
        }

        // The request carries the code, the current number from LoginStore, the new number from
        // PhoneUtils, the stored token as ticket, and force as the string "true" or "false".
        PostChangePhoneNumberVerify postVerify = new PostChangePhoneNumberVerify(getContext());
        postVerify.code = code;
        postVerify.oldCell = LoginStore.getPhone();
        postVerify.newCell = PhoneUtils.getChangePhoneNumber();
        postVerify.ticket = LoginStore.getToken();
        postVerify.force = String.valueOf(force);

        progressDialog.setContent(getString(R.string.one_login_str_captcha_verifying), false);
        progressDialog.setIndeterminateDrawable(R.drawable.one_login_common_loading_progress_bar);
        // The dialog is shown before the request goes out, and every callback path dismisses it
        // while the fragment is added.
        progressDialog.show(getFragmentManager(), "changePhoneNumber");
        LoginStore.getInstance().changePhoneNumberVerify(postVerify, new RpcService.Callback<ResponseChangePhoneNumberVerify>() {
            @Override
            public void onSuccess(ResponseChangePhoneNumberVerify response) {
                handleVerifyResponse(response);
            }

            @Override
            public void onFailure(IOException e) {
                if (isAdded()) {
                    progressDialog.dismiss();
                    ToastHelper.showShortError(getActivity(), getString(R.string.one_login_str_setvice_wander_tip));
                }
            }

            // Runs only while the fragment is added. The branches are: success dialog, change
            // alert for either balance code, clearing the boxes on a wrong code, or showing the
            // server's error text.
            public void handleVerifyResponse(ResponseChangePhoneNumberVerify response) {
                if (isAdded()) {
                    progressDialog.dismiss();
                    if (response == null) {
                        ToastHelper.showShortError(getActivity(), getString(R.string.one_login_str_setvice_wander_tip));
                        return;
                    }
                    if (response.errno == ResultCode.SUCCESS) {
                        if (getActivity() instanceof ChangePhoneNumberActivity) {
                            // The stored phone is updated before the success dialog opens, so
                            // later LoginStore.getPhone calls return the new number. This happens
                            // only when the host is ChangePhoneNumberActivity.
                            LoginStore.setPhone(PhoneUtils.getChangePhoneNumber());
                            ((ChangePhoneNumberActivity) getActivity()).showSuccessDialog(PhoneUtils.getChangePhoneNumber());
                        }
                    } else if (response.errno == ResultCode.VERIFY_HAS_BALANCE || response.errno == ResultCode.VERIFY_NO_BALANCE) {
                        // Both balance codes open the same alert, with the server's text; its
                        // confirm button runs changeAlertListener and so verifyCode(true).
                        if (getActivity() instanceof ChangePhoneNumberActivity) {
                            ((ChangePhoneNumberActivity) getActivity()).showChangeAlertDialog(response.error, changeAlertListener);
                        }
                    } else if (response.errno == ResultCode.VERIFY_CODE_ERROR) {
                        if (!TextUtils.isEmpty(response.error)) {
                            ToastHelper.showShortError(getActivity(), response.error);
                        }
                        // A wrong code empties all four boxes and sends focus back to the first
                        // one so the user can type it again.
                        clearCodeInputs();
                    } else {
                        ToastHelper.showShortError(getActivity(), response.error);
                    }

                    // An analytics event is sent for every non-null response: status 1 for
                    // SUCCESS, 0 for CHANGE_PHONE_ALREADY_EXIST and -1 for anything else.
                    Map<String, Object> map = new HashMap<>();
                    if (response.errno == ResultCode.SUCCESS) {
                        map.put("status", 1);
                    } else if(response.errno == ResultCode.CHANGE_PHONE_ALREADY_EXIST) {
                        map.put("status", 0);
                    } else {
                        map.put("status", -1);
                    }
                    OmegaUtil.sendEvent("chphone_next_ck", map);
                }
            }
        });
    }

    private void clearCodeInputs() {
        if (isAdded()) {
            // Each setText runs codeTextWatcher, which may move focus between boxes; because the
            // first box is focused last, the user still ends up in box 1.
            codeInput1.setText("");
            codeInput2.setText("");
            codeInput3.setText("");
            codeInput4.setText("");
            codeInput1.setBackgroundResource(R.drawable.one_login_shape_bts_btn_gray_box_nor);
            codeInput2.setBackgroundResource(R.drawable.one_login_shape_bts_btn_gray_box_nor);
            codeInput3.setBackgroundResource(R.drawable.one_login_shape_bts_btn_gray_box_nor);
            codeInput4.setBackgroundResource(R.drawable.one_login_shape_bts_btn_gray_box_nor);
            codeInput1.requestFocus();
        }
    }

    /**
     * Joins the boxes in order, from the first to the fourth.
     */
    private String getInputCode() {
        return codeInput1.getText().toString() + codeInput2.getText().toString()
            + codeInput3.getText().toString() + codeInput4.getText().toString();
    }

    private View.OnKeyListener codeKeyListener = new View.OnKeyListener() {
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Pressing delete in an empty box changes no text, so the text watcher never runs;
            // this moves focus back instead. Returning false lets the key still reach the
            // EditText.
            if (keyCode == KeyEvent.KEYCODE_DEL) {
                EditText editText = (EditText) v;
                String text = editText.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    moveFocusBack(editText);
                }
            }
            return false;
        }
    };

    /**
     * The first box has no box before it, so nothing happens for it.
     */
    private void moveFocusBack(EditText widget) {
        if (widget == codeInput4) {
            codeInput3.requestFocus();
        } else if (widget == codeInput3) {
            codeInput2.requestFocus();
        } else if (widget == codeInput2) {
            codeInput1.requestFocus();
        }
    }
}
