/*
 * Collects a phone number, email, first name and last name for binding a third-party account, then
 * submits them through LoginStore. initData loads a FragmentMessenger from the arguments.
 * onCreateView builds the views and listeners, registers a country listener and may ask for a
 * Google phone-number hint, and onActivityCreated pre-fills the fields from the messenger. The
 * next button is enabled only when the formatting watcher has reported a valid phone and the other
 * three fields are non-empty. A submit normalizes the phone and calls globalLogin; errno -428
 * leads to an SMS-code request, whose result moves on to another page, opens a captcha or shows a
 * toast, and onActivityResult handles the captcha result and the phone hint.
 */
package com.didi.one.login.fullpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.one.login.base.FragmentMessenger;
import com.didi.one.login.base.LoginBaseActivity;
import com.didi.one.login.base.LoginBaseFragment;
import com.didi.one.login.model.CountryRule;
import com.didi.one.login.model.ErrorNum;
import com.didi.one.login.model.GetCodeParam;
import com.didi.one.login.model.GlobalLoginParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.util.CaptchaManager;
import com.didi.one.login.util.KeyboardHelper;
import com.didi.one.login.util.LoginApolloUtil;
import com.didi.one.login.util.PhoneUtils;
import com.didi.one.login.util.phoneformat.PhoneFormattingTextWatcher;
import com.didi.one.login.util.thirdlogin.GoogleLogin;
import com.didi.one.login.utils.LoginAnimationListener;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.utils.OneLoginTextWatcher;
import com.didi.one.login.view.CountrySwitchView;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.google.android.gms.auth.api.credentials.Credential;

import java.util.ArrayList;
import java.util.List;

public class ThirdAccBindingFragment4FP extends LoginBaseFragment {
    public static final String TAG = "ThirdAccBindingFragment4FP";
    private EditText phoneInput;
    private EditText emailInput;
    private EditText firstNameInput;
    private EditText lastNameInput;
    private TextView nextButton;
    private ImageView avatarView;
    private View loadingView;
    private ScrollView scrollView;
    private CountrySwitchView countrySwitchView;
    private PhoneFormattingTextWatcher phoneWatcher;
    private Context appContext;
    private AnimationDrawable loadingAnimation;
    private FragmentMessenger messenger;
    /**
     * Kept in a field so that onStop removes the same instance that onCreateView registered with
     * CountryManager.
     */
    private CountryManager.GetCoutryFinishListener countryListener;
    Bundle arguments;
    /**
     * Set in onAttach and cleared by the first initView after it, so the entrance animation plays
     * once per attach; a view rebuilt without a new attach goes straight to trackLoginSuccess.
     */
    private boolean pendingEntrance = false;
    /**
     * Written only by PhoneCheckListener from the formatting watcher's check, and read by
     * FormTextWatcher to decide whether the next button is enabled.
     */
    private boolean phoneValid = false;

    @Override
    public void onAttach(Context context) {
        Log.i(TAG, "onAttach");
        super.onAttach(context);
        // Toasts raised in the network callbacks use this application context rather than the
        // activity.
        appContext = context.getApplicationContext();
        pendingEntrance = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_third_acc_binding_fragment, container, false);
        // The host is cast to FullPageLoginActivity to show its back button and hide its jump
        // button and footer on this page.
        if (isAdded()) {
            ((FullPageLoginActivity) getActivity()).setBackBtnVisible(true);
            ((FullPageLoginActivity) getActivity()).setJumpBtnVisible(false);
            ((FullPageLoginActivity) getActivity()).setFooterVisiblity(View.GONE);
        }
        // initData must run first because later steps, including trackLoginSuccess inside
        // initView, read messenger; initListener needs the views that initView looks up.
        initData();
        initView(view);
        initListener();
        countryListener = new CountryFinishListener();
        CountryManager.getInstance().addGetCoutryFinishListener(countryListener);

