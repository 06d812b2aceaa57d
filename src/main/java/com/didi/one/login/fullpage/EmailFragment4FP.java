/*
 * Collects an email address during full-page login and sends it, with the cell and scene carried
 * in a FragmentMessenger, to LoginStore.globalLogin. onCreate reads the messenger from the
 * arguments through initData. onCreateView then inflates the layout, binds the views, attaches the
 * listeners and runs the entrance, in that order, because initListener and startEntrance use the
 * fields that initView sets. The next button follows whether the field is empty, and a click swaps
 * it for a loading animation until a response or failure arrives. Errno -132 passes the messenger
 * on through transform, and any other errno shows the server's error text.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.didi.one.login.base.FragmentMessenger;
import com.didi.one.login.base.LoginBaseFragment;
import com.didi.one.login.model.GlobalLoginParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.util.KeyboardHelper;
import com.didi.one.login.utils.LoginAnimationListener;
import com.didi.one.login.utils.OneLoginTextWatcher;
import com.didi.sdk.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class EmailFragment4FP extends LoginBaseFragment {
    public static final String TAG = "EmailFragment4FP";

    private ScrollView scrollView;
    private EditText emailEditText;
    private TextView nextBtn;
    private View loadingDot;
    private AnimationDrawable loadingAnim;

    private TextView inputDesTv;
    private TextView inputTipTv;

    private FragmentMessenger messenger;

    /**
     * 只有第一次进入 EmailFragment 需要开启入场动画，之后再进入的时候不需要播入场动画，只需要开启键盘
     */
    private boolean entranceAnimPending = true;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The host must be a FullPageLoginActivity, since the activity is cast to that class. The
        // isAdded check skips this when the fragment has no activity yet.
        if (isAdded()) {
            ((FullPageLoginActivity) getActivity()).setBackBtnVisible(true);
            ((FullPageLoginActivity) getActivity()).setFooterVisiblity(View.VISIBLE);
        }
        View view = inflater.inflate(R.layout.fragment_email_4fp, container, false);
        initView(view);
        initListener();
        startEntrance(view);
        return view;
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override protected void initView(View parent) {
        scrollView = (ScrollView) parent.findViewById(R.id.scroll_view);
        emailEditText = (EditText) parent.findViewById(R.id.et_verify_email);
        nextBtn = (TextView) parent.findViewById(R.id.tv_next);
        // Sets the inherited error view field that showError is called with below.
        mErrorTv = (TextView) parent.findViewById(R.id.tv_error);
        loadingDot = parent.findViewById(R.id.dot_loading);
        inputDesTv = (TextView) parent.findViewById(R.id.tv_input_des);
        inputTipTv = (TextView) parent.findViewById(R.id.tv_input_tip);

        // post runs the block after the view is attached, on the UI thread. The cursor therefore
        // moves to the end of any prefilled text, and the 26sp text size applies only when both
        // the exact model and manufacturer strings match.
        emailEditText.post(new Runnable() {
            @Override public void run() {
                String model = Build.MODEL;
                String manufacturer = Build.MANUFACTURER;
                Log.d(TAG, model);
                Log.d(TAG, manufacturer);

                if (model.equals("SM-G9280") && manufacturer.equals("samsung")) {
                    emailEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                }
                emailEditText.setSelection(emailEditText.length());
            }
        });

        loadingDot.setVisibility(View.GONE);
        // The dot_loading background must be an animation-list drawable or this cast fails.
        // showLoading and hideLoading start and stop it.
        loadingAnim = (AnimationDrawable) loadingDot.getBackground();
    }

    @Override protected void initListener() {
        emailEditText.addTextChangedListener(new OneLoginTextWatcher() {
            @Override public void afterTextChanged(Editable s) {
                // Any non-empty text enables the button, even whitespace alone. The email format
                // is checked only in submitEmail.
                if (!TextUtils.isEmpty(s.toString())) {
                    enableNextButton();
                } else {
                    disableNextButton();
                }
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                submitEmail();
            }
        });
    }

    @Override protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            // The messenger used here is the one cloneObj returns, not the argument object itself.
            FragmentMessenger param = (FragmentMessenger) args
                    .getSerializable("key_fragment_messenger");
            messenger = (FragmentMessenger) param.cloneObj();
        }

        // This fallback covers a fragment created without arguments, so setEmail in submitEmail
        // always has a target.
        if (messenger == null) {
            messenger = new FragmentMessenger();
        }
    }

    private void submitEmail() {
        // Loading is shown before validation, so the invalid-email branch must hide it again right
        // away.
        showLoading();
        messenger.setEmail(emailEditText.getText().toString());
        if (!OneLoginTextWatcher.emailCheck(messenger.getEmail())) {
            showError(getString(R.string.one_login_str_email_invalid));
            hideLoading();
        } else {
            // Cell and scene come from the messenger received in the arguments; only the email is
            // taken from the field.
            GlobalLoginParam param =
                    new GlobalLoginParam(mContext).setCell(messenger.getCell()).setEmail(messenger.getEmail())
                            .setScene(messenger.getScene());
            LoginStore.getInstance().globalLogin(param, new ResponseListener() {
                @Override public void onSuccess(Object obj) {
                    ResponseInfo info = (ResponseInfo) obj;
                    handleGlobalLoginResponse(info);
                }

                // On failure the button comes back so the user can retry. The typed email stays
                // stored in the messenger.
                @Override public void onFail(Throwable tr) {
                    hideLoading();
                    ToastHelper.showShortError(mContext, R.string.one_login_str_net_work_fail);
                }
            });
        }
    }

    /**
     * A missing errno counts as -101.
     */
    private void handleGlobalLoginResponse(ResponseInfo info) {
        hideLoading();
        // A null errno maps to -101 and falls into the default branch. For example, errno "-132"
        // parses to -132 and goes to the next page, while "0" or null shows info.getError(). A
        // non-numeric errno string makes parseInt throw before any branch is taken.
        switch (info.getErrno() == null ? -101 : Integer.parseInt(info.getErrno())) {
            case -132:
                goToNextPage();
                break;
            default:
                showError(info.getError());
                break;
        }
    }

    private void goToNextPage() {
        Bundle bundle = new Bundle();
        // The messenger now holds the submitted email and goes out under the same key that
        // initData reads.
        bundle.putSerializable("key_fragment_messenger", messenger);
        transform(11, 3, bundle);
        // Restores the button after the transform, so it is visible again if the user comes back
        // to this page.
        hideLoading();
    }

    /**
     * The flag belongs to the fragment instance. If onCreateView runs again on the same instance,
     * the else branch only refocuses the field and shows the keyboard, with no animation.
     */
    private void startEntrance(final View parent) {
        if (entranceAnimPending) {
            entranceAnimPending = false;

            List<View> animationGroup = new ArrayList<View>();
            animationGroup.add(parent.findViewById(R.id.rl_section1));
            animationGroup.add(parent.findViewById(R.id.rl_section2));
            animationGroup.add(parent.findViewById(R.id.rl_section3));
            animationGroup.add(parent.findViewById(R.id.rl_section4));

            // When the four sections finish animating, the keyboard is requested on the next
            // frame. After 200 ms the scroll view jumps to the bottom and the field takes focus,
            // so the input is not left under the keyboard.
            startRightEntranceAnm(animationGroup, new LoginAnimationListener() {
                @Override public void onAnimationEnd(Animation animation) {
                    scrollView.post(new Runnable() {
                        @Override public void run() {
                            KeyboardHelper.showInputMethod(getActivity(), emailEditText);
                        }
                    });

                    scrollView.postDelayed(new Runnable() {
                        @Override public void run() {
                            scrollView.fullScroll(View.FOCUS_DOWN);
                            emailEditText.requestFocus();
                        }
                    }, 200);
                }
            });
        } else {
            // getActivity is null when the fragment is not added, so the keyboard call is skipped
            // in that case.
            if (isAdded()) {
                emailEditText.requestFocus();
                KeyboardHelper.showInputMethod(getActivity(), emailEditText);
            }
        }
    }

    /**
     * getResources needs an attached fragment, and text-change callbacks can fire outside that
     * window, hence the isAdded guard here and in disableNextButton.
     */
    private void enableNextButton() {
        if (isAdded()) {
            nextBtn.setEnabled(true);
            nextBtn.setTextColor(
                    getResources().getColor(R.color.one_login_color_fullpage_phone_next_enable));
        }
    }

    private void disableNextButton() {
        if (isAdded()) {
            nextBtn.setEnabled(false);
            nextBtn.setTextColor(
                    getResources().getColor(R.color.one_login_color_transparent_gray2));
        }
    }

    private void showLoading() {
        // The button and the loading dot swap places, so the email cannot be submitted twice while
        // a request is pending.
        nextBtn.setVisibility(View.GONE);
        loadingDot.setVisibility(View.VISIBLE);
        loadingAnim.start();
    }

    private void hideLoading() {
        loadingAnim.stop();
        loadingDot.setVisibility(View.GONE);
        nextBtn.setVisibility(View.VISIBLE);
    }
}
