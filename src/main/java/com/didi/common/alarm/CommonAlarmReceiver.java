/*
 * Deprecated broadcast receiver whose onReceive returns at once, reading neither the context nor
 * the intent.
 */
package com.didi.common.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 闹钟广播接收
 */
@Deprecated
public class CommonAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
