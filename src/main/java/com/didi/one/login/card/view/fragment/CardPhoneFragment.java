/*
 * Shows a phone-number entry screen for login. The country code and flag come from CountryManager,
 * the number is reformatted as it is typed, and the submit view is enabled only while the
 * formatting watcher reports a valid number. Pressing submit normalizes the number, stores it
 * through PhoneUtils and starts the loading animation. It then asks LoginStore which login way
 * applies and, depending on the reply, either asks the host activity to switch fragments or
 * requests an SMS code and routes on that reply's errno.
 */
package com.didi.one.login.card.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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

import com.bumptech.glide.Glide;
import com.didi.one.login.FinishOrJumpListener;
import com.didi.one.login.FragmentSwitcher;
import com.didi.one.login.card.view.ILoginView;
import com.didi.one.login.card.view.IPhoneView;
import com.didi.one.login.model.CountryRule;
import com.didi.one.login.model.GetCodeParam;
import com.didi.one.login.model.GetKeeperParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.util.PhoneUtils;
import com.didi.one.login.util.phoneformat.PhoneFormattingTextWatcher;
import com.didi.one.login.view.CountrySwitchView;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.Utils;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.List;

public class CardPhoneFragment extends Fragment implements IPhoneView {

    public static final String TAG = "CardPhoneFragment";

    /**
     * Captured once in onCreate. requestFetchWay checks it for null before doing any network work.
     */
    protected Activity mActivity;
    /**
     * Application context used for toasts, the network check and building both request params.
     */
    protected Context mApplicationContext;

    /**
     * These stay null when the host activity does not implement the matching interface. Every use
     * of mFragmentSwitcher and mLoginView below is null-checked.
     */
    protected FragmentSwitcher mFragmentSwitcher;
    protected FinishOrJumpListener mFinishOrJumpListener;
    protected ILoginView mLoginView;

    private CountrySwitchView mCSCountrySwitch;

    private TextView mTVSubmit;

    private EditText mPhoneEditTxt;
    /**
     * Built once per fragment instance in onCreate. onCreateView attaches it to each newly
     * inflated EditText and gives it the callback that drives the submit view.
     */
    private PhoneFormattingTextWatcher mPhoneByTextWatcher;

    private View mLoadLay;
    private View llLoad;
    /**
     * Taken from the dot-loading view's background by a cast, so that background must be an
     * AnimationDrawable.
     */
    private AnimationDrawable mLoadingAnim;

