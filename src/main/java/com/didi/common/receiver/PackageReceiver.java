/*
 * An Android broadcast receiver, marked @Deprecated, with an empty onReceive, so any broadcast it
 * is registered for is accepted and dropped.
 */
package com.didi.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.didi.hotpatch.Hack;

@Deprecated
public class PackageReceiver extends BroadcastReceiver {
    public PackageReceiver() {
        // Hot-patch marker reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Neither argument is touched and nothing is returned to the sender, so this receiver cannot
     * alter an ordered broadcast.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
