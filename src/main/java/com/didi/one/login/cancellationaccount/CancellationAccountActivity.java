/*
 * Hosts the cancellation flow in one container and switches fragments by numeric step ids through
 * FragmentSwitcher. onCreate adds step 6, CancellationAccountFragment; step 1 replaces it with the
 * SMS code screen and step 7 with the failure-reason screen, both put on the back stack so back
 * returns to the previous step. onFinishOrJump notifies LoginStore's finish listener, if set, and
 * closes with RESULT_OK.
 */
package com.didi.one.login.cancellationaccount;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.didi.one.login.FinishOrJumpListener;
import com.didi.one.login.FragmentSwitcher;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CancellationAccountFinishListener;
import com.didi.one.login.store.LoginStore;

/**
 * 注销账户入口页面
 */
public class CancellationAccountActivity extends FragmentActivity implements FinishOrJumpListener, FragmentSwitcher {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_login_layout_a_cancellation_account);
        // Adds the first step on every onCreate; the from id is not read.
        transform(-1, 6, null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // state saving is skipped on purpose
    }

    @Override
    public void onFinishOrJump() {
        CancellationAccountFinishListener finishListener = LoginStore.getInstance().getCAFinishListener();

        if (finishListener != null) {
            finishListener.onCancelAccountFinish(this);
        }
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void transform(int from, int to) {
        // This overload ignores both ids and only finishes the activity.
        finish();
    }

    @Override
    public void transform(int from, int to, Bundle data) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Only the to id decides the screen; any id other than 1, 6 or 7 commits an empty
        // transaction.
        switch (to) {
            case 1:
                // 从右侧滑入
                fragmentTransaction.setCustomAnimations(R.anim.one_login_anim_right_slide_in, R.anim.one_login_anim_left_side_out,
                        R.anim.one_login_anim_slide_back_in, R.anim.one_login_anim_slide_back_out);
                CACodeFragment smsCodeFragment = new CACodeFragment();
                fragmentTransaction.replace(R.id.fl_fragment, smsCodeFragment);
                fragmentTransaction.addToBackStack(null);
                break;
            case 6:
                // Step 6 is added with no enter animation and no back stack entry, so back from it
                // leaves the activity.
                fragmentTransaction.setCustomAnimations(0, R.anim.one_login_anim_left_side_out,
                        R.anim.one_login_anim_slide_back_in, R.anim.one_login_anim_slide_back_out);
                CancellationAccountFragment fragment = new CancellationAccountFragment();
                fragmentTransaction.add(R.id.fl_fragment, fragment);
                break;
            case 7:
                // 注销失败原因
                fragmentTransaction.setCustomAnimations(R.anim.one_login_anim_right_slide_in, R.anim.one_login_anim_left_side_out,
                        R.anim.one_login_anim_slide_back_in, R.anim.one_login_anim_slide_back_out);
                CAFailedReasonFragment failedReasonFragment = new CAFailedReasonFragment();
                if (null != data) {
                    failedReasonFragment.setArguments(data);
                }
                fragmentTransaction.replace(R.id.fl_fragment, failedReasonFragment);
                fragmentTransaction.addToBackStack(null);
                break;
        }
        // Allowing state loss lets a switch requested from CACodeFragment's network callback run
        // even after state was saved.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
