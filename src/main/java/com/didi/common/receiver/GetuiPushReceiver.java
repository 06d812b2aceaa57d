/*
 * An Android broadcast receiver, marked @Deprecated, whose onReceive ignores every broadcast, so
 * registering it has no effect beyond creating the instance.
 */
package com.didi.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.didi.hotpatch.Hack;

@Deprecated
public class GetuiPushReceiver extends BroadcastReceiver {
    public GetuiPushReceiver() {
        // Hot-patch marker reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The Context and Intent are never read and no result is set, so delivery leaves no side
     * effects.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
