/*
 * Runs the change-phone-number screen: the user enters a new number, requests a verification code,
 * and submits the number with that code. Each request goes out through ChangePhoneManager or
 * ChangePhoneStore, and the results come back as events to onReceive, which routes them by action
 * string to handleCodeResponse, handleCodeNotReceiveResponse or handleChangeResult. After a code
 * request succeeds, a 30-second ResendTimer starts and an SMS observer fills the code field from
 * the incoming message. If the user says no code arrived, the fragment sends an SMS from the
 * device and writes the code returned by the server into the field. The flags smsCodeReceived and
 * notReceiveRequested decide which of these two paths can still fill the field.
 */
package com.didi.sdk.sidebar.account.view;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.IComponent;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.log.Logger;
import com.didi.sdk.login.LoginHelper;
import com.didi.sdk.login.utils.SoundEngine;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.sidebar.account.manager.ChangePhoneManager;
import com.didi.sdk.sidebar.account.manager.SMSManager;
import com.didi.sdk.sidebar.account.store.ChangePhoneStore;
import com.didi.sdk.sidebar.http.response.ChangePhoneCodeNotReceiveResponse;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.ToastUtil;
import com.didi.sdk.view.titlebar.CommonTitleBar;

public class ModifyPhoneFragment extends Fragment implements View.OnClickListener, IComponent {

    private Button submitNewSubmitNumberBtn;
    private Button getSMSCodeBtn;
    private EditText telNumberEdt;
    private EditText SMSCodeEdt;
    private TextView getSMSCodeNotReceivedBtnText;
    private ChangePhoneManager changePhoneManager;
    private SMSManager smsManager;
    private ResendTimer resendTimer;
    private FragmentManager fragmentManager = null;
    /**
     * Set to true once smsListener finds a parenthesised code in a matching SMS. From then on,
     * requestCodeNotReceive does nothing.
     */
    private boolean smsCodeReceived;
    /**
     * Set when the user takes the code-not-received path. It makes smsListener ignore later SMS
     * and lets the handler write pendingCode into the field.
     */
    private boolean notReceiveRequested;
    /**
     * The code from a successful not-received response. The handler writes it into the code field.
     */
    private String pendingCode;
    /**
     * When this is set, the close button leaves through its navigation instead of the activity's
     * fragment manager.
     */
    private BusinessContext mBusinessContext;

    @Override
    public BusinessContext getBusinessContext() {
        return this.mBusinessContext;
    }

