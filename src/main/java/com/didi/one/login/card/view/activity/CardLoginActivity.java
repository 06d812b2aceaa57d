/*
 * Hosts the card-style login dialog and swaps one page fragment at a time into a single container.
 * onCreate builds the lifecycle manager and then the presenter, whose constructor registers a
 * listener there. It then notifies create, so location extras are read before the first page is
 * chosen from the GW value. transform records the page number in the presenter; the back and close
 * handlers, the back key and the title bar all read it later. The fragment getters copy presenter
 * values into each page's arguments.
 */
package com.didi.one.login.card.view.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.one.login.FinishOrJumpListener;
import com.didi.one.login.card.app.ActivityDelegateManager;
import com.didi.one.login.card.app.IActivityLifeCycle;
import com.didi.one.login.card.presenters.LoginPresenter;
import com.didi.one.login.card.presenters.ability.ILoginPresenter;
import com.didi.one.login.card.view.ILoginView;
import com.didi.one.login.card.view.fragment.CardCaptchaFragment;
import com.didi.one.login.card.view.fragment.CardCodeFragment;
import com.didi.one.login.card.view.fragment.CardPasswordLoginFragment;
import com.didi.one.login.card.view.fragment.CardPasswordSetFragment;
import com.didi.one.login.card.view.fragment.CardPhoneFragment;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.util.DensityUtil;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.List;

/**
 * 登录流程页面
 */
public class CardLoginActivity extends FragmentActivity implements FinishOrJumpListener, ILoginView {

    private ImageView backButton;
    private ImageView cancelButton;
    private TextView titleView;
    private TextView errPopView;
    private View fragmentContainer;
    private View closeContainer;
    private View backContainer;
    /**
     * Created in onCreate before the presenter, because the presenter's constructor registers
     * through registerActivityLifeCycle, which uses this manager.
     */
    private ActivityDelegateManager delegateManager;

	/**
	 * Static, so it can be set before the activity starts and is shared across instances.
	 * onDestroy clears it, and the close handler calls it with a null view.
	 */
	private static View.OnClickListener closeListener;
    private LoginPresenter presenter;

    public CardLoginActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void setCloseListener(View.OnClickListener l) {
        closeListener = l;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        adjustWindow();
        super.onCreate(savedInstanceState);
        // Order matters here. The manager must exist before the presenter registers into it, and
        // the create notification must run before showInitialFragment so that lat and lng are
        // already set for the first fragment's arguments.
        delegateManager = new ActivityDelegateManager(this);
        presenter = new LoginPresenter(this);
        delegateManager.notifyOnCreateMethod();
        setContentView(R.layout.one_login_layout_a_card_login_dialog);
        // initViews must come before showInitialFragment, because transform calls updateTitleBar,
        // which uses the title, close, back and container views.
        initViews();
        showInitialFragment();
        OmegaSDK.trackEvent("tone_p_x_account_login_sw");
     }

    /**
     * Because super is not called, the base class does not write fragment or view state into
     * outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // instance state is deliberately not saved
    }

    @SuppressWarnings("deprecation")
    private void adjustWindow() {
        Window window = getWindow();
        // For example, if dip2px turns 54 into 108, the decor view gets 108 px of padding on the
        // left and right while the window itself spans the full parent width.
        int paddingLR = DensityUtil.dip2px(this, 54);
        window.getDecorView().setPadding(paddingLR, 0, paddingLR, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.4f;
        window.setAttributes(lp);
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.login_title);
        cancelButton = (ImageView) findViewById(R.id.login_cancel_btn);
        cancelButton.setOnClickListener(closeClickListener);
        closeContainer = findViewById(R.id.login_titlebar_close_container);
        closeContainer.setOnClickListener(closeClickListener);

        backButton = (ImageView) findViewById(R.id.login_title_back);
        backButton.setOnClickListener(backClickListener);

        backContainer = findViewById(R.id.login_titlebar_back_container);
        backContainer.setOnClickListener(backClickListener);
        // Hidden at start. updateTitleBar sets back visibility again on every page change, and
        // only the code page shows it.
        backContainer.setVisibility(View.INVISIBLE);

        errPopView = (TextView) findViewById(R.id.login_err_pop);
        fragmentContainer = findViewById(R.id.login_fragment_container);
    }

    private void showInitialFragment() {
        // A from value of -1 marks that no page came before. A GW of "2" opens password login (3);
        // any other value, including null, opens the phone page (2).
        if (LoginPresenter.GW_ENABLE.equals(presenter.getGW())) {
            this.transform(-1, 3, null);
        } else {
            this.transform(-1, 2, null);
        }
    }

    /**
     * Each lifecycle callback calls super first and then forwards the event to the registered
     * listeners.
     */
    @Override
    protected void onStart() {
        super.onStart();
        delegateManager.notifyOnStartMethod();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegateManager.notifyOnResumeMethod();
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegateManager.notifyOnPauseMethod();
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegateManager.notifyOnStopMethod();
    }