    /**
     * Kept so the same instance registered with the CountryManager singleton in onCreateView can
     * be removed in onDestroyView.
     */
    private CountryManager.GetCoutryFinishListener countryFinishListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mPhoneByTextWatcher = new PhoneFormattingTextWatcher(mActivity);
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
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.one_login_layout_f_card_phone, container, false);
        mCSCountrySwitch = (CountrySwitchView) root.findViewById(R.id.card_cs_coutry_switch);
        mCSCountrySwitch.setCallerId(1);
        mTVSubmit = (TextView) root.findViewById(R.id.submit);

        mPhoneEditTxt = (EditText) root.findViewById(R.id.login_phone_number);

        mLoadLay = root.findViewById(R.id.one_login_dot_loading_container);
        llLoad = root.findViewById(R.id.dot_loading);

        mLoadingAnim = (AnimationDrawable) llLoad.getBackground();

        // Starts disabled; only CheckCallbackListener.isSuccess turns it on once the watcher
        // accepts the number.
        mTVSubmit.setEnabled(false);

        mTVSubmit.setOnClickListener(new NextClickListener());

        mPhoneByTextWatcher.setCheckCallBack(new CheckCallbackListener());

        mPhoneEditTxt.addTextChangedListener(mPhoneByTextWatcher);

        // Prefills the number last stored by PhoneUtils, which NextClickListener writes on submit,
        // converted to its display form. setText runs after the watcher is attached, so the
        // watcher also processes the prefilled text.
        String normalPhone = PhoneUtils.getNormalPhone();
        String special = PhoneUtils.toSpecialPhone(normalPhone, getContext());
        mPhoneEditTxt.setText(special);

        // Every callback returns false, and a false result from onCreateActionMode cancels the
        // selection action mode, so no copy/paste menu opens for this field.
        mPhoneEditTxt.setCustomSelectionActionModeCallback(new ActionModeCallbackImpl());

        mPhoneEditTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "mPhoneEditTxt focus: " + hasFocus);
            }
        });

        mPhoneEditTxt.requestFocus();

        countryFinishListener = new CountryFinishListener();
        // Registered on each view creation and removed in onDestroyView, so the registration lives
        // exactly as long as the views it updates.
        CountryManager.getInstance().addGetCoutryFinishListener(countryFinishListener);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so a country selected while the fragment was paused is shown.
        setCountrySwitchView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CountryManager.getInstance().removeGetCoutryFinishListener(countryFinishListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the selected country's code, and its flag only when the rule has a flag URL. When no
     * country is selected, the view is left unchanged.
     */
    public void setCountrySwitchView() {
        CountryRule rule = CountryManager.getInstance().getSelectContry(getContext());
        if (rule != null) {
            ImageView img = mCSCountrySwitch.getIvCountry();
            if (rule.flag_url != null) {
                Glide.with(getActivity()).load(rule.flag_url).into(img);
            }
            mCSCountrySwitch.setCode(rule.code);
        }
    }

    private String getPhoneNumber() {
        // Removes the spaces the formatter inserts, e.g. "123 4567 8901" becomes "12345678901".
        return mPhoneEditTxt.getText().toString().replaceAll(" ", "");
    }

    /**
     * Toggles clickable, not enabled, so the enabled state set by CheckCallbackListener survives
     * the loading phase and is still correct after hideLoading.
     */
    private void showLoading() {
        mTVSubmit.setClickable(false);
        mLoadLay.setVisibility(View.VISIBLE);
        mLoadingAnim.start();
    }

    private void hideLoading() {
        mTVSubmit.setClickable(true);
        // The animation is stopped before its container is hidden, so it does not keep running on
        // an invisible view.
        mLoadingAnim.stop();
        mLoadLay.setVisibility(View.INVISIBLE);
    }

    /**
     * Called by CountryManager once the country list has loaded. A null list leaves the view
     * untouched; otherwise the right-side indicator is revealed and the selected country is
     * applied the same way setCountrySwitchView does.
     */
    class CountryFinishListener implements CountryManager.GetCoutryFinishListener {

        @Override
        public void finish(List<CountryRule> result) {
            if (result != null) {
                CountrySwitchView countrySwitchView = mCSCountrySwitch;
                countrySwitchView.setRightVisibility(View.VISIBLE);
                CountryRule rule = CountryManager.getInstance().getSelectContry(getContext());
                if (rule != null) {
                    ImageView img = countrySwitchView.getIvCountry();
                    if (rule.flag_url != null) {
                        Glide.with(getActivity()).load(rule.flag_url).into(img);
                    }
                    countrySwitchView.setCode(rule.code);
                }
            }
        }
    }

    /**
     * Receives the watcher's validation results. isSuccess toggles the submit view, while showErr
     * and hideErr forward a digit-count error popup to the host when it implements ILoginView.
     */
    class CheckCallbackListener implements PhoneFormattingTextWatcher.CheckCallBack {

        @Override
        public void isSuccess(boolean isSuccess) {
            if (mTVSubmit != null) {
                mTVSubmit.setEnabled(isSuccess);
            }
        }

        @Override
        public void showErr() {
            if (mLoginView != null) {
                mLoginView.showPopErr(getString(R.string.one_login_str_phone_number_count_error));
            }
        }

        @Override
        public void hideErr() {
            if (mLoginView != null) {
                mLoginView.hidePopErr();
            }
        }
    }

    /**
     * Handles submit: records an analytics event, then starts the two-step request chain with the
     * loading indicator shown.
     */
    class NextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            OmegaSDK.trackEvent("tone_p_x_login_next_ck");

            // The normalized number is saved to PhoneUtils before the request, because doFetchCode
            // reads the cell back from PhoneUtils.getNormalPhone rather than receiving it as an
            // argument.
            String cuntVerify = PhoneUtils.toNormalPhone(mPhoneEditTxt.getText().toString().trim());
            PhoneUtils.setNormalPhone(cuntVerify);
            showLoading();
            requestFetchWay(cuntVerify);
        }
    }


    class ActionModeCallbackImpl implements ActionMode.Callback {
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
     * Loading is already visible when this runs, so each early return hides it again to make
     * submit clickable.
     */
    private void requestFetchWay(String phone) {
        if (mActivity == null) {
            hideLoading();
            return;
        }

        if (!Utils.isNetworkConnected(mApplicationContext)) {
            hideLoading();
            ToastHelper.showShortInfo(mApplicationContext.getApplicationContext(), R.string.one_login_str_net_work_fail);
            return;
        }
        GetKeeperParam param = GetKeeperParam
                .buildGetKeeperParam(mApplicationContext, phone, GetKeeperParam.SMS_NORMAL);

        // onSuccess casts the result to ResponseInfo, so LoginStore must deliver that type here.
        LoginStore.getInstance().fetchWay(param, new ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                handleFetchWayResponse((ResponseInfo) result);
            }

            @Override
            public void onFail(Throwable e) {
                Log.d(TAG, "fetchWay onFail: " + e);
                ToastHelper.showShortError(mApplicationContext, R.string.one_login_str_net_work_fail);
                hideLoading();
            }

            public void handleFetchWayResponse(ResponseInfo responseInfo) {
                Log.d(TAG, "fetchWay onSuccess: " + responseInfo);
                // A missing errno becomes -101, which matches no case. It therefore falls into the
                // default branch, toasting the server's error text and hiding the loading
                // indicator.
                int errno = responseInfo.getErrno() == null ? -101 : Integer.valueOf(responseInfo.getErrno());
                switch (errno) {
                    case 0: {
                        String gkFlag = responseInfo.getGkflag();   // 是否显示验证码
                        // A flag of "1" leads to doFetchCode with loading still shown. Any other
                        // non-null value switches fragments directly, and a null flag only hides
                        // loading, with no message.
                        if (gkFlag != null) {
                            if (gkFlag.equals("1")) {
                                doFetchCode();
                            } else {
                                if (mFragmentSwitcher != null) {
                                    mFragmentSwitcher.transform(2, 3, null);
                                }
                            }
                        } else {
                            hideLoading();
                        }
                        break;
                    }
                    default:
                        ToastHelper.showShortError(mApplicationContext.getApplicationContext(), responseInfo.getError());
                        hideLoading();
                }
            }

            // Second request, made only when gkFlag is "1". Loading stays visible from the first
            // request until the reply is handled or fails.
            private void doFetchCode() {
                GetCodeParam param = new GetCodeParam(mApplicationContext);
                param.cell = PhoneUtils.getNormalPhone();
                param.smstype = 0;
                LoginStore.getInstance().fetchSMSCode(param, true, new ResponseListener() {
                    @Override
                    public void onSuccess(Object result) {
                        handleSmsCodeResponse((ResponseInfo) result);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        Log.d(TAG, "doFetchCode onFail: ");
                        ToastHelper.showShortInfo(mApplicationContext, R.string.one_login_str_net_work_fail);
                        hideLoading();
                    }

                    public void handleSmsCodeResponse(ResponseInfo response) {
                        // Same mapping as above: a missing errno becomes -101 and takes the
                        // default branch.
                        int errno = response.getErrno() == null ? -101 : Integer.valueOf(response.getErrno());
                        switch (errno) {
                            case 0:
                                if (mFragmentSwitcher != null) {
                                    mFragmentSwitcher.transform(2, 1, null);
                                }
                                break;
                            case 1003:
                                // The host's pre-state is set before transform is called, so it is
                                // already updated when the fragment switch runs.
                                if (mLoginView != null) {
                                    mLoginView.setPreStat(1);
                                }
                                if (mFragmentSwitcher != null) {
                                    mFragmentSwitcher.transform(2, 5, null);
                                }
                                break;
                            case 1002:
                                // An empty server message is replaced with the local voice-check
                                // string, so the host receives readable text for the voice dial
                                // prompt.
                                if (TextUtils.isEmpty(response.getError())) {
                                    response.setError(getString(R.string.one_login_str_didi_voice_check));
                                }

                                if (mLoginView != null) {
                                    mLoginView.setShowVoiceDial(true, response.getError());
                                }
                                if (mFragmentSwitcher != null) {
                                    mFragmentSwitcher.transform(2, 1, null);
                                }
                                break;
                            // Unlisted codes still switch fragments with the same arguments as
                            // case 0. Before that, they toast the server message, or a generic
                            // local string when that message is empty.
                            default:
                                if (!TextUtils.isEmpty(response.getError())) {
                                    ToastHelper.showShortInfo(mApplicationContext.getApplicationContext(), response.getError());
                                } else {
                                    ToastHelper.showShortInfo(mApplicationContext.getApplicationContext(), R.string.one_login_str_setvice_wander_tip);
                                }

                                if (mFragmentSwitcher != null) {
                                    mFragmentSwitcher.transform(2, 1, null);
                                }
                                break;
                        }
                    }
                });
            }
        });
    }
}
