/*
 * Sidebar command for the food menu tap: it ignores the clicked item and asks the shared web page
 * manager to open the sidebar web activity with page code 5.
 */
package com.didi.sdk.sidebar.commands;

import android.content.Context;

import com.didi.sdk.sidebar.AbsSideBar;
import com.didi.sdk.sidebar.adapter.SideBarItem;
import com.didi.sdk.sidebar.manager.SideWebPageManager;

/**
 * 美食菜单点击
 */

public class FoundFoodMenuCommand extends SideBarCommand {

	public FoundFoodMenuCommand(AbsSideBar sidebar, Context context) {
		super(sidebar, context);
     }

	@Override
	public void handler(SideBarItem item) {
		SideWebPageManager.getInstance().openSidebarWebActivity(context,5);
	}

}
