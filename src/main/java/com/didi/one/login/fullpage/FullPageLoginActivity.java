/*
 * Hosts the full-page login fragments in R.id.fl_fragment and switches between them by integer
 * page id through transform, which looks up each fragment with LoginFragmentManager.getFragment.
 * onCreate saves the intent extras and the lat/lng values to LoginStore, binds the back, skip and
 * footer views, and opens page 8 as the root with an emptied back stack. Fragments call back into
 * it to toggle the back button, skip button and footer, and to end the flow through
 * onFinishOrJump, which notifies the store's LoginFinishListener and returns RESULT_OK.
 * currentPage and currentFragment track the last committed page, and activity results are
 * forwarded to currentFragment.
 */
package com.didi.one.login.fullpage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.one.login.CoreController;
import com.didi.one.login.base.LoginBaseActivity;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.LoginFinishListener;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.util.DensityUtil;
import com.didi.one.login.util.PhoneUtils;
import com.didi.one.login.utils.LoginAnimationListener;
import com.didi.one.login.utils.LoginFragmentManager;
import com.didi.one.login.view.LoginProgressDialog;
import com.didichuxing.omega.sdk.init.OmegaSDK;

public class FullPageLoginActivity extends LoginBaseActivity {
    private static final String TAG = "FullPageLoginActivity";

    public static final String KEY_lAT = "key_lat";
    public static final String KEY_LNG = "key_lng";

    private ImageView backBtn;
    private TextView jumpBtn;
    private View animationGroup;
    private Bundle extras;
    private ProgressDialog loadingDialog;

    //底部 layout
    private View footerLayout;
    private TextView footerEmailTv;

    private int currentPage;

    private int screenHeight;

