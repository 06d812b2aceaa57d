/*
 * Screen of a full-page login flow where the user chooses a new password and is then logged in
 * with it. The messenger is read from the fragment arguments in onCreate, so onCreateView can use
 * its phone number for analytics. Typing updates the submit button through PasswordTextWatcher.
 * Submitting first fetches a public key, then encrypts the password with it, then calls
 * globalLogin with the encrypted password and the messenger's other fields. A failure at any step
 * restores the submit button so the user can try again.
 */
package com.didi.one.login.fullpage;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.didi.one.login.base.FragmentMessenger;
import com.didi.one.login.base.LoginBaseFragment;
import com.didi.one.login.model.GetPublicKeyParam;
import com.didi.one.login.model.GlobalLoginParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.util.Crytor;
import com.didi.one.login.util.KeyboardHelper;
import com.didi.one.login.util.PasswordUtils;
import com.didi.one.login.utils.LoginAnimationListener;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.utils.OneLoginTextWatcher;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SetPasswordFragment4FP extends LoginBaseFragment {
    public static final String TAG = "CardPwdSetFt4FP";
    /**
     * View references are filled in onCreateView and used by the listeners and the loading helpers
     * below.
     */
    private ScrollView scrollView;
    private EditText passwordEditText;
    private TextView submitButton;
    private View loadingView;
    private AnimationDrawable loadingAnimation;
    private ImageView showPasswordButton;
    /**
     * Carries the phone, email, code and name fields gathered by earlier pages. After a successful
     * key fetch it also holds the encrypted password and rsakey.
     */
    private FragmentMessenger messenger;
    private Bundle savedArguments;
    /**
     * Set in onAttach and cleared after the first onCreateView, so the entrance animation plays
     * once per attach.
     */
    private boolean needsEntranceAnimation = false;
    /**
     * True while the field shows plain text, which is its state after onCreateView; the first
     * toggle click masks it.
     */
    private boolean passwordHidden = true;
    private View dotLoadingView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, which relies on messenger being non-null.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.one_login_layout_f_card_password_set_4fp, container, false);
        // The cast assumes the host is a FullPageLoginActivity; it only happens while the fragment
        // is attached.
        if (this.isAdded()) {
            ((FullPageLoginActivity) getActivity()).setFooterVisiblity(View.VISIBLE);
        }

        mErrorTv = (TextView) contentView.findViewById(R.id.tv_error);
        submitButton = (TextView) contentView.findViewById(R.id.submit);
        scrollView = (ScrollView) contentView.findViewById(R.id.scroll_view);
        passwordEditText = (EditText) contentView.findViewById(R.id.login_phone_password);
        passwordEditText.addTextChangedListener(new PasswordTextWatcher());
        passwordEditText.setCustomSelectionActionModeCallback(new DisabledActionModeCallback());
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "mPassWordEditText focus: " + hasFocus);
            }
        });
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new SubmitClickListener());
        showPasswordButton = (ImageView) contentView.findViewById(R.id.login_showPassWord_btn);
        showPasswordButton.setOnClickListener(new TogglePasswordListener());
        // The show/hide icon is visible only while the field has text.
        showPasswordButton.setVisibility(TextUtils.isEmpty(passwordEditText.getText()) ? View.INVISIBLE : View.VISIBLE);
        loadingView = contentView.findViewById(R.id.dot_loading);

        // Uses the same view id as loadingView, so both fields point at one dot-loading view. Its
        // background must be an AnimationDrawable or the cast fails.
        dotLoadingView = contentView.findViewById(R.id.dot_loading);
        loadingAnimation = (AnimationDrawable) dotLoadingView.getBackground();

        passwordEditText.requestFocus();
        // Default typeface and no transformation method make the password start out readable,
        // matching passwordHidden = true.
        passwordEditText.setTypeface(Typeface.DEFAULT);
        passwordEditText.setTransformationMethod(null);

        // Puts the submit button and loading dots into their idle state before any request is
        // made.
        hideLoading();

        if (this.needsEntranceAnimation) {
            this.needsEntranceAnimation = false;
            final List<View> animatableViews = new ArrayList<View>();
            View animatableView1 = contentView.findViewById(R.id.rl_section1);
            animatableViews.add(animatableView1);
            View animatableView2 = contentView.findViewById(R.id.rl_section2);
            animatableViews.add(animatableView2);
            View animatableView3 = contentView.findViewById(R.id.rl_section3);
            animatableViews.add(animatableView3);
            View animatableView4 = contentView.findViewById(R.id.rl_section4);
            animatableViews.add(animatableView4);
            // The four sections slide in. When the animation ends the field gets focus and the
            // keyboard, and 300 ms later the scroll view jumps to the bottom.
            startRightEntranceAnm(animatableViews, new LoginAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation can end after the fragment has been detached, so getActivity()
                    // is only used while it is still added.
                    if (isAdded()) {
                        passwordEditText.requestFocus();
                        KeyboardHelper.showInputMethod(getActivity(), passwordEditText);
                        scrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        }, 300);
                    }
                }
            });
        } else if (this.isAdded()) {
            KeyboardHelper.showInputMethod(getActivity(), passwordEditText);
            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }

        OmegaSDK.trackEvent("newpswd_tab_sw");

        OmegaUtil.sendEvent("Brazil_psg_set_passcode_sw", messenger.getCell(), CountryManager.getInstance().getelectSCountryCode(mContext));

        return contentView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.needsEntranceAnimation = true;
    }

    @Override
    protected void initData() {
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // If arguments exist they must hold a FragmentMessenger under
            // "key_fragment_messenger"; its cloneObj result is what this page uses.
            messenger = (FragmentMessenger) ((FragmentMessenger) arguments.getSerializable("key_fragment_messenger")).cloneObj();
        }
        // Covers both missing arguments and a null clone, so messenger is never null after this
        // method.
        if (messenger == null) {
            this.messenger = new FragmentMessenger();
        }
    }

    @Override
    protected void initView(View contentView) {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Replaces the submit button with the animated dots and stops clicks, which blocks a second
     * submit while a request is in flight.
     */
    private void showLoading() {
        submitButton.setClickable(false);
        submitButton.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    /**
     * Called on every failure path and after the -127 hand-off, so the button comes back for a
     * retry.
     */
    private void hideLoading() {
        submitButton.setClickable(true);
        submitButton.setVisibility(View.VISIBLE);
        loadingAnimation.stop();
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Enabled state and text colour change together so the button looks the way it behaves.
     */
    private void enableSubmit() {
        submitButton.setEnabled(true);
        submitButton.setTextColor(getResources().getColor(R.color.one_login_color_fullpage_phone_next_enable));
    }

    private void disableSubmit() {
        submitButton.setEnabled(false);
        submitButton.setTextColor(getResources().getColor(R.color.one_login_color_transparent_gray2));
    }

    /**
     * First network step. It asks for a public key for the messenger's cell and email, and the
     * callback either continues to submitLogin or shows an error.
     */
    private void requestPublicKey(final Context context, final String password) {
        GetPublicKeyParam pubKeyParam = new GetPublicKeyParam(context)
                .setCell(messenger.getCell())
                .setEmail(messenger.getEmail());
        LoginStore.getInstance().fetchPublicKey(pubKeyParam, new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                handleResponse((ResponseInfo) object);
            }

            @Override
            public void onFail(Throwable throwable) {
                // A transport failure gets a generic send-failed toast, and the throwable is
                // recorded in the analytics event.
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                ToastHelper.showShortError(mContext, R.string.one_login_str_send_faild);
                hideLoading();

                Map<String, Object> map = new HashMap<>();
                map.put("status", throwable);
                OmegaSDK.trackEvent("newpswd_fail_sw", map);
            }

            public void handleResponse(ResponseInfo pwdResp) {
                // Errno 0 continues the login. Any other value shows the server's error text and
                // sends the errno to analytics.
                switch (Integer.valueOf(pwdResp.getErrno())) {
                    case 0:
                        String pubkey = pwdResp.getPubkey();
                        String rsakey = pwdResp.getRsakey();
                        // Both keys are persisted under "pubkey" and "rsakey" before the password
                        // is encrypted.
                        LoginStore.getInstance().putAndSave(context, "pubkey", pubkey);
                        LoginStore.getInstance().putAndSave(context, "rsakey", rsakey);

                        String target = null;
                        // If encryption throws, the error is only logged and the button restored;
                        // no message is shown and no login is attempted.
                        try {
                            target = Crytor.encodePassword(pubkey, password);
                        } catch (Exception e) {
                            Log.d(TAG, e.getMessage(), e);
                            hideLoading();
                            return;
                        }
                        // Keeping the encrypted password and rsakey in the messenger means they
                        // travel with it if the login answers -127.
                        messenger.setRsakey(rsakey).setPassword(target);
                        submitLogin(target, rsakey);
                        break;
                    default:
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        ToastHelper.showShortError(mContext, pwdResp.getError());
                        hideLoading();

                        Map<String, Object> map = new HashMap<>();
                        map.put("status", pwdResp.getErrno());
                        OmegaSDK.trackEvent("newpswd_fail_sw", map);
                        break;
                }

            }
        });

    }

    /**
     * Second network step. It receives the already encrypted password and the rsakey from the key
     * response.
     */
    private void submitLogin(String password, String rsakey) {
        ResponseListener listener = new ResponseListener() {
            @Override
            public void onSuccess(Object object) {
                handleResponse((ResponseInfo) object);
            }

            public void handleResponse(ResponseInfo response) {
                // A null errno maps to -101, which matches no case and takes the default branch.
                // For example, "0" leads to onFinishOrJump, and "-127" hands off to another page.
                switch (response.getErrno() == null ? -101 : Integer.valueOf(response.getErrno())) {
                    case -127:
                        Bundle bundle = new Bundle();
                        // The updated messenger is passed on to the next page through the same
                        // "key_fragment_messenger" key this page reads.
                        bundle.putSerializable("key_fragment_messenger", messenger);
                        transform(4, 19, bundle);
                        hideLoading();
                        break;
                    case 0:
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        onFinishOrJump();
                        break;
                    default:
                        // Server-side rejections are shown in the inline error view rather than as
                        // a toast.
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        //need to show error
                        showError(response.getError());
                        hideLoading();
                        break;
                }

            }

            @Override
            public void onFail(Throwable throwable) {
                // Network failure: dismiss any progress dialog, toast a send failure, and bring
                // back the submit button.
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                ToastHelper.showShortError(mContext, R.string.one_login_str_send_faild);
                hideLoading();
            }
        };
        // The password here is the encrypted value. The code, sms type, scene and names all come
        // from the messenger as earlier pages left it.
        GlobalLoginParam param = new GlobalLoginParam(mContext)
                .setPassword(password)
                .setCode(messenger.getCode())
                .setEmail(messenger.getEmail())
                .setCell(messenger.getCell())
                .setRsakey(rsakey)
                .setSmstype(messenger.getSmstype())
                .setScene(messenger.getScene())
                .setFirstName(messenger.getFirstname())
                .setLastName(messenger.getLastname());
        LoginStore.getInstance().globalLogin(param, listener);
    }

    class SubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String password = passwordEditText.getText().toString();
            // Validity is checked again on click even though the watcher only enables the button
            // for valid input.
            if (!PasswordUtils.isValid(password)) {
                showError(mContext.getString(R.string.one_login_str_pw_err));
            } else {
                // The loading state is shown before the request starts and is undone only by
                // hideLoading in the callbacks.
                showLoading();
                hideError();
                requestPublicKey(mContext, password);
            }

            // The click event is sent whether or not the password passed validation.
            OmegaUtil.sendEvent("Brazil_psg_passcode_next_ck", messenger.getCell(), CountryManager.getInstance().getelectSCountryCode(mContext));
        }
    }

    /**
     * On every edit the error is cleared, submit is enabled only for a password that
     * PasswordUtils.isValid accepts, and the show/hide icon is hidden for empty text.
     */
    private class PasswordTextWatcher extends OneLoginTextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            hideError();
            if (PasswordUtils.isValid(s.toString())) {
                enableSubmit();
            } else {
                disableSubmit();
            }

            showPasswordButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    class TogglePasswordListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Both branches save and restore the cursor end, because changing the transformation
            // method would otherwise move the cursor.
            if (passwordHidden) {
                int pos = passwordEditText.getSelectionEnd();
                passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
                passwordEditText.setSelection(pos);
                showPasswordButton.setImageResource(R.drawable.one_login_img_card_icon_login_password_hide_3x);
                passwordHidden = false;
                // Only the masking branch changes the input type; the unmasking branch leaves it
                // as set here.
                passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                int pos = passwordEditText.getSelectionEnd();
                passwordEditText.setTransformationMethod(null);
                passwordEditText.setSelection(pos);
                showPasswordButton.setImageResource(R.drawable.one_login_img_card_icon_login_password_display_3x);
                passwordHidden = true;
            }
        }
    }

    /**
     * Returning false from onCreateActionMode stops the text-selection action mode from starting,
     * so the password field gets no copy, cut or paste menu.
     */
    class DisabledActionModeCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }

}
