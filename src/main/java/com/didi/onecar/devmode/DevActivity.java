/*
 * Developer-mode screen: onCreate inflates the layout and puts the main dev fragment into the
 * container, and showFragment stacks further fragments on top with slide animations.
 */
package com.didi.onecar.devmode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.didi.hotpatch.Hack;
import com.didi.passenger.sdk.R;

public class DevActivity extends FragmentActivity {

	public DevActivity() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	public static Intent createIntent(Context context) {
		return new Intent(context, DevActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_dev_mode_main);
		initFragment();
	}

	/**
	 * Adds rather than replaces and records the transaction on the back stack, so Back pops the
	 * new fragment and shows the one below.
	 */
	public void showFragment(Fragment fragment) {
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.right_slide_in, R.anim.right_slide_out, R.anim.right_slide_in, R.anim.right_slide_out)
				.add(R.id.dev_main_fragment_container, fragment).addToBackStack(null).commit();
	}

	/**
	 * Replaces without a back stack entry, so Back on the main fragment finishes the activity.
	 */
	private void initFragment() {
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.dev_main_fragment_container, new DevModeMainFragment()).commit();
	}

	public static boolean isDebugBuild() {
		return !"release".equalsIgnoreCase("release");
	}
}
