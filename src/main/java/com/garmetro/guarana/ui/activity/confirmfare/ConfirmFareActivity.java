/*
 * Hosts a ConfirmFareFragment in its container and ignores the back key. Callers build the launch
 * intent with getIntent.
 */
package com.garmetro.guarana.ui.activity.confirmfare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.didi.hotpatch.Hack;
import com.garmetro.guarana.R;

public class ConfirmFareActivity extends FragmentActivity {

    public ConfirmFareActivity() {
        // hotpatch class reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, ConfirmFareActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gua_confirm_fare_activity);
        showConfirmFareFragment();
    }

    private void showConfirmFareFragment() {
        // replace keeps a single fragment in the container even when onCreate runs again after
        // recreation, though the new fragment replaces any restored one.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, new ConfirmFareFragment()).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so back never closes this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
