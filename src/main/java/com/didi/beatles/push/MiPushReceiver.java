/*
 * Registers as a broadcast receiver but ignores every broadcast it gets; the class is deprecated.
 */
package com.didi.beatles.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

@Deprecated
public class MiPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