    private Fragment currentFragment;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_login_layout_a_login_full_page);
        // Removing the saved support-fragment state stops the fragment manager from restoring old
        // fragments, so a recreated activity always starts again from page 8.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }

        PhoneUtils.setNormalPhone(LoginStore.getPhone());
        // Only used for the footer's top margin in initViews, so it must be set before initViews
        // runs.
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();


        handleIntent();
        initViews();
        // A from value of -1 never matches the pop branch in transform, and page 8 clears the back
        // stack as the root.
        transform(-1, 8, null);

        // The dialog is created here but shown only by onFinishOrJump, which runs later from a
        // click.
        initLoadingDialog();
    }

    @Override protected void onStop() {
        super.onStop();
        try {
            // The dialog is dismissed on stop so it is not left showing over a stopped activity.
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            Log.d(TAG, "test");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
            // Both keys are written even when the extras are missing, in which case getStringExtra
            // returns null.
            LoginStore.getInstance()
                    .putAndSave(this, "lat",
                            intent.getStringExtra(KEY_lAT));
            LoginStore.getInstance()
                    .putAndSave(this, "lng",
                            intent.getStringExtra(KEY_LNG));

            CoreController.setBundle(extras);
        }
        // 进入 Login 的时候确认一次选择的国家
        CountryManager.getInstance().confirmSelectCountry(getApplicationContext());

    }

    private void initViews() {
        backBtn = (ImageView) findViewById(R.id.image_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Back clicks do nothing while page 4 is current.
                if (currentPage != 4) {
                    if (!isFinishing()) {
                        // Exceptions thrown by onBackPressed are caught and printed, so a tap on
                        // back does not crash the activity.
                        try {
                            onBackPressed();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if ("CodeFragment4FP".equals(currentPage)) {
                        OmegaSDK.trackEvent("tone_p_x_wcode_back_ck");
                    }
                }
            }
        });

        jumpBtn = (TextView) findViewById(R.id.tv_jump);
        jumpBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onFinishOrJump();
            }
        });

        animationGroup = findViewById(R.id.rl_animation_group);

        footerLayout = findViewById(R.id.ll_footer);
        footerEmailTv = (TextView) findViewById(R.id.tv_footer_email);
        RelativeLayout.LayoutParams mailParams = (RelativeLayout.LayoutParams) footerLayout.getLayoutParams();
        // The footer is placed 70dp above the bottom of the display. For example, if dip2px
        // returns 210 px on a 1920 px screen, the top margin is 1710.
        mailParams.setMargins(0, screenHeight - DensityUtil.dip2px(this, 70), 0, 0);
        footerLayout.invalidate();
    }

    @Override public void transform(int from, int to) {
        transform(from, to, null);
    }

    @Override public void transform(int from, int to, Bundle transFormBundle) {
        // A negative target does nothing. Every real switch first hides the skip button and the
        // footer, and fragments such as the email page turn them back on.
        if (to >= 0) {
            setJumpBtnVisible(false);
            setFooterVisiblity(View.GONE);

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Only two of the four animations are set: the exit slides left, and the re-entry on
            // back slides back in. The enter and pop-exit animations are 0, meaning none.
            ft.setCustomAnimations(0, R.anim.one_login_anim_left_side_out,
                    R.anim.one_login_anim_slide_back_in, 0);

            // Leaving page 5 or 1 pops the top back-stack entry before the new fragment is added.
            if ((from == 5 || from == 1) && !isFinishing()) {
                fm.popBackStack();
            }

            // currentPage stays -1 if getFragment returns null or the commit throws. It takes the
            // new id only after a successful commit.
            currentPage = -1;
            Fragment targetFragment = LoginFragmentManager.getFragment(to);
            if (null != targetFragment) {
                currentFragment = targetFragment;
                targetFragment.setArguments(transFormBundle);
                // The fragment is tagged with its class name, so it can be found by that tag
                // later.
                ft.replace(R.id.fl_fragment, targetFragment, targetFragment.getClass().getName());

                // Page 8 pops every back-stack entry at once and is not added to the stack itself,
                // so back from it leaves the activity. Every other page is added, so back returns
                // to the page before it.
                if (8 != to) {
                    ft.addToBackStack(null);
                } else {
                    fm.popBackStackImmediate(null,
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                try {
                    // commitAllowingStateLoss lets a switch requested after onSaveInstanceState go
                    // ahead instead of throwing, at the cost of that state.
                    ft.commitAllowingStateLoss();
                    currentPage = to;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override public void onFinishOrJump() {
        final LoginFinishListener listener = LoginStore.getInstance().getLoginFinishListener();

        //需要首先显示动画再返回
        if ("1".equals(LoginStore.getUserType())) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.one_login_anim_left_side_out);
            anim.setFillAfter(true);
            anim.setAnimationListener(new LoginAnimationListener() {
                @Override public void onAnimationEnd(Animation animation) {
                    if (listener != null) {
                        listener.onFinish(FullPageLoginActivity.this);
                    }
                    FullPageLoginActivity.this.setResult(Activity.RESULT_OK);
                    FullPageLoginActivity.this.finish();
                }
            });

            animationGroup.startAnimation(anim);
        } else { // 普通跳过
            // Otherwise the loading dialog is shown and the flow ends at once, with no animation.
            loadingDialog.show();
            if (listener != null) {
                listener.onFinish(this);
            }
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void initLoadingDialog() {
        loadingDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setMessage(getString(R.string.one_login_str_loading));
    }

    public void setBackBtnVisible(boolean isVisible) {
        if (null != backBtn) {
            if (isVisible) {
                backBtn.setVisibility(View.VISIBLE);
            } else {
                backBtn.setVisibility(View.GONE);
            }
        }
    }

    public void setJumpBtnVisible(boolean isVisible) {
        if (null != jumpBtn) {
            if (isVisible) {
                jumpBtn.setVisibility(View.VISIBLE);
            } else {
                jumpBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override public void setTitleBarVisibility(int visibility) {

    }

    @Override public void setTitleBarLeftVisibility(int visibility) {

    }

    @Override public boolean showError(String message) {
        return false;
    }

    @Override public boolean hideError() {
        return false;
    }

    @Override public void setTitleBarTxt(String txt) {

    }

    @Override protected void onDestroy() {
        super.onDestroy();
        LoginProgressDialog.dismissProgressDialogFragmentSafely();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach the activity, so they are passed to the fragment most recently shown
        // through transform.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setFooterVisiblity(int visiblity) {
        if (footerLayout != null) {
            footerLayout.setVisibility(visiblity);
        }
        // The footer email text is refreshed from LoginStore on every call, even when the footer
        // is being hidden.
        if (footerEmailTv != null){
            footerEmailTv.setText(LoginStore.getInstance().getContactEmail());
        }
    }
}
