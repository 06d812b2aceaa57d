/*
 * Sidebar command for the discover entry: a tap opens the sidebar web page activity with page code
 * 1 and ignores the clicked item.
 */
package com.didi.sdk.sidebar.commands;

import android.content.Context;

import com.didi.sdk.sidebar.AbsSideBar;
import com.didi.sdk.sidebar.adapter.SideBarItem;
import com.didi.sdk.sidebar.manager.SideWebPageManager;

/**
 * 发现
 */

public class FoundCommand extends SideBarCommand {

	public FoundCommand(AbsSideBar sidebar, Context context) {
		super(sidebar, context);
	}

	@Override
	public void handler(SideBarItem item) {
		SideWebPageManager.getInstance().openSidebarWebActivity(context,1);
	}

}
