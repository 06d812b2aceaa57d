/*
 * Callback for objects that receive sidebar messages through onReceive.
 */
package com.didi.sdk.sidebar.compatible;

import android.os.Message;

/**
 * 接收侧边栏消息
 */

public interface SideBarAdapterReceiver{
    public abstract void onReceive(Message msg);
}
