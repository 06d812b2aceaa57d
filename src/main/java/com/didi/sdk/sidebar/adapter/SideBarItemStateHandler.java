package com.didi.sdk.sidebar.adapter;

/**
 * Callback that SideBarItem.commit invokes if one was set through setStateHandler.
 */
public interface SideBarItemStateHandler  {
    public void handler();
}
