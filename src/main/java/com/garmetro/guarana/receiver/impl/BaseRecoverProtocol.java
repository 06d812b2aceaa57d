/*
 * Gives each recover protocol a shared BusinessContext and empty handlers for the on-the-way
 * action, the recovery action and finish, so a subclass overrides only the callbacks it needs.
 */
package com.garmetro.guarana.receiver.impl;

import android.content.Intent;
import android.support.annotation.Keep;

import com.didi.hotpatch.Hack;
import com.didi.onecar.callback.ActionCallback;
import com.didi.sdk.app.BusinessContext;

@Keep
public abstract class BaseRecoverProtocol implements ActionCallback {

    /**
     * Set once by the constructor and read by subclasses.
     */
    protected BusinessContext mBusContext;

    public BaseRecoverProtocol(BusinessContext ctx) {
        mBusContext = ctx;
        // hotpatch class reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onReceiveOnthewayAction(Intent intent) {
    }

    @Override
    public void onReceiveRecoveryAction(Intent intent) {
    }

    @Override
    public void finish() {

    }
}
