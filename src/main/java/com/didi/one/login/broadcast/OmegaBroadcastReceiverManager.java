/*
 * Singleton wrapper around LocalBroadcastManager that passes event maps within the app under one
 * private action. sendBroadcast puts a HashMap into the intent as a serializable extra.
 * OmegaReceiver subclasses take the EVENT_TYPE entry out as the event name and receive the
 * remaining entries through doOmega. Receivers must be registered through this class before
 * sending for them to be called.
 */
package com.didi.one.login.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class OmegaBroadcastReceiverManager {

    private static String TAG = "OmegaManager";
    /**
     * 事件类型
     */
    public static final String EVENT_TYPE = "event_type";

    private static final String ACTION_NAME = "OMEGA_ACTION";
    private static final String EXTRA_ATTRS = "bundle_omage_attrs";

    private OmegaBroadcastReceiverManager() {
    }

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation makes that creation happen once even across threads.
     */
    private static class SingletonHolder2 {
        private static OmegaBroadcastReceiverManager INSTANCE = new OmegaBroadcastReceiverManager();
    }

    public static OmegaBroadcastReceiverManager getInstance() {
        return SingletonHolder2.INSTANCE;
    }

    public void registerReceiver(@NonNull Context context, @NonNull OmegaReceiver receiver) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NAME);
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    public void unregisterReceiver(@NonNull Context context, @NonNull OmegaReceiver receiver) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        try {
            localBroadcastManager.unregisterReceiver(receiver);
        } catch (Exception ex) {
            Log.d(TAG, "unregisterReceiver failed");
        }
    }

    /**
     * The map needs an EVENT_TYPE entry holding a String. For example, {event_type:"x", a:1}
     * reaches receivers as doOmega("x", {a:1}), while a map without that key is ignored by every
     * OmegaReceiver.
     */
    public void sendBroadcast(@NonNull Context context, @NonNull HashMap<String, Object> yamlData) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();
        intent.setAction(ACTION_NAME);
        intent.putExtra(EXTRA_ATTRS, yamlData);
        localBroadcastManager.sendBroadcast(intent);
    }

    public static abstract class OmegaReceiver extends BroadcastReceiver {
        public abstract void doOmega(String actionName, Map<String, Object> data);

        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_NAME)) {
                try {
                    HashMap<String, Object> omegaAttr = (HashMap<String, Object>) intent.getSerializableExtra(EXTRA_ATTRS);
                    if (omegaAttr != null && omegaAttr.containsKey(EVENT_TYPE)) {
                        String eventType = (String) omegaAttr.get(EVENT_TYPE);
                        // Works on a copy, so removing EVENT_TYPE does not alter the map inside
                        // the intent, which other receivers of the same broadcast may still read.
                        HashMap<String, Object> attrs = new HashMap<String, Object>(omegaAttr);
                        attrs.remove(EVENT_TYPE);
                        doOmega(eventType, attrs);
                    }
                } catch (Exception ex) {
                }
            }
        }

    }
}
