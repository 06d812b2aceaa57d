/*
 * Drives the phone-number step of the full-page login: the user types a number, and the code
 * either starts an SMS verification step or shows an error. initData takes a FragmentMessenger
 * from the arguments, or makes a new one. The view fills in the selected country's flag and code
 * and attaches a formatting watcher, whose callback enables or disables the next button. Tapping
 * next sends a global login request; errno -428 leads to an SMS-code request. That request moves
 * to the next step with transform(19, 1, bundle), opens a captcha (request 1001) or shows a toast,
 * and a captcha result of 1201 requests the code again. A country-list listener is added in
 * onCreateView and removed in onStop, so the view can refresh when country data arrives.
 */
package com.didi.one.login.fullpage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.didi.one.login.util.PhoneUtils;
import com.didi.one.login.util.phoneformat.PhoneFormattingTextWatcher;
import com.didi.one.login.utils.LoginAnimationListener;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.view.CountrySwitchView;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.Utils;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment state lives in view fields that initView sets and in the messenger, which carries the
 * cell, scene and credential fields into each request and on to the next step.
 */
public class PhoneInputFragment4FP extends LoginBaseFragment {

    /**
     * Log tag for the lifecycle and device messages below.
     */
    public static final String TAG = "PhoneInputFragment4FP";

    private TextView           nextButton;
    private EditText           phoneInput;
    private PhoneFormattingTextWatcher   phoneWatcher;
    private ScrollView         scrollView;

    /**
     * Only one of dotLoading and nextButton is visible at a time; showLoading and hideLoading swap
     * them.
     */
    private View dotLoading;
    private AnimationDrawable loadingAnimation;

    /**
     * Set true on each attach and cleared by the first onCreateView after it, so the entrance
     * animation plays once per attach; a view rebuilt later without a new attach skips it.
     */
    private boolean            needEntranceAnimation = false;

    //上个页面传递过来的值
    private FragmentMessenger  messenger;

    private CountrySwitchView  countrySwitchView;
    /**
     * Kept in a field so onStop can remove the same instance that onCreateView added.
     */
    private CountryManager.GetCoutryFinishListener countryFinishListener;

