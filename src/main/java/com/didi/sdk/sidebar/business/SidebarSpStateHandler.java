/*
 * Item state handler that saves, as a boolean under its configured preference key, whether its
 * item's state is 1, then has SidebarManager re-post the red-point flag.
 */
package com.didi.sdk.sidebar.business;

import android.content.Context;

import com.didi.sdk.sidebar.adapter.SideBarItem;
import com.didi.sdk.sidebar.adapter.SideBarItemStateHandler;
import com.didi.sdk.sidebar.configer.SideBarConfigeSpManager;
import com.didi.sdk.sidebar.configer.SideBarConfiger;

public class SidebarSpStateHandler implements SideBarItemStateHandler {

    private SideBarConfiger configKey = null;
    private SideBarItem item = null;
    private Context context = null;

    public SidebarSpStateHandler(Context context, SideBarConfiger configKey, SideBarItem item) {
        this.context = context;
        this.configKey = configKey;
        this.item = item;
    }

    public void handler() {
        // State 1 stores true; any other state, including 0, stores false.
        SideBarConfigeSpManager.getInstance(context).put(configKey, item.getState() == 1);
        SidebarManager.getInstance(context).notifyRedPointChanged();
    }
}
