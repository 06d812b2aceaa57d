/*
 * Declares a broadcast facility that sends intents and lets DidiBroadcastReceiver instances
 * register with an intent filter or unregister.
 */
package com.didi.sdk.app;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

public interface BroadcastReceiverManager extends IBroadcastSender {

    @Override
    void sendBroadcast(Intent intent);

    void registerReceiver(@NonNull DidiBroadcastReceiver receiver, @NonNull IntentFilter filter);

    void unregisterReceiver(DidiBroadcastReceiver receiver);

}