    @Override
    protected void onDestroy() {
        // Listeners run after super.onDestroy, and the presenter's listener unregisters itself
        // here. Clearing the static closeListener means each new launch needs setCloseListener
        // called again.
        super.onDestroy();
        delegateManager.notifyOnDestroyMethod();
        closeListener = null;
    }

    /**
     * Does nothing; only the three-argument overload switches pages.
     */
    @Override
    @Deprecated
    public void transform(int from, int to) {}

    @Override
    public void transform(int from, int to, Bundle bundle) {
        // Nothing is committed while the activity is finishing, and the status is left unchanged.
        if (isFinishing()) {
            return;
        }

       // The status is stored even when to is none of 1 to 5. In that case the transaction is
       // empty and updateTitleBar only makes close visible.
       presenter.setStatus(to);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        switch (to) {
            case 1: // input code
                Fragment mCodeFragment = getCodeFragment(fragmentManager, bundle);
                fragmentTransaction.replace(R.id.login_fragment_container, mCodeFragment,
                        "CardCodeFragment");
                break;

            case 2: // phone
                Fragment phoneFragment = getPhoneFragment(fragmentManager);
                fragmentTransaction.replace(R.id.login_fragment_container, phoneFragment,
                        "CardPhoneFragment");
                break;

            case 3: // password login
                Fragment passwordLoginFragment = getPasswordLoginFragment(fragmentManager);
                fragmentTransaction.replace(R.id.login_fragment_container, passwordLoginFragment,
                            "CardPasswordLoginFragment");
                OmegaSDK.trackEvent("tone_p_x_account_pswd_sw");
                break;

            case 4: // password set
                Fragment passwordFragment = getPasswordSetFragment();
                fragmentTransaction.replace(R.id.login_fragment_container, passwordFragment,
                        "CardPasswordSetFragment");
                // User type "0" selects one event name; every other value, including null, selects
                // the other. The close and back handlers use the same split.
                if ("0".equals(presenter.getUserType())) {
					OmegaSDK.trackEvent("tone_p_x_code_psptset_sw");
                } else {
                    OmegaSDK.trackEvent("tone_p_x_reliefcode_psptset_sw");
                }
                break;

            case 5: // captcha
                // Always a fresh captcha fragment, given the status recorded through setPreStat as
                // its argument.
                Fragment captForFragment = getCaptchaFragment(presenter.getPreMainStatus());
                fragmentTransaction.replace(R.id.login_fragment_container, captForFragment,
                        "CardCaptchaFragment");
                break;
        }

        // commitAllowingStateLoss lets the switch go ahead even after state has been saved, where
        // commit would throw. The title bar updates at once, without waiting for the transaction
        // to run.
        fragmentTransaction.commitAllowingStateLoss();
        updateTitleBar(to);
    }

    @SuppressWarnings("deprecation")
    private void updateTitleBar(int stat) {
        // Close is shown first, so every page shows it unless the password set case hides it again
        // below.
        closeContainer.setVisibility(View.VISIBLE);

        switch (stat) {
            case 2: // phone
                titleView.setText(getString(R.string.one_login_str_login));
                backContainer.setVisibility(View.INVISIBLE);
                this.fragmentContainer.setPadding(0, DensityUtil.dip2px(this, 14),0, 0);
                break;
            case 4: // password set
                titleView.setText(getString(R.string.one_login_str_set_password));
                backContainer.setVisibility(View.INVISIBLE);
                // A skip value of "1" keeps close on the password set page. Otherwise close is
                // hidden, and with back hidden and the back key consumed in onKeyDown, the title
                // bar offers no way off this page.
                if (LoginPresenter.SKIP_ENABLE.equals(presenter.getSkip())) {
                	closeContainer.setVisibility(View.VISIBLE);
                } else {
                	closeContainer.setVisibility(View.INVISIBLE);
                }
                this.fragmentContainer.setPadding(0, DensityUtil.dip2px(this, 14),0, 0);
                break;
            case 3: // password login
                titleView.setText(getString(R.string.one_login_str_input_password));
                backContainer.setVisibility(View.INVISIBLE);
                this.fragmentContainer.setPadding(0, DensityUtil.dip2px(this, 14),0, 0);
                break;
            // Only the code page shows back. It and the captcha page use 30 dp of top padding; the
            // other pages use 14 dp.
            case 1: // input code
                titleView.setText(getString(R.string.one_login_str_input_code));
                backContainer.setVisibility(View.VISIBLE);
                this.fragmentContainer.setPadding(0, DensityUtil.dip2px(this, 30),0, 0);
                break;
            case 5: // captcha
                hidePopErr();
                backContainer.setVisibility(View.INVISIBLE);
                titleView.setText(getString(R.string.one_login_str_input_photo_code));
                backContainer.setVisibility(View.INVISIBLE);
                this.fragmentContainer.setPadding(0, DensityUtil.dip2px(this, 30),0, 0);
                break;
            default:
                break;
        }

    }

