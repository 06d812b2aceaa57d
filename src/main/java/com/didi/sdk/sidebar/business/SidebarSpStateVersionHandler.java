/*
 * Item state handler that copies the stored invite item version into its configured preference
 * key, then has SidebarManager re-post the red-point flag to its receiver.
 */
package com.didi.sdk.sidebar.business;

import android.content.Context;

import com.didi.sdk.sidebar.adapter.SideBarItem;
import com.didi.sdk.sidebar.adapter.SideBarItemStateHandler;
import com.didi.sdk.sidebar.configer.SideBarConfigeSpManager;
import com.didi.sdk.sidebar.configer.SideBarConfiger;

public class SidebarSpStateVersionHandler implements SideBarItemStateHandler {

    private SideBarConfiger configKey = null;
    private SideBarItem item = null;
    private Context context = null;

    public SidebarSpStateVersionHandler(Context context, SideBarConfiger configKey, SideBarItem item) {
        this.context = context;
        this.configKey = configKey;
        this.item = item;
    }

    public void handler() {
        SideBarConfigeSpManager spManager = SideBarConfigeSpManager.getInstance(context);
        // The inviteItemVersion value is read first and written under configKey, so afterwards
        // both keys hold the same string.
        spManager.put(configKey, spManager.getString(SideBarConfiger.inviteItemVersion));
        SidebarManager.getInstance(context).notifyRedPointChanged();
    }
}
