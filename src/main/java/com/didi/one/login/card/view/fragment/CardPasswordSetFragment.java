/*
 * Lets the user choose a new password and sends it to the server. As the user types, a text
 * watcher enables the submit button only for passwords that PasswordUtils accepts, and shows the
 * eye button only when the field is non-empty. On submit the password is checked again, a dot
 * loading animation starts, and setPassword runs two requests in a chain. The first fetches a
 * public key for the normalized phone number; the password is encrypted with it and sent in the
 * second. The host activity may implement the login view, finish/jump and switcher interfaces, and
 * each is picked up in onCreate only if it does.
 */
package com.didi.one.login.card.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.one.login.FinishOrJumpListener;
import com.didi.one.login.FragmentSwitcher;
import com.didi.one.login.card.view.ILoginView;
import com.didi.one.login.card.view.IPasswordSetView;
import com.didi.one.login.model.GetPublicKeyParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.SetPasswordParam;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ParamMaker;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.util.Crytor;
import com.didi.one.login.util.PasswordUtils;
import com.didi.one.login.util.PhoneUtils;
import com.didi.one.login.utils.OneLoginTextWatcher;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.omega.sdk.init.OmegaSDK;

public class CardPasswordSetFragment extends Fragment implements IPasswordSetView{
    public  static final String TAG = "CardPasswordSetFragment";

    /**
     * Taken from the host activity in onCreate; used for toasts, error strings and as the request
     * context in setPassword.
     */
    protected Context mApplicationContext;
    protected Activity mActivity;
    private TextView submitView;
    private EditText passwordEditText;
    /**
     * Starts false, matching a masked field; PasswordToggleListener flips it on each click and
     * picks the icon from it.
     */
    private boolean passwordVisible;
    private ImageView showPasswordButton;
    private View loadingContainer;
    private View loadingDot;
    private AnimationDrawable loadingAnimation;
    /**
     * Filled from the "key_lat" and "key_lng" arguments in onCreate; both stay null when no
     * arguments are set.
     */
    private String latitude ;
    private String longitude ;
    private Bundle extraBundle;
    private View loginLineView;//密码输入框下方的横线

    /**
     * Each of these three stays null unless the host activity implements that interface.
     */
    protected FragmentSwitcher mFragmentSwitcher;
    protected ILoginView mLoginView;
    protected FinishOrJumpListener mFinishOrJumpListener;


