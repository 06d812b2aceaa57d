package com.didi.sdk.sidebar.commands;

/**
 * 侧边栏模式的接口
 */
public interface SideBarMode {
}
