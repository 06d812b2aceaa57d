/*
 * Developer-mode screen that hosts fragments in one container. getIntent stores a Mode as its enum
 * name in the "mode" extra. onCreate parses it back to choose the first fragment, and
 * transitionFragment pushes later screens onto the back stack.
 */
package com.didi.sdk.developermode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.passenger.sdk.R;

public class DevModeMainActivity extends FragmentActivity {


    private static final String MODE_KEY = "mode";
    private Mode mode;

    public DevModeMainActivity() {
        // Hotpatch class reference; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public enum Mode {
        Normal, NewGeneration;

        Mode() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static Intent getIntent(Context context) {
        return getIntent(context, Mode.Normal);
    }

    public static Intent getIntent(Context context, Mode mode) {
        Intent intent = new Intent(context, DevModeMainActivity.class);
        // A null mode becomes Normal, so the extra always holds a valid constant name.
        mode = mode == null ? Mode.Normal : mode;
        intent.putExtra(MODE_KEY, mode.name());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            mode = Mode.Normal;
        } else {
            String modeStr = intent.getStringExtra(MODE_KEY);
            // A missing, empty or unknown name falls back to Normal. For example, "NewGeneration"
            // parses, but "newgeneration" makes the case-sensitive valueOf throw and yields
            // Normal.
            if (TextUtils.isEmpty(modeStr)) {
                mode = Mode.Normal;
            } else {
                try {
                    mode = Mode.valueOf(modeStr);
                } catch (IllegalArgumentException e) {
                    mode = Mode.Normal;
                }
            }
        }

        setContentView(R.layout.a_dev_mode_main);
        // Only on first creation; after recreation the fragment manager restores the shown
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            showDefaultFragment();
        }
    }


    public void transitionFragment(Fragment fragment) {
        // add rather than replace leaves the previous fragment beneath the new one, and
        // addToBackStack lets Back pop it. The four animations are enter, exit, pop-enter and
        // pop-exit.
        getSupportFragmentManager().beginTransaction()
            .setCustomAnimations(R.anim.right_slide_in,
                R.anim.right_slide_out,
                R.anim.right_slide_in,
                R.anim.right_slide_out)
            .add(R.id.dev_main_fragment_container, fragment)
            .addToBackStack(null)
            .commit();
    }


    private void showDefaultFragment() {
        Fragment fragment;
        if (mode == Mode.NewGeneration) {
            fragment = new NetworkDebugFragment();
        } else {
            fragment = new DevModeMainFragment();
        }
        // replace without a back-stack entry, so pressing Back on the default screen leaves the
        // activity.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.dev_main_fragment_container, fragment)
            .commit();
    }
}