    public CardPasswordSetFragment() {

    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs after the fragment is attached, so getActivity returns the host here and
        // the application context can be read from it.
        mActivity = getActivity();
        mApplicationContext = mActivity.getApplicationContext();
        if (mActivity instanceof FragmentSwitcher) {
            mFragmentSwitcher = (FragmentSwitcher) mActivity;
        }

        if (mActivity instanceof FinishOrJumpListener) {
            mFinishOrJumpListener = (FinishOrJumpListener) mActivity;
        }

        if (mActivity instanceof ILoginView) {
            mLoginView = (ILoginView) mActivity;
        }

        // Arguments are optional; without them the coordinates keep their null defaults.
        Bundle args = getArguments();
        if(args!=null){
            latitude = args.getString("key_lat");
            longitude = args.getString("key_lng");
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.one_login_layout_f_card_password_set, container, false);

        loginLineView = view.findViewById(R.id.login_line);

        submitView = (TextView) view.findViewById(R.id.submit);
        passwordEditText = (EditText) view.findViewById(R.id.login_phone_password);
        // The watcher keeps the submit button's enabled state and the eye button's visibility in
        // step with the text.
        passwordEditText.addTextChangedListener(new PasswordTextWatcher());
        // The callback returns false from onCreateActionMode, so the selection menu with copy, cut
        // and paste never opens on this field.
        passwordEditText.setCustomSelectionActionModeCallback(new EmptyActionModeCallback());
        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "mPassWordEditText focus: " + hasFocus);
            }
        });
        // init state
        submitView.setEnabled(false);
        submitView.setOnClickListener(new SubmitClickListener());

        showPasswordButton = (ImageView) view.findViewById(R.id.login_showPassWord_btn);
        showPasswordButton.setOnClickListener(new PasswordToggleListener());
        // Sets the eye button's first visibility with the same empty-text rule the watcher applies
        // later.
        showPasswordButton.setVisibility(TextUtils.isEmpty(passwordEditText.getText()) ? View.INVISIBLE : View.VISIBLE);
        loadingContainer = view.findViewById(R.id.one_login_dot_loading_container);
        loadingDot = view.findViewById(R.id.dot_loading);
        // The cast requires the dot_loading background to be an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        loadingAnimation = (AnimationDrawable) loadingDot.getBackground();

        passwordEditText.requestFocus();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Declines every selection action mode by returning false from onCreateActionMode, so no text
     * actions are offered.
     */
    class EmptyActionModeCallback implements ActionMode.Callback {

        EmptyActionModeCallback() {
        }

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

    /**
     * Expects showLoading to have been called first. Every failure path calls hideLoading, and all
     * of them except encryption failure also dismiss the progress dialog and show a toast. The
     * success path leaves the loading animation running and hands control to
     * mFinishOrJumpListener.
     */
    public void setPassword(final Context context, final String password) {
        GetPublicKeyParam publicKeyParam = new GetPublicKeyParam(context)
                .setCell(PhoneUtils.getNormalPhone());
        LoginStore.getInstance().fetchPublicKey(publicKeyParam, new ResponseListener<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                handleResponse(responseInfo);
            }

            public void handleResponse(ResponseInfo info) {
                // errno arrives as a string and is parsed with Integer.valueOf. Zero means the key
                // was issued; any other value shows the server's error text.
                switch (Integer.valueOf(info.getErrno())) {
                    case 0:
                        final String pubKey = info.getPubkey();
                        String rsakey = info.getRsakey();

                        // save keys
                        LoginStore.getInstance().putAndSave(context, "pubkey", pubKey);
                        LoginStore.getInstance().putAndSave(context, "rsakey", rsakey);
                        String encrptedPasswrod;
                        try {
                            // If encryption throws, the error is only logged and the loading
                            // animation hidden. No toast is shown and the progress dialog is not
                            // dismissed on this path.
                            encrptedPasswrod = Crytor.encodePassword(pubKey, password);
                        } catch (Exception e) {
                            Log.d(TAG, e.getMessage(), e);
                            hideLoading();
                            return;
                        }

                        // The phone number and token come from shared helpers, not from this
                        // fragment, and the two null arguments are left unset.
                        SetPasswordParam setPasswordParam = ParamMaker.buildSetPasswordParam(context, PhoneUtils.getNormalPhone(),
                                encrptedPasswrod, rsakey, null, LoginStore.getToken(), null);

                        LoginStore.getInstance().setPassword(setPasswordParam, new ResponseListener<ResponseInfo>() {
                            @Override
                            public void onSuccess(ResponseInfo responseInfo) {
                                handleSetPasswordResponse(responseInfo);
                            }

                            public void handleSetPasswordResponse(ResponseInfo info) {
                                switch (Integer.valueOf(info.getErrno())) {
                                    // On success hideLoading is not called. Closing or jumping is
                                    // left to the host listener when one is present.
                                    case 0:
                                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                                        ToastHelper.showShortCompleted(mApplicationContext, context.getString(R.string.one_login_str_setpw_suc));
                                        // close activity
                                        if(mFinishOrJumpListener != null){
                                            mFinishOrJumpListener.onFinishOrJump();
                                        }
                                        break;
                                    // A non-zero errno from the set-password call shows the
                                    // server's error message and re-enables submit.
                                    default:
                                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                                        ToastHelper.showShortError(mApplicationContext,info.getError());
                                        hideLoading();
                                        break;
                                }
                            }

                            @Override
                            public void onFail(Throwable e) {
                                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                                ToastHelper.showShortError(mApplicationContext,R.string.one_login_str_send_faild);
                                hideLoading();
                            }
                        });
                        break;
                    default:
                        LoginProgressDialog.dismissProgressDialogFragmentSafely();
                        ToastHelper.showShortError(mApplicationContext,info.getError());
                        hideLoading();
                        break;
                }
            }

            @Override
            public void onFail(Throwable e) {
                LoginProgressDialog.dismissProgressDialogFragmentSafely();
                ToastHelper.showShortError(mApplicationContext,R.string.one_login_str_send_faild);
                hideLoading();
            }
        });
    }


    /**
     * Rechecks validity on every edit, so deleting characters below the rule disables submit
     * again.
     */
    private class PasswordTextWatcher extends OneLoginTextWatcher{
        @Override
        public void afterTextChanged(Editable s) {
            if(PasswordUtils.isValid(s.toString())) {
                submitView.setEnabled(true);
            } else{
                submitView.setEnabled(false);
            }
            showPasswordButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * 监听显示密码/隐藏密码的按钮
     *
     */
    class PasswordToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (passwordVisible) {
                // Changing the transformation method can move the cursor, so the selection end is
                // saved first and restored right after.
                int cursor = passwordEditText.getSelectionEnd();
                passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
                passwordEditText.setSelection(cursor);
                passwordVisible = false;
                showPasswordButton.setImageResource(R.drawable.one_login_img_card_icon_login_password_hide_3x);
            } else {
                int cursor = passwordEditText.getSelectionEnd();
                // A null transformation method shows the password as plain text.
                passwordEditText.setTransformationMethod(null);
                passwordEditText.setSelection(cursor);
                showPasswordButton.setImageResource(R.drawable.one_login_img_card_icon_login_password_display_3x);

                // The tracking event is recorded only when the password is revealed, not when it
                // is hidden again.
                OmegaSDK.trackEvent("tone_p_x_pswd_clear_ck");
                passwordVisible = true;

            }
        }
    }

    class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // The click is tracked before validation, so invalid attempts are counted too.
            OmegaSDK.trackEvent("tone_p_x_login_next_ck");
            String password = passwordEditText.getText().toString();
            // 密码校验
            if (!PasswordUtils.isValid(password)) {
                if (mLoginView != null) {
                    mLoginView.showPopErr(mApplicationContext.getString(R.string.one_login_str_pw_err));
                }
            } else {
                // Loading starts before the request and any earlier pop-up error is cleared;
                // setPassword's failure paths undo the loading state.
                showLoading();
                if (mLoginView != null) {
                    mLoginView.hidePopErr();
                }
                setPassword(mApplicationContext, password);
            }
        }
    }

    /**
     * Uses setClickable rather than setEnabled, so the watcher's enabled state stays intact while
     * a request is in flight.
     */
    private void showLoading() {
        // enable the progress and disable the button view
        submitView.setClickable(false);

        // show input progress
        loadingContainer.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    /**
     * Only restores clickability. The enabled state set by the watcher is left as it was, so a
     * still-valid password can be resubmitted at once.
     */
    private void hideLoading() {
        // update views
        submitView.setClickable(true);
        loadingAnimation.stop();
        loadingContainer.setVisibility(View.INVISIBLE);
    }

}