    @Override
    public void setBusinessContext(BusinessContext context) {
        this.mBusinessContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getActivity().getSupportFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_modify_phone, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        submitNewSubmitNumberBtn = (Button) view.findViewById(R.id.modify_phone_btn_change);
        submitNewSubmitNumberBtn.setOnClickListener(this);
        getSMSCodeBtn = (Button) view.findViewById(R.id.modify_phone_btn_code);
        getSMSCodeBtn.setOnClickListener(this);
        getSMSCodeNotReceivedBtnText = (TextView) view.findViewById(R.id.modify_phone_btn_receive);
        getSMSCodeNotReceivedBtnText.setOnClickListener(this);
        telNumberEdt = (EditText) view.findViewById(R.id.modify_phone_edt_number);
        telNumberEdt.addTextChangedListener(numberWatcher);
        telNumberEdt.setOnFocusChangeListener(focusListener);
        SMSCodeEdt = (EditText) view.findViewById(R.id.modify_phone_edt_code);
        SMSCodeEdt.addTextChangedListener(codeWatcher);
        SMSCodeEdt.setOnFocusChangeListener(focusListener);

        CommonTitleBar titleBar = (CommonTitleBar) view.findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.phone_string);
        // Close button. With no business context, it pops the activity's back stack. If the
        // manager is still null, it only fetches the manager and returns, so that tap neither pops
        // nor hides the keyboard.
        titleBar.setLeftImage(R.drawable.webview_title_bar_close_normal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBusinessContext == null) {
                    if (fragmentManager == null) {
                        fragmentManager = getActivity().getSupportFragmentManager();
                        return;
                    } else {
                        fragmentManager.popBackStackImmediate();
                    }
                } else {
                    mBusinessContext.getNavigation().popBackStack();
                }
                changePhoneManager.hideInputMethod(telNumberEdt);
            }
        });
        // Assigning this after the close listener is fine, because the listener reads
        // changePhoneManager only when it is clicked. This manager gets the fragment's own
        // FragmentManager, not the activity's.
        changePhoneManager = new ChangePhoneManager(getActivity(), getFragmentManager());
        smsManager = new SMSManager(getActivity());
        // Store results reach onReceive only while this fragment is registered. onDestroy removes
        // it.
        registerEventReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventReceiver();
        smsManager.unregisterSmsObserver();
        // The countdown is cancelled so it stops ticking once the fragment is gone.
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (submitNewSubmitNumberBtn == view) {
            submitNewNumber();
        } else if (getSMSCodeBtn == view) {
            requestCode();
        } else if (getSMSCodeNotReceivedBtnText == view) {
            requestCodeNotReceive();
        }
    }

    /**
     * Validates the number before asking for a code. The progress dialog shown here is hidden in
     * onReceive, which hides it for every event.
     */
    private void requestCode() {
        changePhoneManager.hideInputMethod(telNumberEdt);
        SoundEngine.getInstance().playMustSound(R.raw.sfx_click);
        String phoneNumber = telNumberEdt.getText().toString().trim();
        if (!changePhoneManager.checkPhoneNumber(phoneNumber)) {
            ToastUtil.show(getActivity(), R.string.phone_type_error);
        } else {
            changePhoneManager.showProgressDialog("");
            changePhoneManager.getChangePhoneCode(phoneNumber, 0, getActivity());
        }
    }

    /**
     * Only runs while no code has arrived by SMS; otherwise the tap does nothing and shows no
     * message.
     */
    private void requestCodeNotReceive() {
        String phoneNumber = telNumberEdt.getText().toString().trim();
        if (!changePhoneManager.checkPhoneNumber(phoneNumber)) {
            ToastUtil.show(getActivity(), R.string.phone_type_error);
        } else if (!smsCodeReceived) {
            // The flag is set and the observer removed before the request goes out, so an SMS that
            // arrives late cannot overwrite the code this path will supply.
            notReceiveRequested = true;
            changePhoneManager.showProgressDialog("");
            smsManager.unregisterSmsObserver();
            ChangePhoneStore.getInstance().getChangePhoneCodeNotReceive(telNumberEdt.getText().toString().trim(),
                    getActivity());
        }
    }

    private void submitNewNumber() {
        String phoneNumber = telNumberEdt.getText().toString().trim();
        String smsCode = SMSCodeEdt.getText().toString().trim();

        if (!changePhoneManager.checkPhoneNumber(phoneNumber)) {
            ToastUtil.show(getActivity(), R.string.phone_type_error);
        } else if (!changePhoneManager.isCode(smsCode)) {
            ToastUtil.show(getActivity(), R.string.correct_code);
        } else {
            changePhoneManager.hideInputMethod(telNumberEdt);
            changePhoneManager.showProgressDialog(getString(R.string.modify_update_submit));
            // The button stays disabled until onReceive re-enables it for an ACTION_PHONE_CHANGE
            // event, whether the request succeeded or failed.
            submitNewSubmitNumberBtn.setEnabled(false);
            ChangePhoneStore.getInstance().submiteNewNumber(telNumberEdt.getText().toString().trim(), SMSCodeEdt
                    .getText().toString().trim(), getActivity());
        }
    }

    /**
     * Gives whichever field has focus the pressed background and resets the other field to normal.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                if (view == telNumberEdt) {
                    telNumberEdt.setBackgroundResource(R.drawable.common_bg_input_pressed);
                    SMSCodeEdt.setBackgroundResource(R.drawable.common_bg_input_normal);
                } else if (view == SMSCodeEdt) {
                    telNumberEdt.setBackgroundResource(R.drawable.common_bg_input_normal);
                    SMSCodeEdt.setBackgroundResource(R.drawable.common_bg_input_pressed);
                }
            } else {
                if (view == telNumberEdt) {
                    telNumberEdt.setBackgroundResource(R.drawable.common_bg_input_normal);
                } else if (view == SMSCodeEdt) {
                    SMSCodeEdt.setBackgroundResource(R.drawable.common_bg_input_normal);
                }
            }
        }
    };

    private TextWatcher codeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // The check runs before truncation. Calling setText re-enters this method with the cut
        // text, so the final check sees at most 4 characters. For example, "12345" is first judged
        // at length 5, then cut to "1234" and judged again.
        @Override
        public void afterTextChanged(Editable s) {
            refreshSubmitState();
            String code = SMSCodeEdt.getText().toString().trim();
            // Because of this cut, a 7-character code can only stay in the field when it is set
            // with the watcher detached, as the handler does.
            if (code.length() > 4) {
                code = code.substring(0, 4);
                SMSCodeEdt.setText(code);
            }
        }
    };

    private TextWatcher numberWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Unlike refreshSubmitState, this reads the untrimmed text. A non-numeric number disables
        // both buttons and shows a toast on every edit.
        @Override
        public void afterTextChanged(Editable s) {
            String smsCode = SMSCodeEdt.getText().toString();
            String phoneNumber = telNumberEdt.getText().toString();
            if (!changePhoneManager.isNum(phoneNumber)) {
                submitNewSubmitNumberBtn.setEnabled(false);
                getSMSCodeBtn.setEnabled(false);
                ToastUtil.show(getActivity(), R.string.phone_number_count);
            }

            if (phoneNumber.length() == 11) {
                // An 11-character number other than the logged-in phone cancels any running
                // countdown and restores the button label, so a new number can request a code at
                // once.
                if (!phoneNumber.equals(LoginFacade.getPhone()) && resendTimer != null) {
                    resendTimer.cancel();
                    resendTimer = null;
                    getSMSCodeBtn.setText(R.string.check);
                }
                getSMSCodeBtn.setEnabled(true);
            } else {
                getSMSCodeBtn.setEnabled(false);
                submitNewSubmitNumberBtn.setEnabled(false);
            }

            if (changePhoneManager.isNum(smsCode)) {
                // Submit is enabled only for a numeric 4-character code together with an
                // 11-character number.
                if ((smsCode.length() == 4) && phoneNumber.length() == 11) {
                    submitNewSubmitNumberBtn.setEnabled(true);
                } else {
                    submitNewSubmitNumberBtn.setEnabled(false);
                }
            }
        }
    };

    /**
     * Reads trimmed text. A non-numeric code disables submit. With a numeric number, submit is
     * enabled only when the code has 4 or 7 characters and the number has 11. With a non-numeric
     * number and a numeric code, the button is left as it was.
     */
    private void refreshSubmitState() {
        String smsCode = SMSCodeEdt.getText().toString().trim();
        String phoneNumber = telNumberEdt.getText().toString().trim();
        if (!changePhoneManager.isNum(smsCode)) {
            submitNewSubmitNumberBtn.setEnabled(false);
        }

        if (changePhoneManager.isNum(phoneNumber)) {
            if (((smsCode.length() == 4) || (smsCode.length() == 7)) && phoneNumber.length() == 11) {
                submitNewSubmitNumberBtn.setEnabled(true);
            } else {
                submitNewSubmitNumberBtn.setEnabled(false);
            }
        }
    }

    private SMSManager.SmsListener smsListener = new SMSManager.SmsListener() {
        @Override
        public void onSmsChanged(Cursor cursor) {
            // Both columns are read before the cursor is closed here, so this listener owns the
            // cursor.
            int type = cursor.getInt(cursor.getColumnIndex("type"));
            String currentSmsContent = cursor.getString(cursor.getColumnIndex("body"));
            cursor.close();
            if (TextUtils.isEmpty(currentSmsContent)) {
                return;
            }
            if (isAdded() && (getActivity() != null)) {
                // Only messages of type 1 that contain both resource strings are parsed, and none
                // are parsed once the not-received path has started.
                if (!notReceiveRequested && (type == 1) && !TextUtils.isEmpty(currentSmsContent)
                        && currentSmsContent.contains(getString(R.string.didi_name_txt))
                        && currentSmsContent.contains(getString(R.string.didi_name_verify_txt))) {
                    // The code is the text between the first "(" and the first ")". For a body
                    // "...(4821)..." the code is "4821". Without a ")" after the "(", the message
                    // is ignored.
                    int open = currentSmsContent.indexOf("(");
                    int close = currentSmsContent.indexOf(")");
                    if (open < 0 || close <= open) {
                        return;
                    }
                    // This is set before the numeric check, so even a non-numeric match blocks the
                    // not-received path.
                    smsCodeReceived = true;
                    String smsCode = currentSmsContent.substring(open + 1, close);
                    if (changePhoneManager.isNum(smsCode) && !smsCode.equals(SMSCodeEdt.getText().toString
                            ())) {
                        // The observer is removed before the field is filled, so later messages
                        // cannot replace the code. The setText call then runs codeWatcher.
                        smsManager.unregisterSmsObserver();
                        SMSCodeEdt.setText(smsCode);
                        if (TextUtils.isEmpty(telNumberEdt.getText().toString())
                                || !changePhoneManager.isNum(telNumberEdt.getText().toString())) {
                            ToastUtil.show(getActivity(), R.string.phone_number_count);
                            submitNewSubmitNumberBtn.setEnabled(true);
                        }
                    }
                }
            }

        }
    };

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Receives the result of smsManager.sendSms. Message codes 9000 and 9001 are handled
            // the same way; any other code is ignored.
            switch (msg.what) {
                case 9000:
                case 9001:
                    if (notReceiveRequested) {
                        // codeWatcher is detached so its 4-character cut does not apply to
                        // pendingCode. The submit state is then refreshed by hand before the
                        // watcher is reattached.
                        SMSCodeEdt.removeTextChangedListener(codeWatcher);
                        SMSCodeEdt.setText(pendingCode);
                        refreshSubmitState();
                        SMSCodeEdt.addTextChangedListener(codeWatcher);
                    }
                    break;
            }
        }
    };

    /**
     * Counts down the wait before another code can be requested. handleCodeResponse creates it
     * with a 30-second span and 1-second ticks.
     */
    private class ResendTimer extends CountDownTimer {

        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (isAdded() && getSMSCodeBtn != null) {
                getSMSCodeBtn.setEnabled(false);
                if (this != null) {
                    // Whole seconds left, rounded down. At 19,600 ms the count is 19, the label
                    // shows 19 followed by the seconds string, and because 19 ≤ 20 the
                    // not-received link appears. With a 30-second span, that is about 10 seconds
                    // in.
                    int count = (int) (millisUntilFinished / 1000);
                    if (count <= 20) {
                        getSMSCodeNotReceivedBtnText.setVisibility(View.VISIBLE);
                    }
                    getSMSCodeBtn.setText(count + getString(R.string.second));
                }
            }
        }

        @Override
        public void onFinish() {
            // Re-enables the code button and restores its label, but only while the fragment is
            // attached.
            if (isAdded() && getSMSCodeBtn != null) {
                getSMSCodeBtn.setEnabled(true);
                getSMSCodeBtn.setText(R.string.check);
            }
        }
    }

    /**
     * On errno 0, shows a tip for a voice code or an SMS code, reuses or creates the timer and
     * restarts it, then starts watching for the SMS. Any other errno is passed with the number to
     * callVoiceVerify.
     */
    private void handleCodeResponse(BaseObject object) {
        if (object != null) {
            if (object.errno == 0) {
                if (changePhoneManager.isVoiceCode) {
                    ToastHelper.showLongCompleteMessage(getActivity(), R.string.didi_call_tip);
                } else {
                    ToastUtil.show(getActivity(), R.string.code_chk_tip);
                }
                if (resendTimer == null) {
                    resendTimer = new ResendTimer(30 * 1000, 1000);
                }
                resendTimer.start();
                smsManager.registerSmsObserver(smsListener);

            } else {
                changePhoneManager.callVoiceVerify(object, telNumberEdt.getText().toString().trim());
            }
        }
    }

    private void handleCodeNotReceiveResponse(BaseObject object) {
        if (object != null) {
            switch (object.errno) {
                case 0:
                    // This cast relies on the store posting this subtype for ACTION_PHONE_NO_CODE
                    // events.
                    ChangePhoneCodeNotReceiveResponse codeNotReceiveResponse = (ChangePhoneCodeNotReceiveResponse)
                            object;
                    pendingCode = codeNotReceiveResponse.getCode();
                    // The SMS is sent with the response's content to its target number, and the
                    // handler receives the result. The stored code is only written into the field
                    // after that result arrives.
                    smsManager.sendSms(codeNotReceiveResponse.getTargetNumber(), codeNotReceiveResponse.getContent(),
                            handler);
                    break;
                default:
                    ToastUtil.show(getActivity(), object.errmsg);
                    break;
            }
        }
    }

    /**
     * On success, saves the new number into the user info and the login phone, logs out with
     * clearing, cancels all notifications and starts login. It then closes by popping two
     * navigation entries, or, with no business context, by finishing the activity unless it is
     * MainActivity. Any other errno shows an error dialog.
     */
    private void handleChangeResult(BaseObject object) {
        if (object != null) {
            switch (object.errno) {
                case 0:
                    ToastUtil.show(getActivity(), R.string.modify_success);
                    UserInfo userInfo = LoginFacade.getUserInfo();
                    userInfo.setPhone(telNumberEdt.getText().toString().trim());
                    LoginFacade.setUserInfo(userInfo);
                    LoginFacade.setPhone(telNumberEdt.getText().toString().trim());
                    LoginFacade.loginOutWithClear();
                    NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService
                            (Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.cancelAll();
                    }

                    LoginHelper.Login(getActivity());
                    if (getBusinessContext() != null) {
                        getBusinessContext().getNavigation().popBackStack(2);
                    } else {
                        if (!(getActivity() instanceof MainActivity)) {
                            getActivity().finish();
                        }
                    }
                    break;
                default:
                    changePhoneManager.showErrorDialog(object);
                    break;
            }
        }
    }

    @EventReceiver
    public void onReceive(DefaultEvent event) {
        // Events that arrive after the fragment is detached are dropped.
        if (event != null && isAdded()) {
            String action = event.getType();
            int eId = event.what;
            Logger.d("ModifyPhoneFragment:" + action);
            // Each request shows a progress dialog, so it is hidden for every event before the
            // type is examined.
            changePhoneManager.hideProgressDialog();
            // Event 1 carries a response, which is dispatched by action. Event 3 is a send
            // failure. For any other value, only the dialog is hidden.
            switch (eId) {
                case 1:
                    if (!TextUtils.isEmpty(action)) {
                        BaseObject object = (BaseObject) event.obj;
                        if (action.equals("com.didi.passenger.ACTION_PHONE_CHANGE")) {
                            submitNewSubmitNumberBtn.setEnabled(true);
                            handleChangeResult(object);
                        } else if (action.equals("com.didi.passenger.ACTION_PHONE_CODE")) {
                            handleCodeResponse(object);
                        } else if (action.equals("com.didi.passenger.ACTION_PHONE_NO_CODE")) {
                            handleCodeNotReceiveResponse(object);
                        }
                    }
                    break;
                case 3:
                    ToastUtil.show(getActivity(), R.string.send_faild);
                    if (!TextUtils.isEmpty(action)) {
                        if (action.equals("com.didi.passenger.ACTION_PHONE_CHANGE")) {
                            submitNewSubmitNumberBtn.setEnabled(true);
                        }
                    }
                    break;
            }
        }
    }

    private void registerEventReceiver() {
        // The store holds this fragment as a receiver until unregisterEventReceiver runs in
        // onDestroy.
        ChangePhoneStore.getInstance().registerReceiver(this);
    }

    private void unregisterEventReceiver() {
        ChangePhoneStore.getInstance().removeReceiver(this);
    }
}
