/*
 * Runs the first screen of the full-page login. The user either types a phone number and taps
 * next, or signs in with Facebook or Google. The phone path asks LoginStore.fetchWay how the
 * number should proceed, then either requests an SMS code or moves to another page. The
 * third-party path stores the provider's token in accessToken or idToken and posts it to
 * thirdAccountLogin, whose errno chooses between logging in, binding an account and a further
 * verification page. Each next step goes through transform with a Bundle holding the shared
 * FragmentMessenger, which collects cell, tokens, names and scene on the way.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.didi.one.login.CoreController;
import com.didi.one.login.base.FragmentMessenger;
import com.didi.one.login.base.LoginBaseFragment;
import com.didi.one.login.model.CountryRule;
import com.didi.one.login.model.ErrorNum;
import com.didi.one.login.model.GetCodeParam;
import com.didi.one.login.model.GetKeeperParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.ThirdAccountLoginParam;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.util.CaptchaManager;
import com.didi.one.login.util.LoginApolloUtil;
import com.didi.one.login.util.PhoneUtils;
import com.didi.one.login.util.phoneformat.PhoneFormattingTextWatcher;
import com.didi.one.login.util.thirdlogin.FaceBookLogin;
import com.didi.one.login.util.thirdlogin.GoogleLogin;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.view.CountrySwitchView;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.Utils;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Lifecycle order matters. onAttach arms the entrance animation and onCreate builds the Google
 * helper before any view exists. onCreateView then wires the views, listeners, Facebook helper and
 * country listener, and onStop tears down the Google client and the country listener.
 */
public class SelectLoginWayFragment4PF extends LoginBaseFragment {

    /**
     * Log tag shared by this fragment and all of its inner callback classes.
     */
    public static String TAG = "SelectLoginWayFragment4PF";
    private EditText phoneEditText;
    private View loadingDot;
    private TextView nextTextView;
    /**
     * Frame animation taken from loadingDot's background in initView. showNextLoading and
     * hideNextLoading start and stop it while the next text is swapped out.
     */
    private AnimationDrawable loadingAnimation;

    private FaceBookLogin faceBookLogin;
    private GoogleLogin googleLogin;
    private PhoneFormattingTextWatcher phoneTextWatcher;

    private RelativeLayout googleLayout;

    /**
     * Facebook token set by FacebookCallback2. getThirdInfoFromService sends it, and gotoBinding
     * and jumpToThirdPartyVerify copy it into the messenger. Nothing here clears it, so it keeps
     * its value across later attempts with either provider.
     */
    private String accessToken;
    /**
     * Google ID token set by GoogleCallback. It is sent and copied on the same paths as
     * accessToken.
     */
    private String idToken;
    /**
     * Carrier handed to the next page under the key "key_fragment_messenger". initData creates it,
     * and submitPhone, requestSmsCode, gotoBinding and jumpToThirdPartyVerify fill it step by
     * step.
     */
    private FragmentMessenger messenger;
    /**
     * Kept in a field so onStop can remove the same instance that onCreateView registered.
     */
    private CountryManager.GetCoutryFinishListener mCountryFinishListener;
    private CountrySwitchView mCountrySwitchView;

    private LinearLayout mThirdLoginLayout;
    private RelativeLayout mOtherLoginLayout;
    private RelativeLayout mFacebookLayout;
    private RelativeLayout mNextButtonLayout;

    // true while the entrance animation is still pending
    private boolean mHasAnimated;

    /**
     * Refreshes the country flag and code. It also sets the existing phone text again, so the
     * formatting watcher runs over it, and puts the cursor at its end.
     */
    @Override public void onResume() {
        super.onResume();

        setCountrySwitchView();

        if (!TextUtils.isEmpty(phoneEditText.getText().toString())) {
            phoneEditText.setText(phoneEditText.getText());
            phoneEditText.setSelection(phoneEditText.getText().length());
        }

        // Only the selected code "+55" gets the localized phone hint, and any other code clears
        // the hint. Because this runs on every resume, a country changed on another page is
        // reflected when the user comes back.
        if ("+55".equals(CountryManager.getInstance().getelectSCountryCode(mContext))) {
            phoneEditText.setHint(getString(R.string.one_login_str_brasil_phone_hint));
        } else {
            phoneEditText.setHint("");
        }
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach");
        // mContext holds the application context rather than the activity. The toasts in the async
        // callbacks below use it.
        mContext = context.getApplicationContext();
        // Set on every attach and cleared by startSectionsAnimation, so the section animation
        // plays once per attach rather than on each view recreation.
        mHasAnimated = true;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance. Its fragment is bound in onCreateView, and
        // onActivityResult and onStop check it for null.
        googleLogin = new GoogleLogin(getActivity(), new GoogleCallback());
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_login_way, container, false);

