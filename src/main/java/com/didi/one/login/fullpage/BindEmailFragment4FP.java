/*
 * Collects an email address plus first and last name in a full-page login flow and submits them as
 * a global login request, together with the cell, code and scene carried in a FragmentMessenger.
 * The messenger is read from the fragment arguments in onCreate. It is filled from the three
 * inputs when Next is tapped, and it is handed on to the captcha step when the server asks for
 * one. Text watchers keep the Next button enabled only while all three fields hold text, and they
 * shrink long entries. A loading dots animation replaces the Next button during each request and
 * is swapped back on every outcome.
 */
package com.didi.one.login.fullpage;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.didi.one.login.FragmentSwitcher;
import com.didi.one.login.base.FragmentMessenger;
import com.didi.one.login.base.LoginBaseFragment;
import com.didi.one.login.model.GlobalLoginParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.util.KeyboardHelper;
import com.didi.one.login.utils.LoginAnimationListener;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.utils.OneLoginTextWatcher;
import com.didi.one.login.view.LoginAlertDialog;
import com.didi.sdk.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class BindEmailFragment4FP extends LoginBaseFragment {
    public static final String TAG = "EmailFragment4F";
    private ScrollView scrollView;
    private TextView nextButton;
    private AnimationDrawable loadingAnimation;
    private RelativeLayout emailLayout;
    private EditText emailInput;
    private EditText firstNameInput;
    private EditText lastNameInput;
    private View loadingView;

    /**
     * Starts true, so the first onCreateView on this instance plays the slide-in animation; later
     * view creations on the same instance only refocus the email field and raise the keyboard.
     */
    private boolean entranceDone = true;
    /**
     * Shared sign-in state from earlier steps; it is always non-null after initData, which runs in
     * onCreate before any view code reads it.
     */
    private FragmentMessenger messenger;
    private TextView descText;
    private TextView tipText;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host is cast to FullPageLoginActivity, so this fragment works only inside that
        // activity; the isAdded check skips both calls when no activity is attached.
        if (isAdded()) {
            ((FullPageLoginActivity) getActivity()).setBackBtnVisible(true);
            ((FullPageLoginActivity) getActivity()).setFooterVisiblity(View.VISIBLE);
        }
        View fragmentView = inflater.inflate(R.layout.fragment_bind_email_4fp, container, false);
        // Views must be bound before initListener attaches watchers to them and before the
        // entrance animation looks up its sections.
        initView(fragmentView);
        initListener();
        playEntranceAnimation(fragmentView);
        OmegaUtil.sendEvent("Brazil_psg_enter_email_name_sw", messenger.getCell(), CountryManager.getInstance().getelectSCountryCode(mContext));
        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView(View fragmentView) {
        scrollView = (ScrollView) fragmentView.findViewById(R.id.scroll_view);
        nextButton = (TextView) fragmentView.findViewById(R.id.tv_next);
        // Binds the inherited error label that showError writes into.
        mErrorTv = (TextView) fragmentView.findViewById(R.id.tv_error);
        loadingView = fragmentView.findViewById(R.id.dot_loading);
        emailLayout = (RelativeLayout) fragmentView.findViewById(R.id.rl_register_email);
        emailInput = (EditText) fragmentView.findViewById(R.id.et_register_email);
        firstNameInput = (EditText) fragmentView.findViewById(R.id.et_first_name);
        lastNameInput = (EditText) fragmentView.findViewById(R.id.et_last_name);
        descText = (TextView) fragmentView.findViewById(R.id.tv_input_des);
        tipText = (TextView) fragmentView.findViewById(R.id.tv_input_tip);
        emailLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emailLayout.setVisibility(View.VISIBLE);
        // The dots view's background must be an AnimationDrawable, because showLoading and
        // hideLoading start and stop it.
        loadingAnimation = (AnimationDrawable) loadingView.getBackground();
        tipText.setText(getString(R.string.one_login_str_input_email_with_name_tip));
        descText.setText(getString(R.string.one_login_str_input_email_with_name));
    }

    @Override
    protected void initListener() {
        // One watcher is shared by all three fields because it re-reads every field on each edit,
        // whichever field changed.
        CompletenessWatcher watcher = new CompletenessWatcher();
        emailInput.addTextChangedListener(watcher);
        firstNameInput.addTextChangedListener(watcher);
        lastNameInput.addTextChangedListener(watcher);

        nextButton.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              submitEmail();
                                          }
                                      }
        );
        // Each field gets its own size watcher because the watcher resizes the field it was built
        // with.
        emailInput.addTextChangedListener(new EmailSizeWatcher(emailInput));
        firstNameInput.addTextChangedListener(new EmailSizeWatcher(firstNameInput));
        lastNameInput.addTextChangedListener(new EmailSizeWatcher(lastNameInput));
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Keeps the result of cloneObj on the messenger stored under key_fragment_messenger,
            // the same key gotoCaptcha uses when handing it on.
            messenger = (FragmentMessenger)((FragmentMessenger) bundle.getSerializable("key_fragment_messenger")).cloneObj();
        }
        // Falls back to an empty messenger when no arguments were given, so later getCell and
        // setEmail calls have an object to work on.
        if (messenger == null) {
            messenger = new FragmentMessenger();
        }
    }


    private void submitEmail() {
        OmegaUtil.sendEvent("Brazil_psg_email_name_next_ck", messenger.getCell(), CountryManager.getInstance().getelectSCountryCode(mContext));
        // Loading is shown before validation, so the invalid-email branch must hide it again.
        showLoading();
        messenger.setEmail(emailInput.getText().toString());
        messenger.setFirstname(firstNameInput.getText().toString());
        messenger.setLastname(lastNameInput.getText().toString());
        // An address that fails the local format check shows an inline error and sends no request.
        if (!OneLoginTextWatcher.emailCheck(messenger.getEmail())) {
            showError(getString(R.string.one_login_str_email_invalid));
            hideLoading();
        } else {
            // The request combines the cell and code from earlier steps with the three values just
            // read from the inputs.
            GlobalLoginParam loginParam = new GlobalLoginParam(mContext).setCell(messenger.getCell()).setCode(messenger.getCode())
                    .setEmail(messenger.getEmail()).setScene(messenger.getScene()).setFirstName(messenger.getFirstname()).setLastName(messenger.getLastname());
            LoginStore.getInstance().globalLogin(loginParam, new ResponseListener() {
                @Override
                public void onSuccess(Object object) {
                    handleResponse((ResponseInfo) object);
                }

                public void handleResponse(ResponseInfo responseInfo) {
                    // Loading is hidden before branching, so every errno case below leaves the
                    // Next button visible.
                    hideLoading();
                    // A missing errno counts as -101. -135 shows an alert leading
                    // back to the login home, -124 moves to the captcha step, 0 is success, and
                    // any other code shows the server message inline.
                    switch (responseInfo.getErrno() == null ? -101 : Integer.parseInt(responseInfo.getErrno())) {
                        case -135:
                            LoginAlertDialog.showAlertToLoginHome(responseInfo.getError(), mBaseActivity);
                            break;
                        case -124:
                            gotoCaptcha();
                            break;
                        case 0:
                            onLoginSuccess();
                            break;
                        default:
                            showError(responseInfo.getError());
                            break;
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    // A transport failure keeps the typed values and only shows a toast, so the
                    // user can tap Next again.
                    hideLoading();
                    ToastHelper.showShortError(mContext, R.string.one_login_str_net_work_fail);
                }
            });
        }
    }

    private void gotoCaptcha() {
        Bundle bundle = new Bundle();
        // By now the messenger holds the email and names, so the captcha step receives them under
        // the key its initData reads.
        bundle.putSerializable("key_fragment_messenger", messenger);
        FragmentSwitcher activity = (FragmentSwitcher) getActivity();
        if (activity != null) {
            // The two integer arguments are passed to the host switcher as given; nothing is
            // switched when getActivity returns null.
            activity.transform(11, 4, bundle);
        }
        hideLoading();
    }


    private void onLoginSuccess() {
        hideLoading();
        // Hides loading, lets the inherited onFinishOrJump pick where to go next, then shows the
        // success toast.
        onFinishOrJump();
        ToastHelper.showShortCompleted(getActivity(), R.string.one_login_str_login_success);
    }

    private void playEntranceAnimation(View fragmentView) {
        if (entranceDone) {
            entranceDone = false;
            List<View> sections = new ArrayList<>();
            sections.add(fragmentView.findViewById(R.id.rl_section1));
            sections.add(fragmentView.findViewById(R.id.rl_section2));
            sections.add(fragmentView.findViewById(R.id.rl_section3));
            sections.add(fragmentView.findViewById(R.id.rl_section4));
            // When the slide-in of the four sections ends, the keyboard is raised on the next
            // frame. About 200 ms later, the scroll view jumps to the bottom and the email field
            // takes focus, so the inputs end up in view.
            startRightEntranceAnm(sections, new LoginAnimationListener() {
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
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            emailInput.requestFocus();
                        }
                    }, 200);
                }
            });
        } else {
            // Without the animation, focus and keyboard are applied at once, guarded because
            // showInputMethod is given getActivity, which is null when detached.
            if (isAdded()) {
                emailInput.requestFocus();
                KeyboardHelper.showInputMethod(getActivity(), emailInput);
            }
        }
    }

    private void enableNextButton() {
        // getResources fails on a detached fragment, hence the guard; the enabled colour here
        // differs from the grey set in disableNextButton.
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

    /**
     * Next is set to GONE rather than disabled, so it cannot be tapped again while a request is
     * running.
     */
    private void showLoading() {
        nextButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    private void hideLoading() {
        loadingAnimation.stop();
        loadingView.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
    }

    class CompletenessWatcher extends OneLoginTextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(emailInput.getText().toString())
                    || TextUtils.isEmpty(firstNameInput.getText().toString())
                    || TextUtils.isEmpty(lastNameInput.getText().toString())) {
                disableNextButton();
            } else {
                enableNextButton();
            }
        }
    }

    /**
     * Example: a 30-character entry shows at 16sp, and deleting it down to 23 characters restores
     * 18sp, since only lengths above 23 take the smaller size.
     */
    class EmailSizeWatcher extends OneLoginTextWatcher {
        private EditText target;

        public EmailSizeWatcher(EditText target) {
            this.target = target;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 23) {
                target.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else {
                target.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }
    }
}
