/*
 * Shows one step of the full-page login flow: the user types an email, which is checked locally
 * and then sent in a global login request along with the phone, code, scene and names carried from
 * earlier steps. A serialized FragmentMessenger from the arguments is cloned in onCreate, and its
 * scene decides whether the "not my email" link is shown. submitEmail writes the typed email back
 * into that messenger before the request. initData must run before initView, because initView
 * reads messenger and scene. While a request or step change is in flight, the loading dots replace
 * the next button, and each outcome path hides them again.
 */
package com.didi.one.login.fullpage;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.didi.one.login.base.FragmentMessenger;
import com.didi.one.login.base.LoginBaseFragment;
import com.didi.one.login.model.GlobalLoginParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.util.KeyboardHelper;
import com.didi.one.login.util.LoginApolloUtil;
import com.didi.one.login.utils.LoginAnimationListener;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.utils.OneLoginTextWatcher;
import com.didi.sdk.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class VerifyEmailFragemt4Fp extends LoginBaseFragment {
    public static final String TAG = "VerifyEmailFragemt4Fp";
    private View loadingDots;
    private EditText emailInput;
    private TextView emailTip;
    private TextView nextButton;
    private AnimationDrawable loadingAnimation;
    private ScrollView scrollView;
    private FragmentMessenger messenger;
    private RelativeLayout verifyEmailLayout;
    private TextView inputDesc;
    private TextView inputTip;
    private TextView notMyEmailView;
    /**
     * Copied from the messenger in initData. Only the value "15" can make the not-my-email link
     * visible.
     */
    private String scene;

    /**
     * True only until the first onCreateView on this instance plays the entrance animation. Later
     * view creations on the same instance just focus the input and show the keyboard.
     */
    private boolean animationPending = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs here so that messenger and scene are set before onCreateView calls initView, which
        // dereferences messenger.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast assumes the host activity is a FullPageLoginActivity. The isAdded check skips
        // these calls when the fragment is not attached.
        if (isAdded()) {
            ((FullPageLoginActivity) getActivity()).setBackBtnVisible(true);
            ((FullPageLoginActivity) getActivity()).setFooterVisiblity(View.VISIBLE);
        }
        View view = inflater.inflate(R.layout.fragment_verify_email_4fp, container, false);
        initView(view);
        initListener();
        // Called after initView because the animation callbacks use scrollView and emailInput,
        // which initView assigns.
        startEntranceAnimation(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    protected void initView(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        emailInput = (EditText) view.findViewById(R.id.et_verify_email);
        emailTip = (TextView) view.findViewById(R.id.tv_email_tip);
        nextButton = (TextView) view.findViewById(R.id.tv_next);
        mErrorTv = (TextView) view.findViewById(R.id.tv_error);
        loadingDots = view.findViewById(R.id.dot_loading);
        verifyEmailLayout = (RelativeLayout) view.findViewById(R.id.rl_verify_email);
        inputDesc = (TextView) view.findViewById(R.id.tv_input_des);
        inputTip = (TextView) view.findViewById(R.id.tv_input_tip);
        notMyEmailView = (TextView) view.findViewById(R.id.tv_not_my_email);

        // The link stays visible only when the flag check passes and scene is "15". In every other
        // combination it is set to GONE.
        if (!LoginApolloUtil.allow(LoginApolloUtil.ONE_BRAZIL_SNATCH_LOGIN, true)) {
            notMyEmailView.setVisibility(View.GONE);
        }else{
            if (!"15".equals(scene)) {
                notMyEmailView.setVisibility(View.GONE);
            }
        }

        // Posted so that it runs after the view is attached. It moves the cursor to the end of any
        // prefilled text and enlarges the text on one device model.
        emailInput.post(new Runnable() {
            @Override
            public void run() {
                //判断手机型号设备
                String model = android.os.Build.MODEL;
                String manufacturer = android.os.Build.MANUFACTURER;
                Log.d(TAG, model);
                Log.d(TAG, manufacturer);
                //如果是samsung的SM-G9280设备，则设置文本大小为26sp
                if (model.equals("SM-G9280") && manufacturer.equals("samsung")) {
                    emailInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                }
                emailInput.setSelection(emailInput.length());
            }
        });
        loadingDots.setVisibility(View.GONE);
        // This cast requires the dot view's background to be an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        loadingAnimation = (AnimationDrawable) loadingDots.getBackground();

        verifyEmailLayout.setVisibility(View.GONE);
        emailTip.setVisibility(View.VISIBLE);
        // The hint text comes from the messenger, so initData must already have set it.
        emailTip.setText(messenger.getEmailHint());
        inputTip.setText(getString(R.string.one_login_str_input_email_hint_tip));
        verifyEmailLayout.setVisibility(View.VISIBLE);

        inputDesc.setText(getString(R.string.one_login_str_input_email));

        // Logged when the screen is built. submitEmail logs the same event name again once
        // validation passes.
        OmegaUtil.sendEvent("Brazil_psg_enter_email_sw", messenger.getCell(), CountryManager.getInstance().getelectSCountryCode(mContext));

    }

    @Override
    protected void initListener() {
        emailInput.addTextChangedListener(new OneLoginTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text enables Next. The email format is only checked in
                // submitEmail.
                if (!TextUtils.isEmpty(editable.toString())) {
                    enableNextButton();
                } else {
                    disableNextButton();
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is shown before submitting. submitEmail hides it on the invalid-format,
                // failure and response paths.
                showLoading();
                submitEmail();
            }
        });

        notMyEmailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNotMyEmail();
                new OmegaUtil("Brazil_grabbed_email_notMine_ck")
                        .send();
            }
        });
    }

    /**
     * Hands a copy of this fragment's messenger, with the scene set to "19", to the next
     * step. Loading is hidden as soon as transform returns.
     */
    private void onNotMyEmail() {
        showLoading();
        FragmentMessenger nextMessenger = (FragmentMessenger) messenger.cloneObj();
        nextMessenger.setScene("19");
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_fragment_messenger", nextMessenger);
        transform(11, 16, bundle);
        hideLoading();
    }


    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When no arguments are given, messenger stays null and the fallback below creates an
            // empty one.
            messenger = (FragmentMessenger) ((FragmentMessenger) bundle.getSerializable("key_fragment_messenger")).cloneObj();
        }

        if (messenger == null) {
            messenger = new FragmentMessenger();
        }
        scene = messenger.getScene();
    }


    private void submitEmail() {
        // The email is stored before validation, so the messenger holds the typed text even when
        // the check fails.
        messenger.setEmail(emailInput.getText().toString());

        // On a format failure the error is shown, loading is hidden and no request is sent.
        if (!OneLoginTextWatcher.emailCheck(messenger.getEmail())) {
            showError(getString(R.string.one_login_str_email_invalid));
            hideLoading();
            return;
        }
        OmegaUtil.sendEvent("Brazil_psg_enter_email_sw", messenger.getCell(), CountryManager.getInstance().getelectSCountryCode(mContext));
        GlobalLoginParam param = new GlobalLoginParam(mContext)
                .setCell(messenger.getCell())
                .setCode(messenger.getCode())
                .setEmail(messenger.getEmail())
                .setScene(messenger.getScene())
                .setFirstName(messenger.getFirstname())
                .setLastName(messenger.getLastname());
        // The response callback hides loading and routes on errno. A request failure hides loading
        // and shows a network-error toast.
        LoginStore.getInstance().globalLogin(param, new ResponseListener<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                handleResult(responseInfo);
            }

            @Override
            public void onFail(Throwable t) {
                hideLoading();
                ToastHelper.showShortError(mContext, R.string.one_login_str_net_work_fail);
            }

            private void handleResult(ResponseInfo responseInfo) {
                // Hiding first means every switch branch starts with the next button visible. The
                // branches that call hideLoading again only repeat the same state.
                hideLoading();

                // A missing errno counts as -101. -490 and any unlisted code show the server's
                // error text, -124 moves to the next step, and 0 finishes login.
                int errorno = responseInfo.getErrno() == null ? -101 : Integer.parseInt(responseInfo.getErrno());
                // Example: errno "0" parses to 0 and calls onLoginSuccess. A null errno becomes
                // -101 and falls to the default branch, which calls showError. An errno string
                // that is not numeric makes parseInt throw NumberFormatException.
                switch (errorno) {
                    case -490:
                        showError(responseInfo.getError());
                        break;
                    case -124: // 新用户
                        onEmailNotRegistered();
                        break;
                    case 0: // 成功
                        onLoginSuccess();
                        break;
                    default:
                        showError(responseInfo.getError());
                }
            }
        });
    }


    private void onEmailNotRegistered() {

        Bundle bundle = new Bundle();
        // Passes this fragment's own messenger, now holding the submitted email, rather than a
        // clone.
        bundle.putSerializable("key_fragment_messenger", messenger);
        transform(11, 4, bundle);

        hideLoading();
    }

    private void onLoginSuccess() {
        hideLoading();
        // Finishes or jumps before showing the success toast. The toast uses getActivity(), so it
        // depends on the fragment still having an activity.
        onFinishOrJump();
        // 提示成功
        ToastHelper.showShortCompleted(getActivity(), R.string.one_login_str_login_success);
    }


    /**
     * 入场动画
     */

    private void startEntranceAnimation(View view) {
        // Cleared at once so that a later call on this instance takes the else branch.
        if (animationPending) {
            animationPending = false;
            List<View> views = new ArrayList<>();
            views.add(view.findViewById(R.id.rl_section1));
            views.add(view.findViewById(R.id.rl_section2));
            views.add(view.findViewById(R.id.rl_section3));
            views.add(view.findViewById(R.id.rl_section4));
            // Slides the four sections in. After that the keyboard is requested, and 200 ms later
            // the scroll view jumps to the bottom and the input takes focus, so the field stays in
            // view above the keyboard.
            startRightEntranceAnm(views, new LoginAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardHelper.showInputMethod(getActivity(), emailInput);
                        }
                    });
                    scrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                            emailInput.requestFocus();
                        }
                    }, 200);
                }
            });


        } else {
            // Guard needed because getActivity() is null once the fragment is detached.
            if (!isAdded()) {
                return;
            }
            emailInput.requestFocus();
            KeyboardHelper.showInputMethod(getActivity(), emailInput);

        }
    }

    private void enableNextButton() {
        // getResources() on a detached fragment throws, so the colour change is skipped when not
        // added.
        if (!isAdded()) {
            return;
        }
        nextButton.setEnabled(true);
        nextButton.setTextColor(getResources().getColor(R.color.one_login_color_fullpage_phone_next_enable));
    }

    private void disableNextButton() {
        // Same attachment guard as enableNextButton, for the same reason.
        if (!isAdded()) {
            return;
        }
        nextButton.setEnabled(false);
        nextButton.setTextColor(getResources().getColor(R.color.one_login_color_transparent_gray2));
    }

    private void showLoading() {
        // The dots take the place of the next button, so it cannot be clicked again while loading.
        nextButton.setVisibility(View.GONE);
        loadingDots.setVisibility(View.VISIBLE);
        loadingAnimation.start();

    }


    private void hideLoading() {
        // Reverses showLoading: stops the animation, hides the dots and restores the next button.
        loadingAnimation.stop();
        loadingDots.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
    }
}
