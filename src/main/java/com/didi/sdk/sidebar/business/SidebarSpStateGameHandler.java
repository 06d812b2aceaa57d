/*
 * Item state handler that copies the stored game id into its configured preference key, then has
 * SidebarManager post a fresh red-point flag to its receiver.
 */
package com.didi.sdk.sidebar.business;

import android.content.Context;

import com.didi.sdk.sidebar.adapter.SideBarItem;
import com.didi.sdk.sidebar.adapter.SideBarItemStateHandler;
import com.didi.sdk.sidebar.configer.SideBarConfigeSpManager;
import com.didi.sdk.sidebar.configer.SideBarConfiger;

public class SidebarSpStateGameHandler implements SideBarItemStateHandler {

    private SideBarConfiger configKey = null;
    private SideBarItem item = null;
    private Context context = null;

    public SidebarSpStateGameHandler(Context context, SideBarConfiger configKey, SideBarItem item) {
        this.context = context;
        this.configKey = configKey;
        this.item = item;
    }

    public void handler() {
        SideBarConfigeSpManager spManager = SideBarConfigeSpManager.getInstance(context);
        spManager.put(configKey, spManager.getString(SideBarConfiger.GAME_game_id));
        // getInstance also replaces the manager's context with this handler's, and
        // notifyRedPointChanged sends nothing while no receiver is bound.
        SidebarManager.getInstance(context).notifyRedPointChanged();
    }
}
