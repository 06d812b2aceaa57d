package com.didi.sdk.app;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Sends the app's internal broadcasts (business switches, OneReceiver links, red dots, ...) on
 * the local broadcast manager, where MainReceiver and the businesses' DidiBroadcastReceivers
 * listen.
 */
public class BroadcastSender implements IBroadcastSender {

    private static volatile BroadcastSender sInstance;

    private final LocalBroadcastManager localBroadcastManager;

    private Intent pendingSwitch;

    private BroadcastSender(Context context) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    /**
     * Only the first caller's context is used; it is kept as the application context.
     */
    public static BroadcastSender getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BroadcastSender.class) {
                if (sInstance == null) {
                    sInstance = new BroadcastSender(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void sendBroadcast(Intent intent) {
        if (intent != null) {
            // A business switch sent while the home is not open waits for the home's tabs.
            if (MainReceiver.ACTION_SWITCH_CONTEXT.equals(intent.getAction())
                    && !ActivityLifecycleManager.getInstance().isMainActivityRunning()) {
                pendingSwitch = intent;
            }
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * The business switch sent before the home was open, once (null when none).
     */
    Intent takePendingSwitch() {
        Intent intent = pendingSwitch;
        pendingSwitch = null;
        return intent;
    }
}
