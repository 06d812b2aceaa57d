/*
 * Hosts the captcha screen: it places a CaptchaFragment4FP in fl_fragment, passing on the bundle
 * found in the launching Intent under key_captcha_bundle, and closes when the back image is
 * tapped. The fragment itself finishes this activity with result 1201 once a code verifies.
 */
package com.didi.one.login.fullpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.didi.one.login.publiclib.R;

public class CaptchaActivity extends FragmentActivity {

    ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_login_captcha_activity);

        Intent intent = getIntent();
        // A missing extra gives null arguments, which the fragment's initData tolerates.
        Bundle bundle = intent.getBundleExtra("key_captcha_bundle");

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment captchaFragment = new CaptchaFragment4FP();
        captchaFragment.setArguments(bundle);
        ft.replace(R.id.fl_fragment, captchaFragment, CaptchaFragment4FP.TAG);
        ft.commitAllowingStateLoss();

        bindViews();

        setupBackListener();
    }

    private void bindViews() {
        backButton = (ImageView) findViewById(R.id.image_back);
    }

    private void setupBackListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