        // Only when the messenger has no phone and the config switch allows it (defaulting to
        // true) is a phone-number hint requested, 500 ms after the view is created; a returned
        // Credential is read in onActivityResult.
        if (TextUtils.isEmpty(messenger.getCell()) && LoginApolloUtil.allow(LoginApolloUtil.ONE_BRAZIL_GET_GOOGLE_PHONE, true)) {
            phoneInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GoogleLogin.requestHint(mBaseActivity);
                }
            }, 500);

        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after initListener has attached FormTextWatcher, so each setText in fillViews also
        // re-evaluates the next button state.
        fillViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the flag and dialing code follow the selection currently held by
        // CountryManager.
        setCountrySwitchView();
    }

    private void fillViews() {
        if (!TextUtils.isEmpty(messenger.getAvatarUrl())) {
            Glide.with(getActivity()).load(messenger.getAvatarUrl()).into(avatarView);
        }
        // With no phone in the messenger, an error asking for a number is shown straight away.
        if (!TextUtil.isEmpty(messenger.getCell())) {
            phoneInput.setText(messenger.getCell());
        } else {
            showError(getString(R.string.one_login_str_please_input_phone));
        }
        if (!TextUtil.isEmpty(messenger.getEmail())) {
            emailInput.setText(messenger.getEmail());
        }
        if (!TextUtils.isEmpty(messenger.getLastname())) {
            lastNameInput.setText(messenger.getLastname());
        }
        if (!TextUtils.isEmpty(messenger.getFirstname())) {
            firstNameInput.setText(messenger.getFirstname());
        }
    }

    @Override
    public void initView(View v) {
        // The formatting watcher reports phone validity and error show/hide through
        // PhoneCheckListener; it is added here, before FormTextWatcher is added in initListener.
        phoneWatcher = new PhoneFormattingTextWatcher(getContext());
        countrySwitchView = (CountrySwitchView) v.findViewById(R.id.cs_coutry_switch);
        countrySwitchView.setCallerId(2);
        scrollView = (ScrollView) v.findViewById(R.id.scroll_view);
        phoneInput = (EditText) v.findViewById(R.id.et_phone_number);
        phoneWatcher.setCheckCallBack(new PhoneCheckListener());
        phoneInput.addTextChangedListener(phoneWatcher);
        // Posted to the view's queue. On a device reporting that exact model and manufacturer the
        // text size is set to 26sp, and the caret is moved to the end of whatever the field holds
        // at that point.
        phoneInput.post(new Runnable() {
            public void run() {
                String model = Build.MODEL;
                String brand = Build.MANUFACTURER;
                Log.d(TAG, model);
                Log.d(TAG, brand);
                if (model.equals("SM-G9280") && brand.equals("samsung")) {
                    phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                }
                phoneInput.setSelection(phoneInput.length());
            }
        });
        emailInput = (EditText) v.findViewById(R.id.et_email_number);
        nextButton = (TextView) v.findViewById(R.id.tv_next);
        firstNameInput = (EditText) v.findViewById(R.id.et_first_name);
        lastNameInput = (EditText) v.findViewById(R.id.et_last_name);
        // Both hints get a 14 dip AbsoluteSizeSpan (true means the size is in dip), so the hint
        // keeps its own size whatever text size the field uses.
        SpannableString ss = new SpannableString(getString(R.string.one_login_str_please_input_target_phone));
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(14, true);
        ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneInput.setHint(new SpannedString(ss));

        ss = new SpannableString(getString(R.string.one_login_str_please_input_email));
        span = new AbsoluteSizeSpan(14, true);
        ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        emailInput.setHint(new SpannedString(ss));

        mErrorTv = (TextView) v.findViewById(R.id.tv_error);
        avatarView = (ImageView) v.findViewById(R.id.iv_third_head);
        loadingView = v.findViewById(R.id.dot_loading);
        loadingView.setVisibility(View.GONE);
        // Assumes the dot_loading background is an AnimationDrawable; showLoading and hideLoading
        // start and stop it.
        loadingAnimation = (AnimationDrawable) loadingView.getBackground();
        countrySwitchView = (CountrySwitchView) v.findViewById(R.id.cs_coutry_switch);
        // The four sections slide in together. When the animation ends the phone field gets focus
        // and the keyboard, and 100 ms later the scroll view jumps to the bottom before tracking.
        // Both steps check isAdded because the end callback can arrive after the fragment has been
        // removed.
        if (pendingEntrance) {
            pendingEntrance = false;
            List<View> sectionList = new ArrayList<>();
            sectionList.add(v.findViewById(R.id.rl_section1));
            sectionList.add(v.findViewById(R.id.rl_section2));
            sectionList.add(v.findViewById(R.id.rl_section3));
            sectionList.add(v.findViewById(R.id.rl_section4));
            startRightEntranceAnm(sectionList, new LoginAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    if (isAdded()) {
                        phoneInput.requestFocus();
                        KeyboardHelper.showInputMethod(getActivity(), phoneInput);
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                trackLoginSuccess();
                            }
                        }, 100);
                    }

                }
            });
        } else {
            if (isAdded()) {
                trackLoginSuccess();
            }
        }
    }

    /**
     * Focuses the phone field and puts the caret after any text, then sends an OmegaUtil event
     * with the phone, email, surname and name as the messenger holds them when the view is built,
     * not as edited.
     */
    private void trackLoginSuccess() {
        phoneInput.requestFocus();
        if (!TextUtils.isEmpty(phoneInput.getText())) {
            phoneInput.setSelection(phoneInput.getText().length());
        }
        new OmegaUtil("Brazil_login_success_info_sw")
                .add("phone", messenger.getCell())
                .add("email", messenger.getEmail())
                .add("surname", messenger.getLastname())
                .add("name", messenger.getFirstname())
                .send();
    }

    @Override
    protected void initListener() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPhone();
            }
        });

        // A single watcher on all four fields, so an edit to any of them re-checks the whole form.
        FormTextWatcher formWatcher = new FormTextWatcher();
        phoneInput.addTextChangedListener(formWatcher);
        firstNameInput.addTextChangedListener(formWatcher);
        lastNameInput.addTextChangedListener(formWatcher);
        emailInput.addTextChangedListener(formWatcher);
    }

    /**
     * The trimmed input is normalized by PhoneUtils and stored both there and in the messenger, so
     * later requests and the next page use the normalized number. Loading is shown before the
     * request, and each callback path hides it.
     */
    private void submitPhone() {
        String phone = phoneInput.getText().toString().trim();
        phone = PhoneUtils.toNormalPhone(phone);
        PhoneUtils.setNormalPhone(phone);
        messenger.setCell(phone);
        showLoading();
        doGlobalLogin();
    }


    /**
     * Names and email are copied from the fields into the messenger before the param is built, so
     * the later SMS request and the bundle passed on carry the current values.
     */
    private void doGlobalLogin() {
        messenger.setFirstname(firstNameInput.getText().toString());
        messenger.setLastname(lastNameInput.getText().toString());
        messenger.setEmail(emailInput.getText().toString());
        GlobalLoginParam param = new GlobalLoginParam(getActivity())
                .setScene(messenger.getScene())
                .setCell(messenger.getCell())
                .setSmstype(messenger.getSmstype())
                .setScene(messenger.getScene())
                .setAccess_token(messenger.getAccessToken())
                .setId_token(messenger.getIdToken())
                .setEmail(messenger.getEmail())
                .setSrvno(messenger.getSrvno());
        LoginStore.getInstance().globalLogin(param, new ResponseListener() {
            @Override
            public void onSuccess(Object responseBody) {
                handleResponse((ResponseInfo) responseBody);
            }

            @Override
            public void onFail(Throwable e) {
                hideLoading();
                ToastHelper.showShortError(appContext, R.string.one_login_str_net_work_fail);
            }

            public void handleResponse(ResponseInfo responseInfo) {
                hideLoading();
                // A null errno is treated as -101 and reaches the default branch, which shows the
                // server's error text. Loading is hidden first, and requestSmsCode does not show
                // it again.
                switch (responseInfo.getErrno() == null ? -101 : Integer.parseInt(responseInfo.getErrno())) {
                    case -428:
                        requestSmsCode();
                        break;
                    default:
                        showError(responseInfo.getError());
                        break;
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The messenger is read from the arguments under key_fragment_messenger; without arguments
        // a blank FragmentMessenger is created so later getters and setters have an object to work
        // on.
        arguments  = getArguments();
        if (arguments != null) {
            FragmentMessenger tmp = (FragmentMessenger) arguments
                    .getSerializable("key_fragment_messenger");
            messenger = (FragmentMessenger) tmp.cloneObj();
        }
        if (messenger == null) {
            messenger = new FragmentMessenger();
        }
    }

    /**
     * Swaps the next button for the dot animation; hideLoading reverses both changes.
     */
    private void showLoading() {
        nextButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    /**
     * Guarded by isAdded because Fragment.getResources throws IllegalStateException when the
     * fragment is not attached.
     */
    private void enableNextButton() {
        if (isAdded()) {
            nextButton.setEnabled(true);
            nextButton.setTextColor(getResources().getColor(R.color.one_login_color_fullpage_phone_next_enable));
        }
    }

    private void disableNextButton() {
        if (isAdded()) {
            nextButton.setEnabled(false);
            nextButton.setTextColor(getResources().getColor(R.color.one_login_color_transparent_gray2));
        }
    }

    private void hideLoading() {
        loadingAnimation.stop();
        loadingView.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Registration happens in onCreateView, not onResume, so after a stop the listener stays
        // unregistered until the view is created again.
        CountryManager.getInstance().removeGetCoutryFinishListener(countryListener);
    }

    /**
     * Runs only while an activity is present, since GetCodeParam is built from it. smstype is set
     * to 0 in the messenger, so the param and the bundle handed on both carry it.
     */
    private void requestSmsCode() {
        if (getActivity() != null) {
            messenger.setSmstype(0);
            messenger.setEmail(emailInput.getText().toString());
            GetCodeParam param = new GetCodeParam(getActivity())
                    .setScene(messenger.getScene())
                    .setCell(messenger.getCell())
                    .setSmstype(messenger.getSmstype())
                    .setScene(messenger.getScene())
                    .setAccess_token(messenger.getAccessToken())
                    .setId_token(messenger.getIdToken())
                    .setEmail(messenger.getEmail())
                    .setSrvno(messenger.getSrvno());
            LoginStore.getInstance().fetchSMSCode(param, true, new ResponseListener() {
                @Override
                public void onSuccess(Object responseBody) {
                    handleResponse((ResponseInfo) responseBody);
                }

                @Override
                public void onFail(Throwable e) {
                    Log.d(TAG, "fetchSMSCode onFail: " + e);
                    ToastHelper.showShortError(appContext, R.string.one_login_str_send_faild);
                    hideLoading();
                }

                public void handleResponse(ResponseInfo responseInfo) {
                    // A null errno becomes -101, which falls to the default branch and shows
                    // either the server message or a generic tip.
                    int errno = responseInfo.getErrno() == null ? -101 : Integer.valueOf(responseInfo.getErrno());
                    Bundle bundle = new Bundle();
                    // The same messenger is handed to the next page or to the captcha, so the flow
                    // continues with the data gathered here.
                    bundle.putSerializable("key_fragment_messenger", messenger);
                    switch (errno) {
                        // ERRNO_CODE_SENDED and 0 both move on through transform(9, 1, bundle);
                        // the first also toasts the server message when there is one.
                        case ErrorNum.ERRNO_CODE_SENDED:
                            hideLoading();
                            transform(9, 1, bundle);
                            if (!TextUtils.isEmpty(responseInfo.getError())) {
                                ToastHelper.showShortInfo(appContext,
                                        responseInfo.getError());
                            }
                            break;
                        case 0:
                            hideLoading();
                            transform(9, 1, bundle);
                            break;
                        // Adds the voice flag and a tip to the bundle. An empty server message is
                        // replaced by the voice-check string resource before it is stored.
                        case 1002:
                            hideLoading();
                            if (TextUtils.isEmpty(responseInfo.getError())) {
                                responseInfo.setError(getString(R.string.one_login_str_didi_voice_check));
                            }
                            bundle.putBoolean("key_show_voice", true);
                            bundle.putString("key_voice_tip", responseInfo.getError());
                            transform(9, 1, bundle);
                            break;
                        // Opens the captcha with request code 1004; onActivityResult calls
                        // requestSmsCode again when that request returns result 1201.
                        case 1003:
                            hideLoading();
                            CaptchaManager.startCaptcha(ThirdAccBindingFragment4FP.this, 1004, bundle);
                            break;
                        default:
                            hideLoading();
                            if (!TextUtils.isEmpty(responseInfo.getError())) {
                                ToastHelper.showShortInfo(appContext,
                                        responseInfo.getError());
                            } else {
                                ToastHelper.showShortInfo(appContext,
                                        R.string.one_login_str_setvice_wander_tip);
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Reads the selected CountryRule. The flag is loaded only when flag_url is non-null, while the
     * code is set whenever a rule exists; a null rule leaves the view unchanged.
     */
    public void setCountrySwitchView() {
        CountryRule rule = CountryManager.getInstance().getSelectContry(getContext());
        if (rule != null) {
            ImageView flagView = countrySwitchView.getIvCountry();
            if (rule.flag_url != null) {
                Glide.with(getActivity())
                        .load(rule.flag_url)
                        .into(flagView);
            }
            countrySwitchView.setCode(rule.code);
        }
    }

    /**
     * Called by CountryManager with the fetched list. A non-null list makes the right-hand part of
     * the switch visible and applies the selected rule the same way setCountrySwitchView does.
     */
    class CountryFinishListener implements CountryManager.GetCoutryFinishListener {

        @Override
        public void finish(List<CountryRule> ruleList) {
            if (ruleList != null) {
                countrySwitchView.setRightVisibility(View.VISIBLE);
                CountryRule rule = CountryManager.getInstance().getSelectContry(getContext());
                if (rule != null) {
                    ImageView flagView = countrySwitchView.getIvCountry();
                    if (rule.flag_url != null) {
                        Glide.with(getActivity())
                                .load(rule.flag_url)
                                .into(flagView);
                    }
                    countrySwitchView.setCode(rule.code);
                }
            }

        }
    }

    /**
     * Connects phoneWatcher to this fragment: validity goes into phoneValid, and the error
     * requests drive the shared error text view.
     */
    class PhoneCheckListener implements PhoneFormattingTextWatcher.CheckCallBack {

        @Override
        public void isSuccess(boolean success) {
            phoneValid = success;
        }

        @Override
        public void showErr() {
            showError(getString(R.string.one_login_str_phone_number_count_error));
        }

        @Override
        public void hideErr() {
            hideError();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The whole handler is wrapped so that failures such as a null intent on RESULT_OK, or
        // errors from the PhoneUtils parsing, are printed instead of thrown.
        try {
            if (requestCode == 1004 && resultCode == 1201) {
                requestSmsCode();
            }
            if (requestCode == 9101) {

                LoginBaseActivity activity = mBaseActivity;
                // The credential id is split by PhoneUtils into a local number and a CountryRule.
                // Each is applied only when non-empty or non-null, and a new country is saved in
                // CountryManager before the switch view is refreshed from it.
                if (resultCode == activity.RESULT_OK) {
                    /*
                     * retrive phone
                     */
                    Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                    if (credential != null) {
                        String gcPhone = credential.getId();
                        if (!TextUtils.isEmpty(gcPhone)) {
                            String retrivePhone = PhoneUtils.getPhoneFromgCPhone(gcPhone, appContext);
                            if (!TextUtils.isEmpty(retrivePhone)) {
                                phoneInput.setText(retrivePhone);
                            }
                            CountryRule rule = PhoneUtils.getcodeFromgCPhone(gcPhone, appContext);
                            if (rule != null) {
                                CountryManager.getInstance().setSelectContry(appContext, rule);
                                setCountrySwitchView();

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class FormTextWatcher extends OneLoginTextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-empty edit clears the error; clearing a field does not bring the error back.
            if (!TextUtils.isEmpty(s.toString())) {
                hideError();
            }
            // Example: a valid phone and both names filled but an empty email leave the button
            // disabled; typing one email character enables it, provided phoneValid is still true.
            if (phoneValid && !TextUtils.isEmpty(firstNameInput.getText()) &&
                    !TextUtils.isEmpty(lastNameInput.getText()) &&
                    !TextUtils.isEmpty(emailInput.getText())) {
                enableNextButton();
            } else {
                disableNextButton();
            }
        }
    }
}
