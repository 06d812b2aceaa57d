/*
 * Full-screen activity that shows over the keyguard and inflates the lock-screen layout. Back
 * presses and transition animations are ignored. Leaving with Home clears
 * LockScreenReceiver.suppressPickup and finishes the activity.
 */
package com.didi.onecar.component.lockscreen.view;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.didi.onecar.component.lockscreen.receiver.LockScreenReceiver;
import com.didi.onecar.util.Logger2;
import com.garmetro.guarana.R;

/**
 * 负责锁屏幕界面的展示详情
 */

public class LockScreenActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which fixes the window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置全屏
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        winParams.flags |= ( 0
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN ); //全屏

        //设置activity 级别比系统高
        winParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        //去掉屏幕背景透明遮罩
        winParams.dimAmount = 0.0f;
        window.setAttributes(winParams);
        setContentView(R.layout.oc_lock_screen_layout);
    }

    //屏蔽返回键
    @Override
    public void onBackPressed() {

    }

    /**
     * 取消页面之间的动画
     */
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {

    }

    @Override
    public void finish() {
        super.finish();
    }

    //监听Home键按下
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Logger2.log("ldx", "onUserLeaveHint .......");
        // Clearing the flag lets the receiver open the lock screen again on the next screen-off.
        LockScreenReceiver.suppressPickup = false;
        finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
