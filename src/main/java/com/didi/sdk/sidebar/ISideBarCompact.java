/*
 * Display-compatibility hooks through which a product variant supplies the sidebar's fixed
 * entries, each built from the Resources passed in.
 */
package com.didi.sdk.sidebar;

import android.content.res.Resources;

import com.didi.sdk.sidebar.adapter.MultiSideBarItem;
import com.didi.sdk.sidebar.adapter.SideBarItem;
import com.didi.sdk.sidebar.adapter.WalletItem;

/**
 * 显示效果兼容
 */
public interface ISideBarCompact {

    /**
     * 隐藏gridview
     * @return
     */
    boolean hideGridView();

    String getDefaultCfg();

    SideBarItem getOrder(Resources res);

    WalletItem getWallet(Resources res);

    MultiSideBarItem getSetting(Resources res);

    /**
     * Callers must allow null, since SideBarCompactImpl returns null unless its help-center toggle
     * enables the entry.
     */
    SideBarItem getCustomService(Resources res);
}