        // Assumes the host is a FullPageLoginActivity, or the cast fails. The back button, the
        // jump button and the footer are hidden while this page is shown.
        if (isAdded()) {
            ((FullPageLoginActivity)getActivity()).setBackBtnVisible(false);
            ((FullPageLoginActivity)getActivity()).setJumpBtnVisible(false);
            ((FullPageLoginActivity)getActivity()).setFooterVisiblity(View.GONE);
        }
        // Order matters here. initData creates the messenger, and initView must run before
        // initListener because the listeners attach to the views and the watcher that initView
        // creates.
        initData();

        initView(view);

        startSectionsAnimation(view);

        initListener();

        // A new Facebook helper is built per view creation. Its callback keeps the application
        // context for its error toast.
        faceBookLogin = new FaceBookLogin(getActivity());
        faceBookLogin.setFragment(this);
        faceBookLogin.setFacebookListener(new FacebookCallback2(getActivity().getApplicationContext()));
        googleLogin.setFragment(this);
        mCountryFinishListener = new CountryFinishListener();
        // Registered on each view creation and removed in onStop.
        CountryManager.getInstance().addGetCoutryFinishListener(mCountryFinishListener);
        return view;
    }

    private void signInWithGoogle() {
        googleLogin.signIn();
    }

    private void loginWithFacebook() {
        faceBookLogin.login();
    }

    /**
     * Called from onCreateView, so each new view starts with an empty messenger and data from an
     * earlier pass does not carry over.
     */
    @Override protected void initData() {
        messenger = new FragmentMessenger();
    }

    @Override protected void initView(View view) {
        mCountrySwitchView = (CountrySwitchView)view.findViewById(R.id.cs_coutry_switch);
        // Runs before the other lookups because it only needs mCountrySwitchView, which is
        // assigned just above. onResume and the country listener repaint the selector again later.
        setCountrySwitchView();

        mThirdLoginLayout = (LinearLayout)view.findViewById(R.id.rl_third_login);
        mOtherLoginLayout = (RelativeLayout)view.findViewById(R.id.rl_other_login);
        phoneEditText = (EditText)view.findViewById(R.id.actv_phone_number);
        mFacebookLayout = (RelativeLayout)view.findViewById(R.id.rl_facebook);
        googleLayout = (RelativeLayout)view.findViewById(R.id.rl_google);
        phoneEditText = (EditText)view.findViewById(R.id.actv_phone_number);
        nextTextView = (TextView)view.findViewById(R.id.tv_next);
        mErrorTv = (TextView)view.findViewById(R.id.tv_error);
        loadingDot = view.findViewById(R.id.dot_loading);
        mNextButtonLayout = (RelativeLayout)view.findViewById(R.id.rl_next);

        // The loading dots start hidden. The next button row stays invisible but keeps its space
        // until the phone field gains focus or the watcher reports a valid number.
        loadingDot.setVisibility(View.GONE);
        mNextButtonLayout.setVisibility(View.INVISIBLE);

        // The dot view's background must be an AnimationDrawable, or this cast fails when the view
        // is built.
        loadingAnimation = (AnimationDrawable)loadingDot.getBackground();

        phoneTextWatcher = new PhoneFormattingTextWatcher(getContext());

        // When LoginApolloUtil.allow returns false for ONE_BRAZIL_THIRD_LOGIN, the third-party and
        // other-login rows are made invisible but keep their layout space. The click listeners are
        // still attached in initListener.
        if (!LoginApolloUtil.allow(LoginApolloUtil.ONE_BRAZIL_THIRD_LOGIN, true)) {
            mThirdLoginLayout.setVisibility(View.INVISIBLE);
            mOtherLoginLayout.setVisibility(View.INVISIBLE);
        }

        // Prefills the number that loginSuccess saved through LoginStore.setPhone on an earlier
        // login. An empty value leaves the field untouched.
        if (!TextUtils.isEmpty(LoginStore.getPhone())) {
            phoneEditText.setText(LoginStore.getPhone());
        }

        // Sends the prefilled number, which may be empty, together with the selected country code
        // as an analytics event.
        OmegaUtil.sendEvent("Brazil_psg_reg_phone_sw", phoneEditText.getText().toString(), CountryManager.getInstance().getelectSCountryCode(mContext));
    }

    @Override protected void initListener() {

        mFacebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                loginWithFacebook();
                new OmegaUtil("Brazil_login_Facebook_ck").send();
            }
        });

        googleLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                signInWithGoogle();
                new OmegaUtil("Brazil_login_Google_ck").send();
            }
        });

        // The callback is set before the watcher is attached, so the very first edit already
        // toggles the next button and the error text.
        phoneTextWatcher.setCheckCallBack(new CheckCallBackListener());
        phoneEditText.addTextChangedListener(phoneTextWatcher);

        // Focus alone reveals the next row even before a valid number is typed. Losing focus never
        // hides it again.
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View view, boolean b) {
                if (b) {
                    mNextButtonLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Posted so it runs after the view is laid out. For model "SM-G9280" with manufacturer
        // "samsung" the text size is forced to 26sp. On every device the cursor moves to the end
        // of any prefilled number.
        phoneEditText.post(new Runnable() {
            @Override
            public void run() {
                String model = Build.MODEL;
                String brand = Build.MANUFACTURER;
                Log.d(TAG, model);
                Log.d(TAG, brand);
                if (model.equals("SM-G9280") && brand.equals("samsung")) {
                    phoneEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f);
                }
                phoneEditText.setSelection(phoneEditText.length());
            }
        });

        nextTextView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                submitPhone();
            }
        });
    }

    /**
     * Clears mHasAnimated first, so a second view creation in the same attach skips the animation.
     * The four sections then enter from the right with no end callback.
     */
    private void startSectionsAnimation(View view) {
        if (mHasAnimated) {
            mHasAnimated = false;
            List<View> viewList = new ArrayList<>();
            viewList.add(view.findViewById(R.id.rl_section1));
            viewList.add(view.findViewById(R.id.rl_section2));
            viewList.add(view.findViewById(R.id.rl_section3));
            viewList.add(view.findViewById(R.id.rl_section4));
            startRightEntranceAnm(viewList, null);
        }
    }

    /**
     * Does nothing when no country is selected. A null flag_url keeps whatever flag image is
     * already shown, but the code is still updated.
     */
    public void setCountrySwitchView() {
        CountryRule c = CountryManager.getInstance().getSelectContry(getContext());
        if (c != null) {
            ImageView ivCountry = mCountrySwitchView.getIvCountry();
            if (c.flag_url != null) {
                Glide.with(getActivity()).load(c.flag_url).into(ivCountry);
            }

            mCountrySwitchView.setCode(c.code);
        }
    }

    /**
     * Request code 1001 is the captcha started by requestSmsCode. Result code 1201 shows the
     * loading state and requests the SMS code again, and any other result code leaves the page as
     * it is.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == 1201) {
            showNextLoading();
            requestSmsCode();
        }

        // Every result, the captcha one included, is also passed to the Facebook callback manager
        // and the Google helper.
        if (faceBookLogin != null) {
            faceBookLogin.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }

        if (googleLogin != null) {
            googleLogin.handleSignInResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reached when third-party login returns errno 2005. Cell, email, tokens, names and avatar
     * from the response go into the messenger with scene "12", and the flow moves on to page 9.
     */
    public void gotoBinding(ResponseInfo responseInfo, String srvno) {
        String phone = responseInfo.getCell();
        String email = responseInfo.getEmail();

        if (!TextUtil.isEmpty(responseInfo.getCountryId())) {
            // If the country id cannot be parsed, the exception is printed and -1 is passed to
            // setSelectCountryById instead. For example, "abc" becomes -1, while "76" becomes 76.
            int coCountryId = -1;
            try {
                coCountryId = Integer.parseInt(responseInfo.getCountryId());
            } catch (Exception e) {
                e.printStackTrace();
            }

            CountryManager.getInstance().setSelectCountryById(mContext, coCountryId);
        }

        String firstName = responseInfo.getFirstname();
        String lastName = responseInfo.getLastname();

        // A name missing from the server response falls back to the one the chosen provider
        // returned, with srvno deciding which helper is asked. Any srvno other than "google" or
        // "facebook" leaves the name empty.
        if (TextUtils.isEmpty(firstName)) {
            if ("google".equals(srvno)) {
                firstName = googleLogin.getFirstName();
            } else if ("facebook".equals(srvno)) {
                firstName = faceBookLogin.getFirstName();
            }
        }

        if (TextUtils.isEmpty(lastName)) {
            if ("google".equals(srvno)) {
                lastName = googleLogin.getLastName();
            } else if ("facebook".equals(srvno)) {
                lastName = faceBookLogin.getLastName();
            }
        }

        // Both token fields are copied as they stand, whichever provider srvno names.
        messenger.setCell(phone).setEmail(email)
                .setAccessToken(accessToken)
                .setIdToken(idToken)
                .setFirstname(firstName)
                .setLastname(lastName)
                .setSrvno(srvno)
                .setAvatarUrl(responseInfo.getAvatarUrl())
                .setScene("12");

        Bundle bundle = new Bundle();
        bundle.putSerializable("key_fragment_messenger", messenger);
        transform(8, 9, bundle);
    }

    /**
     * Errno 0 path. It saves the returned cell for the next prefill and adopts the server's
     * country when one is sent. It then stores the country code, closes the progress dialog,
     * finishes or jumps, and finally requests user info.
     */
    public void loginSuccess(ResponseInfo responseInfo) {
        LoginStore.setPhone(responseInfo.getCell());

        if (!TextUtils.isEmpty(responseInfo.getCountry_id())) {
            CountryManager.getInstance().setSelectCountryByCode(mContext, responseInfo.getCountry_id());
        }

        // Read after the optional country switch above, so it reflects the server's country
        // whenever one was returned.
        LoginStore.setCountryCode(PhoneUtils.getECountryCode(getContext()));

        ToastHelper.showShortCompleted(mContext, R.string.one_login_str_login_success);

        LoginProgressDialog.dismissProgressDialogFragmentSafely();
        onFinishOrJump();
        CoreController.getInfo(mContext);
    }

    /**
     * Entry point for both provider callbacks, with srvno set to "facebook" or "google". The
     * current tokens are sent together, and a progress dialog stays up until the store answers.
     */
    public void getThirdInfoFromService(final String srvno) {
        Log.i(TAG, "onSuccess()");

        ThirdAccountLoginParam thirdAccountLoginParam = new ThirdAccountLoginParam(mContext)
                .setAccess_token(accessToken).setId_token(idToken)
                .setSrvno(srvno);

        LoginProgressDialog.showDialog(getActivity(), getString(R.string.one_login_str_logining), false);

        LoginStore.getInstance().thirdAccountLogin(thirdAccountLoginParam, new ResponseListener(){
            @Override
            public void onSuccess(Object response) {
                handleResult((ResponseInfo) response);
            }

            public void handleResult(ResponseInfo responseInfo) {
                // The errno routes the reply. -127 goes to third-party verification with a long
                // error toast, 2005 goes to binding, 0 completes the login, and any other value
                // only shows the server's error text.
                int errorNo = Integer.parseInt(responseInfo.getErrno());

                LoginProgressDialog.dismissProgressDialogFragmentSafely();

                switch (errorNo) {
                    case -127:
                        // The messenger's email is overwritten only when the server returned one,
                        // so an address set earlier survives an empty reply.
                        if (!TextUtils.isEmpty(responseInfo.getEmail())) {
                            messenger.setEmail(responseInfo.getEmail());
                        }

                        jumpToThirdPartyVerify(srvno);
                        ToastHelper.showLongError(mContext, responseInfo.getError());
                        break;

                    case 2005:
                        gotoBinding(responseInfo, srvno);
                        break;

                    case 0:
                        loginSuccess(responseInfo);
                        break;

                    default:
                        ToastHelper.showLongError(mContext, responseInfo.getError());
                        break;
                }

                LoginProgressDialog.dismissProgressDialogFragmentSafely();
            }

            @Override
            public void onFail(Throwable ex) {
                // A failure reported by the store closes the dialog and shows a generic
                // send-failed toast. The tokens stay set for another attempt.
                LoginProgressDialog.dismissProgressDialogFragmentSafely();

                ToastHelper.showShortError(mContext, R.string.one_login_str_send_faild);
            }
        });
    }

    /**
     * Keeps any email the caller put into the messenger, adds both tokens, scene "12" and srvno,
     * then moves on to page 19 rather than the binding page.
     */
    private void jumpToThirdPartyVerify(String srvno) {
        Bundle bundle = new Bundle();
        messenger.setIdToken(idToken)
                .setAccessToken(accessToken)
                .setScene("12")
                .setSrvno(srvno);

        bundle.putSerializable("key_fragment_messenger", messenger);
        transform(8, 19, bundle);
    }

    /**
     * Handler for the next button. It shows the loading state and normalizes the typed number,
     * then stores the number in the messenger and in PhoneUtils. It then asks fetchWay how this
     * number should proceed. The error and failure branches hide the loading state again.
     */
    private void submitPhone() {

        showNextLoading();

        String phone = phoneEditText.getText().toString().trim();

        OmegaSDK.trackEvent("tone_p_x_wlogin_pnext_ck");
        OmegaUtil.sendEvent("Brazil_psg_phone_next_ck", phone, CountryManager.getInstance().getelectSCountryCode(mContext));

        // The normalized form from toNormalPhone, not the displayed text, is what the messenger
        // and the request carry.
        String keeper = PhoneUtils.toNormalPhone(phone);
        messenger.setCell(keeper);
        PhoneUtils.setNormalPhone(keeper);

        // A detached fragment has no activity to build the request from, so the loading state is
        // undone and nothing is sent.
        if (getActivity() == null) {
            hideNextLoading();
            return;
        }

        // With no network the request is skipped, the button comes back and an info toast explains
        // why.
        if (!Utils.isNetworkConnected(getContext())) {
            hideNextLoading();
            ToastHelper.showShortInfo(mContext, R.string.one_login_str_net_work_fail);
        } else {
            GetKeeperParam getKeeperParam = GetKeeperParam.buildGetKeeperParam(getActivity(), keeper, GetKeeperParam.SMS_NORMAL);
            LoginStore.getInstance().fetchWay(getKeeperParam, new ResponseListener() {
                @Override
                public void onSuccess(Object response) {
                    handleResult((ResponseInfo)response);
                }

                public void handleResult(ResponseInfo responseInfo) {
                    Log.d(TAG, "fetchWay onSuccess: " + responseInfo);
                    // A missing errno counts as -101. That value matches no case, so it falls to
                    // the default branch and shows the server's error text.
                    int errno = responseInfo.getErrno() == null ? -101 : Integer.valueOf(responseInfo.getErrno());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("key_fragment_messenger", messenger);
                    switch(errno) {
                        case 0:

                            // With errno 0, a gkflag of "1" goes straight to requesting an SMS
                            // code. Any other non-null flag sets scene "18" and moves to page 3,
                            // and a null flag only restores the next button.
                            if (responseInfo.getGkflag() != null) {
                                if (responseInfo.getGkflag().equals("1")) {
                                    requestSmsCode();
                                } else {
                                    messenger.setScene("18");
                                    bundle.putSerializable("key_fragment_messenger", messenger);
                                    transform(8, 3, bundle);
                                }
                            } else {
                                hideNextLoading();
                            }
                            break;
                        // -103 is shown in the inline error text as the phone-number-count message
                        // rather than as a toast.
                        case -103:
                            showError(getString(R.string.one_login_str_phone_number_count_error));
                            hideNextLoading();
                            break;

                        default:
                            ToastHelper.showShortError(mContext, responseInfo.getError());
                            hideNextLoading();
                            break;
                    }
                }

                @Override
                public void onFail(Throwable ex) {
                    Log.d(TAG, "fetchWay onFail: " + ex);
                    hideNextLoading();
                    hideNextLoading();
                    ToastHelper.showShortError(mContext, R.string.one_login_str_net_work_fail);
                }
            });
        }
    }

    //Get short message code
    private void requestSmsCode() {

        // Nothing is requested once the fragment is detached.
        if (getActivity() == null) {
            return;
        }

        messenger.setCell(messenger.getCell());

        // The scene depends on the stored user type. "1" gives "13", and any other value, null
        // included, gives "15". The scene travels both in the request and in the messenger.
        if ("1".equals(LoginStore.getUserType())) {
            messenger.setScene("13");
        } else {
            messenger.setScene("15");
        }

        GetCodeParam getCodeParam = new GetCodeParam(getActivity());
        getCodeParam.cell = messenger.getCell();
        getCodeParam.smstype = 0;
        getCodeParam.scene = messenger.getScene();

        LoginStore.getInstance().fetchSMSCode(getCodeParam, true, new ResponseListener() {
            @Override
            public void onSuccess(Object response) {
                handleResult((ResponseInfo) response);
            }

            public void handleResult(ResponseInfo responseInfo) {
                // Loading is cleared first for every reply, so each branch below starts with the
                // next text visible again.
                hideNextLoading();
                int errno = responseInfo.getErrno() == null ? -101 : Integer.valueOf(responseInfo.getErrno());
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_fragment_messenger", messenger);
                // 0, 1002 and ERRNO_CODE_SENDED all move to page 1. 1003 starts a captcha instead,
                // and anything else only shows a toast.
                switch (errno) {
                    case 0:
                        transform(8, 1, bundle);
                        break;

                    // Still moves on, but tells the next page to show the voice option, using the
                    // server's message as the tip or a local string when that message is empty.
                    case 1002:
                        if (TextUtils.isEmpty(responseInfo.getError())) {
                            responseInfo.setError(getString(R.string.one_login_str_didi_voice_check));
                        }
                        bundle.putBoolean("key_show_voice", true);
                        bundle.putString("key_voice_tip", responseInfo.getError());
                        transform(8, 1, bundle);
                        break;

                    // Moves on and also shows the server's message, if there is one, as an info
                    // toast.
                    case ErrorNum.ERRNO_CODE_SENDED:
                        transform(8, 1, bundle);
                        if (!TextUtils.isEmpty(responseInfo.getError())) {
                            ToastHelper.showShortInfo(mContext, responseInfo.getError());
                        }
                        break;

                    case 1003:
                        // Starts a captcha with request code 1001. When it returns result code
                        // 1201, onActivityResult calls this method again.
                        CaptchaManager.startCaptcha(SelectLoginWayFragment4PF.this, 1001, bundle);
                        break;

                    default:
                        hideNextLoading();

                        if (!TextUtils.isEmpty(responseInfo.getError())) {
                            ToastHelper.showShortInfo(mContext, responseInfo.getError());
                        } else {
                            ToastHelper.showShortInfo(mContext, R.string.one_login_str_setvice_wander_tip);
                        }
                        break;
                }
            }

            @Override
            public void onFail(Throwable ex) {
                // A failed SMS request shows the send-failed toast and restores the next button.
                Log.d(TAG, "fetchSMSCode onFail: " + ex);

                ToastHelper.showShortError(mContext, R.string.one_login_str_send_faild);

                hideNextLoading();
            }
        });
    }

    /**
     * Disconnects the Google client and removes the country listener, so a country load finishing
     * after stop no longer touches this fragment's views. onCreateView registers a fresh listener.
     */
    @Override public void onStop() {
        super.onStop();
        if (googleLogin != null) {
            googleLogin.disConnectClient();
        }
        CountryManager.getInstance().removeGetCoutryFinishListener(mCountryFinishListener);
    }

    /**
     * Receives Facebook results. Only a success carrying a token starts the server login. Cancel
     * is only logged, and an error shows a toast through the context captured in the constructor.
     */
    class FacebookCallback2 implements FaceBookLogin.FacebookListener {

        private Context context;

        public FacebookCallback2(Context c) {
            this.context = c;
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            // A null result or token is ignored with no dialog or toast.
            if (loginResult != null && loginResult.getAccessToken() != null) {
                accessToken = loginResult.getAccessToken().getToken();

                getThirdInfoFromService("facebook");
            }
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "onCancel()");
        }

        @Override
        public void onError(FacebookException e) {
            Log.i(TAG, "onError():" + e.toString());

            ToastHelper.showShortError(context, R.string.one_login_str_send_faild);
        }
    }

    /**
     * The isAdded guard matters because getResources throws when the fragment is not attached.
     */
    private void enableNextButton() {
        if (isAdded()) {
            nextTextView.setEnabled(true);
            nextTextView.setTextColor(getResources().getColor(R.color.one_login_color_fullpage_phone_next_enable));
        }
    }

    private void disableNextButton() {
        if (isAdded()) {
            nextTextView.setEnabled(false);
            nextTextView.setTextColor(getResources().getColor(R.color.one_login_color_transparent_gray2));
        }
    }

    /**
     * Swaps the next text for the animated dots. hideNextLoading performs the reverse steps in the
     * reverse order.
     */
    private void showNextLoading() {
        nextTextView.setVisibility(View.GONE);
        loadingDot.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    private void hideNextLoading() {
        loadingAnimation.stop();
        loadingDot.setVisibility(View.GONE);
        nextTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Bridges the phone watcher's validation to the UI. A valid number reveals and enables next,
     * while an invalid one only disables it, so the row stays visible. The error text is shown or
     * hidden when the watcher asks.
     */
    class CheckCallBackListener implements PhoneFormattingTextWatcher.CheckCallBack {

        @Override
        public void isSuccess(boolean isSuccess) {
            if (isSuccess) {
                mNextButtonLayout.setVisibility(View.VISIBLE);
                enableNextButton();
            } else {
                disableNextButton();
            }
        }

        @Override
        public void showErr() {
            showError(getString(R.string.one_login_str_phone_number_count_error));
        }

        @Override public void hideErr() {
            hideError();
        }
    }

    class CountryFinishListener implements CountryManager.GetCoutryFinishListener {

        /**
         * A non-null list shows the selector's right-side view and repaints flag and code the same
         * way setCountrySwitchView does. A null list changes nothing.
         */
        @Override public void finish(List<CountryRule> list) {

            if (list != null) {
                mCountrySwitchView.setRightVisibility(View.VISIBLE);

                CountryRule c = CountryManager.getInstance().getSelectContry(getContext());
                if (c != null) {
                    ImageView ivCountry = mCountrySwitchView.getIvCountry();
                    if (c.flag_url != null) {
                        Glide.with(getActivity()).load(c.flag_url).into(ivCountry);
                    }

                    mCountrySwitchView.setCode(c.code);
                }
            }
        }
    }

    /**
     * Receives Google sign-in results. Only an account with an ID token continues: its email and
     * display name are logged, the token is stored in idToken, and server login starts with
     * "google".
     */
    class GoogleCallback implements GoogleLogin.GoogleLoginListener {

        @Override public void onSuccess(GoogleSignInAccount account) {
            if (null != account && account.getIdToken() != null) {
                String str = account.getEmail() + ":" + account.getDisplayName();
                Log.i(TAG, "onSuccess: "
                        + str);
                idToken = account.getIdToken();
                getThirdInfoFromService("google");
            }
        }

        @Override public void onCancel() {
            Log.i(TAG, "onCancel: ");
        }

        @Override public void onError(ConnectionResult connectionResult) {
            Log.i(TAG, "onError: " + connectionResult);
            // The error toast uses the application context, and cancel is only logged.
            ToastHelper.showShortError(mContext.getApplicationContext(), R.string.one_login_str_send_faild);
        }
    }
}
