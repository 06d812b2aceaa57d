/*
 * Callback interface with a single onLoad hook for sidebar business lifecycle handling.
 */
package com.didi.sdk.sidebar.commands;

/**
 * 侧边栏业务的生命周期处理
 */

public interface SideBarLifeCycle {
    void  onLoad();
}
