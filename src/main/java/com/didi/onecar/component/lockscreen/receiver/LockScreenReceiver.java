/*
 * Broadcast receiver that opens LockScreenActivity after the screen turns off, and cancels that
 * launch if the screen comes back on first. It reacts only while the network is available. On
 * screen off it also needs the "android_screenlock_pickup" remote switch on, the static
 * suppressPickup flag false and the PickupChecker to agree. It then posts the launch 500 ms later
 * on the UI thread.
 */
package com.didi.onecar.component.lockscreen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.didi.onecar.component.lockscreen.view.LockScreenActivity;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.RemoteConfig;
import com.didi.sdk.util.NetUtil;
import com.didi.sdk.util.UiThreadHandler;

/**
 * 锁屏监听事件
 */

public class LockScreenReceiver extends BroadcastReceiver {

    /**
     * Static, so every receiver instance shares it. LockScreenActivity resets it to false when the
     * user leaves with Home.
     */
    public static boolean suppressPickup = false;

    private static final int DEFAULT_DELAY_MS = 200;
    private static final int PICKUP_DELAY_MS = 500;

    /**
     * Set by the launch task after the activity starts. Screen-on removes the pending task only
     * while this is still false.
     */
    private boolean launched = false;
    private long lastScreenOnTime = 0;
    private DelayedLaunchTask launchTask;
    private PickupChecker listener;

    public LockScreenReceiver(Context context) {
        this.launchTask = new DelayedLaunchTask(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetUtil.isAvailable(context)) {
            String action = intent.getAction();
            Logger2.e("ldx", "action....." + action);
            if (Intent.ACTION_SCREEN_ON.equalsIgnoreCase(action)) {
                // Example: if the screen goes off and comes back on within 500 ms, launched is
                // still false, so the queued launch is removed and the lock screen never opens.
                if (!launched) {
                    UiThreadHandler.removeCallbacks(launchTask);
                }
                launched = false;
                lastScreenOnTime = 0;
            } else if (RemoteConfig.isEnabled("android_screenlock_pickup")
                    && !suppressPickup
                    && Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action) && listener.canPickUp()) {
                UiThreadHandler.postDelayed(launchTask, PICKUP_DELAY_MS);
            }
        }

    }

    private void launchLockScreen(final Context context) {
        Intent intent = new Intent(context, LockScreenActivity.class);
        // NEW_TASK is required to start an activity from a non-activity context such as a
        // receiver's. CLEAR_TOP clears any activities above an existing LockScreenActivity in the
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    final class DelayedLaunchTask implements Runnable {
        Context context;

        DelayedLaunchTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            if (context != null) {
                launchLockScreen(context);
                launched = true;
            }
        }
    }

    public void setListener(PickupChecker listener) {
        this.listener = listener;
    }

    // 判断当前状态是否进入锁屏界面
    public interface PickupChecker {
        boolean canPickUp();
    }

}
