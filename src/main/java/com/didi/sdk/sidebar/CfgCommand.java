/*
 * Handles clicks on network-configured sidebar items: handler casts the owning sidebar to
 * SideBarImpl and passes the item to handleOnItemClick, so any other sidebar type throws
 * ClassCastException.
 */
package com.didi.sdk.sidebar;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.sdk.sidebar.adapter.SideBarItem;
import com.didi.sdk.sidebar.commands.SideBarCommand;

/**
 * 网络配置项的点击命令
 */
public class CfgCommand extends SideBarCommand {

    public CfgCommand(AbsSideBar sidebar, Context context) {
        super(sidebar, context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void handler(SideBarItem sideBarItem) {
        ((SideBarImpl)sidebar).handleOnItemClick(sideBarItem);
    }
}
