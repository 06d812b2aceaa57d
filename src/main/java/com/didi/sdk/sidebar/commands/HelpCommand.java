/*
 * Handles the help and feedback tap by opening the sidebar web activity with page code 7 and then
 * recording an Omega tracking event; the clicked item is not used.
 */
package com.didi.sdk.sidebar.commands;

import android.content.Context;

import com.didi.sdk.sidebar.AbsSideBar;
import com.didi.sdk.sidebar.adapter.SideBarItem;
import com.didi.sdk.sidebar.manager.SideWebPageManager;
import com.didichuxing.omega.sdk.init.OmegaSDK;

/**
 * 帮助与反馈点击处理
 */

public class HelpCommand extends SideBarCommand {

	public HelpCommand(AbsSideBar sidebar, Context context) {
		super(sidebar, context);
	}

	@Override
	public void handler(SideBarItem item) {
		SideWebPageManager.getInstance().openSidebarWebActivity(context,7);
		OmegaSDK.trackEvent("tone_p_x_pc_ch_ck");
	}

}
