/*
 * A process-wide singleton that turns recover and on-the-way intents into calls on an
 * ActionCallback from RecoverProImplFactory. Each call builds a new callback from the intent's URI
 * authority and stores it in mRecoverPro, replacing any earlier one. finish() ends the stored
 * callback and clears the field.
 */
package com.garmetro.guarana.receiver;

import android.content.Intent;
import android.net.Uri;

import com.didi.onecar.callback.ActionCallback;
import com.didi.sdk.app.BusinessContext;

public class RecoverDispatcher {
    /**
     * The most recently created callback; finish() acts on this one.
     */
    private ActionCallback mRecoverPro;

    private RecoverDispatcher() {
    }

    /**
     * Holder idiom: the instance is created once, when getInstance first touches InstanceHolder,
     * and JVM class initialization guards it.
     */
    private static class InstanceHolder {
        private static RecoverDispatcher instance = new RecoverDispatcher();
    }

    public static RecoverDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    public void onReceiveOnthewayAction(BusinessContext businessContext, Intent intent) {
        Uri data = intent.getData();
        // An intent with no data URI is dropped, and mRecoverPro keeps its previous value.
        if (data != null) {
            mRecoverPro = RecoverProImplFactory.createRecoverProInstance(businessContext, data.getAuthority());
            mRecoverPro.onReceiveOnthewayAction(intent);
        }
    }

    public void onReceiveRecoveryAction(BusinessContext businessContext, Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            mRecoverPro = RecoverProImplFactory.createRecoverProInstance(businessContext, data.getAuthority());
            mRecoverPro.onReceiveRecoveryAction(intent);
        }
    }

    /**
     * Because the field is cleared, a second call before the next intent does nothing.
     */
    public void finish() {
        if (mRecoverPro != null) {
            mRecoverPro.finish();
            mRecoverPro = null;
        }
    }
}
