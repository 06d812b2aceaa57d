/*
 * Hosts the password-setting screens in one fragment container. onCreate inflates the layout and
 * calls transform with state 4, which shows PasswordSettingFragment. Later three-argument
 * transform calls add CodeFragment or swap the settings fragment back in. Hosted fragments close
 * the activity through onFinishOrJump.
 */
package com.didi.one.login.settingpassowrd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.didi.hotpatch.Hack;
import com.didi.one.login.FinishOrJumpListener;
import com.didi.one.login.FragmentSwitcher;
import com.didi.one.login.publiclib.R;

/**
 * @des 设置密码
 */

public class SettingPasswordActivity extends FragmentActivity implements FinishOrJumpListener, FragmentSwitcher {
    public SettingPasswordActivity() {
        // Boolean.FALSE unboxes to false, so this block never runs; it only references Hack.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * The empty body skips the superclass save, so the fragment manager's state is not written
     * into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_login_layout_a_setting_password);
        // The old state of -1 has no effect, because the three-argument transform branches only on
        // newState and ignores oldState and the bundle.
        transform(-1, 4, null);
    }

    /**
     * This two-argument form does nothing; only the three-argument form changes fragments.
     */
    @Override
    public void transform(int oldState, int newState) {

    }

    @Override
    public void transform(int oldState, int newState, Bundle bundle) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (newState) {
            case 1:
                // An enter animation of 0 shows CodeFragment without animation, and add stacks it
                // over the current fragment instead of removing that one.
                transaction.setCustomAnimations(0, R.anim.one_login_anim_left_side_out, R.anim.one_login_anim_slide_back_in, R.anim.one_login_anim_slide_back_out);
                CodeFragment codeFragment = new CodeFragment();
                transaction.add(R.id.fl_fragment, codeFragment);
                break;
            case 4:
                transaction.setCustomAnimations(R.anim.one_login_anim_right_slide_in, R.anim.one_login_anim_left_side_out, R.anim.one_login_anim_slide_back_in, R.anim.one_login_anim_slide_back_out);
                PasswordSettingFragment settingFragment = new PasswordSettingFragment();
                // replace clears the container first, so repeated state-4 transitions leave a
                // single settings fragment.
                transaction.replace(R.id.fl_fragment, settingFragment);
                break;

        }
        // Any other newState commits an empty transaction. commitAllowingStateLoss goes through
        // even after state has been saved, where commit would throw.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onFinishOrJump() {
        this.finish();
    }
}
