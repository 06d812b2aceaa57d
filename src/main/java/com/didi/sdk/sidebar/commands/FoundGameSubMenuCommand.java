/*
 * Sidebar command for the game entry under discover: a tap only resets the item's state to 0 and
 * commits it, opening no page.
 */
package com.didi.sdk.sidebar.commands;

import android.content.Context;

import com.didi.sdk.sidebar.AbsSideBar;
import com.didi.sdk.sidebar.adapter.SideBarItem;

/**
 * 发现下的游戏点击
 */

public class FoundGameSubMenuCommand extends SideBarCommand {
    private Context menuContext;

	public FoundGameSubMenuCommand(AbsSideBar sidebar, Context context) {
		super(sidebar, context);
	}

	@Override
	public void handler(SideBarItem item) {
		item.setState(0);
        item.commit();
	}

}