    /**
     * Reuses the first attached fragment that has both the phone tag and the phone type, or
     * creates one if there is none. The presenter's current lat and lng are then merged into its
     * arguments.
     */
    protected Fragment getPhoneFragment(FragmentManager fragmentManager) {
        Fragment fragment = null;
        List<Fragment> fs = fragmentManager.getFragments();
        // The fragment list can be null and can hold null entries, so both are checked.
        if (fs != null) {
            for (Fragment f : fs) {
                if (f != null) {
                    if ("CardPhoneFragment".equals(f.getTag())
                            && (f instanceof CardPhoneFragment)) {
                        fragment = f;
                        break;
                    }
                }
            }
        }

        if (fragment == null) {
            fragment = new CardPhoneFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString(LoginPresenter.KEY_lAT, presenter.getLat());
        bundle.putString(LoginPresenter.KEY_LNG, presenter.getLng());

        Bundle originBundle = fragment.getArguments();

        // A new fragment takes the bundle directly. A reused one has lat and lng written into its
        // existing arguments with putAll, which overwrites those keys and keeps all others.
        if (originBundle == null) {
            fragment.setArguments(bundle);
        } else {
            originBundle.putAll(bundle);
        }

        return fragment;
    }

    /**
     * Uses the same lookup-or-create as getPhoneFragment under its own tag, and also passes the
     * auto-login-by-password flag.
     */
    public Fragment getPasswordLoginFragment(FragmentManager fragmentManager) {
        Fragment fragment = null;

        List<Fragment> fs = fragmentManager.getFragments();
        if (fs != null) {
            for (Fragment f : fs) {
                if (f != null) {
                    if ("CardPasswordLoginFragment".equals(f.getTag())
                            && (f instanceof CardPasswordLoginFragment)) {
                        fragment = f;
                        break;
                    }
                }
            }
        }

        if (fragment == null) {
            fragment = new CardPasswordLoginFragment();
        }

        Bundle bundle = new Bundle();
        bundle.putString(LoginPresenter.KEY_lAT, presenter.getLat());
        bundle.putString(LoginPresenter.KEY_LNG, presenter.getLng());
        bundle.putBoolean(LoginPresenter.KEY_AUTO_LOGIN_BY_PW, presenter.getAutoLoginByPW());

        Bundle originBundle = fragment.getArguments();
        if (originBundle == null) {
            fragment.setArguments(bundle);
        } else {
            originBundle.putAll(bundle);
        }

        return fragment;
    }

    /**
     * Always a new instance with fresh arguments, so nothing carries over from an earlier password
     * set page.
     */
    public Fragment getPasswordSetFragment() {
        Fragment fragment = new CardPasswordSetFragment();
        Bundle bundle = new Bundle();
        bundle.putString(LoginPresenter.KEY_lAT, presenter.getLat());
        bundle.putString(LoginPresenter.KEY_LNG, presenter.getLng());
        bundle.putBoolean(LoginPresenter.KEY_AUTO_LOGIN_BY_PW, presenter.getAutoLoginByPW());
        fragment.setArguments(bundle);
        return fragment;
    }

    public Fragment getCaptchaFragment(int preMainStat) {
        Fragment fragment = new CardCaptchaFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(LoginPresenter.KEY_PRE_MAINSTAT, preMainStat);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Reuses or creates the code fragment in the same way as getPhoneFragment, then forwards the
     * presenter's one-shot voice-dial values.
     */
    public Fragment getCodeFragment(FragmentManager fragmentManager, Bundle args) {
        Fragment fragment = null;
        List<Fragment> fs = fragmentManager.getFragments();
        if (fs != null) {
            for (Fragment f : fs) {
                if (f != null) {
                    if ("CardCodeFragment".equals(f.getTag())
                            && (f instanceof CardCodeFragment)) {
                        fragment = f;
                        break;
                    }
                }
            }
        }

        if (fragment == null) {
            fragment = new CardCodeFragment();
        }

        Bundle bundle = new Bundle();
        // When voice dial is on, both keys go in, for example true and the stored content. When it
        // is off, the bundle stays empty and merges nothing.
        if (presenter.getShowVoiceDial()) {
            bundle.putBoolean(LoginPresenter.KEY_SHOW_VOICE_DIAL,
                    presenter.getShowVoiceDial());
            bundle.putString(LoginPresenter.KEY_VOICE_DIAL_CONTENT,
                    presenter.getShowVoiceContent());
            fragment.setArguments(bundle);
        }

        // Clears the presenter's values after copying them, so the next code page offers voice
        // dial only if setShowVoiceDial is called again first.
        presenter.setShowVoiceDial(false, "");

        Bundle originBundle = fragment.getArguments();
        if (originBundle == null) {
            fragment.setArguments(bundle);
        } else {
            originBundle.putAll(bundle);
        }

        return fragment;
    }

    @Override
    public void onFinishOrJump() {
        // RESULT_OK marks a completed flow. The close handler finishes without setting a result,
        // which leaves the default canceled result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showPopErr(String err) {
        errPopView.setText(err);
        errPopView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePopErr() {
        errPopView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * These setters keep no state in the view: values go to the presenter, and the fragment
     * getters read them back from there.
     */
    @Override
    public void setShowVoiceDial(boolean show, String content) {
        presenter.setShowVoiceDial(show, content);
    }

    @Override
    public void setAutoLoginByPW(boolean autoLoginByPw) {
        presenter.setAutoLoginByPW(autoLoginByPw);
    }

    @Override
    public void setPreStat(int preStat) {
        presenter.setPreMainStatus(preStat);
    }

    @Override
    public ILoginPresenter getLoginPresenter() {
        return this.presenter;
    }

    @Override
    public void registerActivityLifeCycle(IActivityLifeCycle delegate) {
        // Called from LoginPresenter's constructor, so delegateManager must already be assigned or
        // this throws a NullPointerException.
        delegateManager.addActivityDelegate(delegate);
    }

    @Override
    public void unregisterActivityLifeCycle(IActivityLifeCycle delegate) {
        delegateManager.removeActivityDelegate(delegate);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Build.VERSION.SDK is a string, so it is parsed and compared with API level 5. Above that
        // level, the back key is consumed on the password set page (status 4), where the back
        // button is also hidden.
        if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.ECLAIR) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && presenter.getStatus() == 4) {
                // 密码设置界面，禁掉返回键
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * On click, records an event chosen by the current page and user type, calls the static
     * closeListener if one is set, and then finishes. Status 5 and unknown pages record no event.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onClick(View v) {
            switch (presenter.getStatus()) {
                case 1: // input code
                    if ("0".equals(presenter.getUserType())) {
						OmegaSDK.trackEvent("tone_p_x_code_close_ck");
                    } else {
                        OmegaSDK.trackEvent("tone_p_x_reliefcode_close_ck");
                    }
                    break;

                case 3: // password login
				    OmegaSDK.trackEvent("tone_p_x_pswd_close_ck");
                    break;

                case 4: // password set
                    if ("0".equals(presenter.getUserType())) {
						OmegaSDK.trackEvent("tone_p_x_psptset_close_ck");
                    } else {
                        OmegaSDK.trackEvent("tone_p_x_reliefpsptset_close_ck");
                    }
                    break;

                case 2: // phone
				    OmegaSDK.trackEvent("tone_p_x_login_close_ck");
                    break;
            }

			// The listener receives null rather than the clicked view, so it cannot rely on its
			// argument.
			if (closeListener != null) {
				closeListener.onClick(null);
			}
            finish();
        }
    };

    /**
     * Returns to the phone page from the code page (1) or the password login page (3). On any
     * other status, a click does nothing.
     */
    private View.OnClickListener backClickListener=new View.OnClickListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onClick(View v) {
            switch (presenter.getStatus()) {
                case 1: // input code
                    transform(1, 2, null);

                    if ("0".equals(presenter.getUserType())) {
						OmegaSDK.trackEvent("tone_p_x_code_back_ck");
                    } else {
                        OmegaSDK.trackEvent("tone_p_x_reliefcode_back_ck");
                    }
                    break;

                case 3: // password login
                    transform(3, 2, null);
                    break;
            }
        }
    };
}
