/*
 * Opens the captcha check either as a full-screen CaptchaActivity started for a result or as a
 * dialog. The request codes let the caller tell in onActivityResult which flow asked for the
 * captcha, and the bundle travels in the intent under key_captcha_bundle.
 */
package com.didi.one.login.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.didi.one.login.fullpage.CaptchaActivity;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.view.CaptchaDialogFragment;

public class CaptchaManager {
    public static final int REQUEST_PHONE_CODE = 1001; // from phone number activity;
    public static final int REQUEST_FORGET_PASSWORD_CODE = 1002; // from forget password activity;
    public static final int REQUEST_RETRY_CODE = 1003; // from 获取验证码失败时重试;
    public static final int REQUEST_THIRD_CODE = 1004; // from third login;
    public static final int RESULT_CAPTCHA = 1201;

    public static void startCaptcha(Activity activity, int requestCode, Bundle bundle) {
        // Built from the application context; the result still returns to this activity's
        // onActivityResult with requestCode.
        Intent intent = new Intent(activity.getApplicationContext(), CaptchaActivity.class);
        intent.putExtra("key_captcha_bundle", bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startCaptcha(Fragment fragment, int requestCode, Bundle bundle) {
        Intent intent = new Intent(fragment.getContext(), CaptchaActivity.class);
        intent.putExtra("key_captcha_bundle", bundle);
        // Started through the fragment, so the support library routes the result to the fragment's
        // own onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void startCaptchaOnDialog(Context context, FragmentManager fragmentManager, String bizType, CaptchaDialogFragment.VerifyCompleteListener listener) {
        // The dialog can't be dismissed by back or outside touches, is prefilled with the phone
        // held in LoginStore and reports through listener; it is added with no tag.
        new CaptchaDialogFragment.Builder(context)
                .setCancelable(false)
                .setVerifyCompleteListener(listener)
                .setPhone(LoginStore.getPhone())
                .setBizType(bizType)
                .create().show(fragmentManager, null);
    }
}
