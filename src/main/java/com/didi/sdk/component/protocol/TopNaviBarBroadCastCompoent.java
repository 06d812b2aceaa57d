/*
 * Broadcast receiver holding a listener in a protected field; its own onReceive ignores every
 * broadcast and never calls the stored listener, so only subclasses can forward one to it.
 */
package com.didi.sdk.component.protocol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TopNaviBarBroadCastCompoent extends BroadcastReceiver {
    protected BroadCasetListener broadCasetListener;

    @Override
    public void onReceive(Context context, Intent intent) {

    }

    public void setBroadCasetListener(BroadCasetListener broadCasetListener) {
        this.broadCasetListener = broadCasetListener;
    }

    public interface BroadCasetListener {
        public void onReceive(Context context, Intent intent);
    }
}
