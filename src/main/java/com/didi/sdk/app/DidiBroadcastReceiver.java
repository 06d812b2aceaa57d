/*
 * An abstract receiver whose subclasses handle an Intent together with a BusinessContext. @Keep
 * protects it from removal or renaming during code shrinking.
 */
package com.didi.sdk.app;

import android.content.Intent;
import android.support.annotation.Keep;

import com.didi.hotpatch.Hack;

@Keep
public abstract class DidiBroadcastReceiver {

    public DidiBroadcastReceiver() {
        // Hotpatch class reference; never runs.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    protected abstract void onReceive(BusinessContext businessContext, Intent intent);

}