    @Override
    public void onAttach(Context context) {
        Log.i(TAG, "onAttach");
        super.onAttach(context);
        needEntranceAnimation = true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before any view exists, so messenger is non-null by the time doLogin or
        // requestSmsCode reads it.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");

        // The casts assume the host activity is FullPageLoginActivity; isAdded keeps them from
        // running while detached.
        if (isAdded()) {
            ((FullPageLoginActivity) getActivity()).setBackBtnVisible(true);
            ((FullPageLoginActivity) getActivity()).setFooterVisiblity(View.GONE);
        }

        View view = inflater.inflate(R.layout.fragment_phone_input_4fp, container, false);
        initView(view);
        initListener();

        if (needEntranceAnimation) {
            needEntranceAnimation = false;
            // The four sections are handed to startRightEntranceAnm; the keyboard and scroll wait
            // until the animation ends.
            List<View> views = new ArrayList<>();
            views.add(view.findViewById(R.id.rl_section1));
            views.add(view.findViewById(R.id.rl_section2));
            views.add(view.findViewById(R.id.rl_section3));
            views.add(view.findViewById(R.id.rl_section4));

            startRightEntranceAnm(views, new LoginAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // keyboard
                    if (isAdded()) {
                        KeyboardHelper.showInputMethod(getActivity(), phoneInput);
                        // fullScroll(FOCUS_DOWN) moves to the bottom of the scroll view; it is
                        // posted 200 ms later rather than run in the same step as the keyboard
                        // request.
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        }, 200);
                    }
                }
            });
        } else {
            // Without the animation, the same keyboard and scroll steps run at once.
            if (isAdded()) {
                // keyboard
                KeyboardHelper.showInputMethod(getActivity(), phoneInput);
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }, 200);
            }
        }

        //add country listener, removed in onStop
        countryFinishListener = new CountryFinishListener();
        // A new listener is made on each onCreateView and replaces the field, so the onStop
        // removal always targets the latest one.
        CountryManager.getInstance().addGetCoutryFinishListener(countryFinishListener);
        return view;
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        super.onResume();
        setCountrySwitchView();
        // Setting the same text again runs the text watchers, phoneWatcher among them, so
        // formatting and the next-button state are worked out again on return; the cursor is then
        // put at the end.
        if(!TextUtils.isEmpty(phoneInput.getText().toString())){
            phoneInput.setText(phoneInput.getText());
            phoneInput.setSelection(phoneInput.getText().length());
        }
        // Only the +55 country code gets a specific hint; any other code, or none, clears the
        // hint.
        if("+55".equals(CountryManager.getInstance().getelectSCountryCode(mContext))){
            phoneInput.setHint(getString(R.string.one_login_str_brasil_phone_hint));
        }else{
            phoneInput.setHint("");
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        OmegaSDK.trackEvent("tone_p_x_wlogin_pback_ck");
    }

    @Override
    protected void initView(View rootView) {

        // The watcher is made here because initListener attaches it, so initView must run before
        // initListener.
        phoneWatcher = new PhoneFormattingTextWatcher(getContext());

        countrySwitchView = (CountrySwitchView)rootView.findViewById(R.id.cs_coutry_switch);
        countrySwitchView.setCallerId(2);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
        phoneInput = (EditText) rootView.findViewById(R.id.actv_phone_number);
        phoneInput.requestFocus();

        nextButton = (TextView) rootView.findViewById(R.id.tv_next);
        mErrorTv = (TextView) rootView.findViewById(R.id.tv_error);

        //loading
        dotLoading = rootView.findViewById(R.id.dot_loading);
        dotLoading.setVisibility(View.GONE);
        // The cast needs dot_loading's background to be an AnimationDrawable; otherwise it throws
        // ClassCastException.
        loadingAnimation = (AnimationDrawable) dotLoading.getBackground();

        // Sends an analytics event with the current input text and the selected country code.
        OmegaUtil.sendEvent("Brazil_psg_reg_phone_sw",phoneInput.getText().toString(),CountryManager.getInstance().getelectSCountryCode(mContext));
    }

    @Override
    protected void initListener() {
        phoneWatcher.setCheckCallBack(new PhoneCheckCallBack());
        phoneInput.addTextChangedListener(phoneWatcher);
        // Posted so it runs after the view is set up: one device model gets 26sp text, and the
        // cursor always moves to the end.
        phoneInput.post(new Runnable() {
            @Override
            public void run() {
                // 三星特殊处理
                String phoneType = Build.MODEL;
                String manfacture = Build.MANUFACTURER;

                Log.d(TAG, phoneType);
                Log.d(TAG, manfacture);

                if (phoneType.equals("SM-G9280") && manfacture.equals("samsung")) {
                    phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                }
                phoneInput.setSelection(phoneInput.length());
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
    }

    @Override
    protected void initData() {

        //接口初始化
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A messenger comes only from an argument bundle; the null check below covers a
            // fragment made without arguments.
            messenger = (FragmentMessenger) ((FragmentMessenger) bundle.getSerializable("key_fragment_messenger")).cloneObj();
        }
        // 非空处理
        if (messenger == null) {
            // 如果没有的话，新建一个对象
            messenger = new FragmentMessenger();
        }
    }

    /**
     * 设置国家切换View的数据
     */
    public void setCountrySwitchView(){
        // If no country is selected, the flag and code stay as they are, but the right-side view
        // is hidden in every case.
        CountryRule contry = CountryManager.getInstance().getSelectContry(getContext());
        if(contry!=null){
            //国旗
            ImageView imageView = countrySwitchView.getIvCountry();
            // With no flag URL, only the code is set and no image load runs.
            if (contry.flag_url != null) {
                Glide.with(getActivity()).load(contry.flag_url).into(imageView);
            }
            countrySwitchView.setCode(contry.code);
        }
        countrySwitchView.setRightVisibility(View.GONE);
    }

    /**
     * 使 next 按钮可用
     */
    private void enableNextButton() {
        // Watcher callbacks can fire while the fragment is detached; isAdded avoids getResources,
        // which throws when the fragment is not attached.
        if (isAdded()) {
            nextButton.setEnabled(true);
            nextButton.setTextColor(getResources().getColor(R.color.one_login_color_fullpage_phone_next_enable));
        }
    }

    /**
     * 使 next 按钮不可用
     */
    private void disableNextButton() {
        if (isAdded()) {
            nextButton.setEnabled(false);
            nextButton.setTextColor(getResources().getColor(R.color.one_login_color_transparent_gray2));
        }
    }

    /**
     * start loading
     */
    private void showLoading() {
        nextButton.setVisibility(View.GONE);
        dotLoading.setVisibility(View.VISIBLE);
        // Starting the animation is needed in addition to showing the view; without it the dots
        // stay on their first frame.
        loadingAnimation.start();
    }

    /**
     * stop loading
     */
    private void hideLoading() {
        loadingAnimation.stop();

        dotLoading.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
    }

    private void doLogin() {
        showLoading();
        // The trimmed input is normalised with toNormalPhone, then stored as both cell and
        // userphone and passed to PhoneUtils.setNormalPhone.
        String trim = phoneInput.getText().toString().trim();
        trim = PhoneUtils.toNormalPhone(trim);
        messenger.setCell(trim);
        messenger.setUserphone(trim);
        PhoneUtils.setNormalPhone(trim);
        // Loading is already showing at this point, so each early return hides it again.
        if (getActivity() == null) {
            hideLoading();
            return;
        }
        //网络判断
        boolean networkAvailable = Utils.isNetworkConnected(getContext());
        if (!networkAvailable) {
            hideLoading();
            ToastHelper.showShortInfo(mContext, R.string.one_login_str_net_work_fail);
            return;
        }

        // Every credential field of the messenger is copied into the request, so values passed in
        // by an earlier step go along with the phone number.
        GlobalLoginParam param = new GlobalLoginParam(mContext).setUserphone(messenger.getUserphone()).setCell(messenger.getCell())
                .setScene(messenger.getScene()).setEmail(messenger.getEmail()).setPassword(messenger.getPassword()).setRsakey(messenger.getRsakey())
                .setAccess_token(messenger.getAccessToken()).setId_token(messenger.getIdToken()).setSrvno(messenger.getSrvno());
        LoginStore.getInstance().globalLogin(param, new ResponseListener() {
            @Override
            public void onSuccess(Object data) {
                handleGlobalLoginResponse((ResponseInfo) data);
            }

            @Override
            public void onFail(Throwable throwable) {
                hideLoading();
                ToastHelper.showShortError(mContext, R.string.one_login_str_net_work_fail);
            }

            public void handleGlobalLoginResponse(ResponseInfo ret) {
                // A null errno becomes -101, which falls to the default branch; a non-numeric
                // errno makes Integer.valueOf throw NumberFormatException.
                int errno = ret.getErrno()==null?-101:Integer.valueOf(ret.getErrno());
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_fragment_messenger", messenger);
                hideLoading();
                switch (errno) {
                    // Only -428 continues to the SMS step, and loading stays hidden during that
                    // request; every other errno shows the server's error text in mErrorTv.
                    case -428:
                        requestSmsCode();
                        break;
                    default:
                        showError(ret.getError());
                        break;
                }
            }
        });
    }



    private void requestSmsCode() {
        if (getActivity() != null) {
            GetCodeParam param = new GetCodeParam(getActivity());
            param.cell = messenger.getCell();
            // The SMS request takes the cell set in doLogin, smstype 0 and the messenger's scene.
            param.smstype = 0;
            param.scene = messenger.getScene();
            LoginStore.getInstance().fetchSMSCode(param, true, new ResponseListener() {
                @Override
                public void onSuccess(Object data) {
                    handleSmsCodeResponse((ResponseInfo) data);
                }

                public void handleSmsCodeResponse(ResponseInfo ret) {
                    hideLoading();
                    int errno = ret.getErrno()==null?-101:Integer.valueOf(ret.getErrno());

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_fragment_messenger", messenger);
                    switch (errno) {
                        // Both this errno and 0 move to the next step with the messenger in the
                        // bundle; this one also toasts the server text if it has any.
                        case ErrorNum.ERRNO_CODE_SENDED:
                            transform(19, 1, bundle);
                            if (!TextUtils.isEmpty(ret.getError())) {
                                ToastHelper.showShortInfo(mContext, ret.getError());
                            }
                            break;
                        case 0: // 验证码发送成功
                            transform(19, 1, bundle);
                            break;
                        case 1003:
                            // Opens the captcha with request code 1001; onActivityResult picks up
                            // the result.
                            CaptchaManager.startCaptcha(PhoneInputFragment4FP.this, 1001, bundle);
                            break;
                        default: // 默认直接提示用户错误信息
                            // An empty server message falls back to a generic string resource.
                            hideLoading();
                            if (!TextUtils.isEmpty(ret.getError())) {
                                ToastHelper.showShortInfo(mContext, ret.getError());
                            } else {
                                ToastHelper.showShortInfo(mContext, R.string.one_login_str_setvice_wander_tip);
                            }
                            break;
                    }
                }

                @Override
                public void onFail(Throwable throwable) {
                    Log.d(TAG, "fetchSMSCode onFail: " + throwable);
                    // A transport failure shows the send-failed text, unlike the login request's
                    // network-failure text.
                    ToastHelper.showShortError(mContext, R.string.one_login_str_send_faild);
                    hideLoading();
                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request or result code is ignored. requestSmsCode does not show loading
        // itself, so it is shown first here.
        if (requestCode == 1001 && resultCode == 1201) {
            // 重新发送短信验证码
            showLoading();
            requestSmsCode();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops country updates from reaching countrySwitchView once the fragment is no longer
        // visible.
        CountryManager.getInstance().removeGetCoutryFinishListener(countryFinishListener);
    }

    /**
     * Passes the watcher's checks to the screen: validity sets the button state, and showErr and
     * hideErr toggle the digit-count error text.
     */
    class PhoneCheckCallBack implements PhoneFormattingTextWatcher.CheckCallBack {
        @Override
        public void isSuccess(boolean isPhoneNumberValid) {
            if (isPhoneNumberValid) {
                enableNextButton();
            } else {
                disableNextButton();
            }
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

    /**
     * When the country list arrives, the flag and code are filled in again for the selected
     * country; a null list changes nothing. Unlike setCountrySwitchView, this leaves the
     * right-side view alone.
     */
    class CountryFinishListener implements CountryManager.GetCoutryFinishListener {
        @Override
        public void finish(@Nullable List<CountryRule> countryRules) {
            if (countryRules != null) {
                CountryRule contry = CountryManager.getInstance().getSelectContry(getContext());
                if (contry != null) {
                    //国旗
                    ImageView imageView = countrySwitchView.getIvCountry();
                    if (contry.flag_url != null) {
                        Glide.with(getActivity()).load(contry.flag_url).into(imageView);
                    }
                    countrySwitchView.setCode(contry.code);
                }
            }
        }

    }

}
