/*
 * Adapts receivers that take a business context onto the support library's in-process
 * LocalBroadcastManager. Registering wraps each receiver once in a ReceiverWrapper. The wrapper is
 * kept in a map keyed by the receiver, so later filters reuse it and unregister can find it again.
 * Sending goes through BroadcastSender rather than the local manager.
 */
package com.didi.sdk.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.didi.hotpatch.Hack;

import java.util.HashMap;
import java.util.Map;

class BroadcastReceiverManagerImpl implements BroadcastReceiverManager {
    /**
     * Maps each caller's receiver to its wrapper; HashMap keys use the receiver's equals and
     * hashCode, so two equal receivers share one wrapper.
     */
    private Map<DidiBroadcastReceiver, BroadcastReceiver> receivers = new HashMap<>();
    private LocalBroadcastManager localBroadcastManager;
    private BusinessContext businessContext;
    private Context context;

    BroadcastReceiverManagerImpl(BusinessContext businessContext) {
        localBroadcastManager = LocalBroadcastManager.getInstance(businessContext.getContext());
        this.businessContext = businessContext;
        context = businessContext.getContext();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void unregisterReceiver(DidiBroadcastReceiver receiver) {
        if (receiver != null) {
            // A receiver never registered, or already removed, yields null, so nothing is
            // unregistered and a repeat call is harmless.
            BroadcastReceiver br = receivers.remove(receiver);
            if (br != null) {
                // LocalBroadcastManager drops every filter registered for this wrapper at once.
                localBroadcastManager.unregisterReceiver(br);
            }
        }
    }

    @Override
    public void registerReceiver(@NonNull DidiBroadcastReceiver receiver, @NonNull IntentFilter filter) {
        // Reusing the wrapper means a receiver registered with two filters has one wrapper holding
        // both registrations, and one unregister removes both.
        BroadcastReceiver wrapper = receivers.get(receiver);
        if (wrapper == null) {
            wrapper = new ReceiverWrapper(businessContext, receiver);
            receivers.put(receiver, wrapper);
        }
        localBroadcastManager.registerReceiver(wrapper, filter);
    }

    @Override
    public void sendBroadcast(@NonNull Intent intent) {
        BroadcastSender.getInstance(context).sendBroadcast(intent);
    }

    private static class ReceiverWrapper extends BroadcastReceiver {
        private BusinessContext businessContext;
        private DidiBroadcastReceiver receiver;

        public ReceiverWrapper(BusinessContext businessContext, DidiBroadcastReceiver receiver) {
            this.businessContext = businessContext;
            this.receiver = receiver;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Hands the receiver the stored business context in place of the Android Context that
            // the local manager passes in.
            receiver.onReceive(businessContext, intent);
        }
    }
}
