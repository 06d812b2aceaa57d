/*
 * Opens the trip history page: it commits the clicked item, asks the history component for its
 * page class and, when one is given, navigates there with the sidebar's back listener, clears the
 * history-records unread flag and logs a tracking event.
 */
package com.didi.sdk.sidebar.commands;

import android.content.Context;
import android.content.Intent;

import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.IHistoryComponent;
import com.didi.sdk.sidebar.AbsSideBar;
import com.didi.sdk.sidebar.adapter.SideBarItem;
import com.didi.sdk.sidebar.business.SidebarManager;
import com.didichuxing.omega.sdk.init.OmegaSDK;

/**
 * 行程记录
 *
 */
public class MyOrderCommand extends SideBarCommand {

	public MyOrderCommand(AbsSideBar sidebar, Context context) {
		super(sidebar, context);
	}

	@Override
	public void handler(SideBarItem item) {
		BusinessContext businessContext = getBusinessContext();
		// The item is committed before the lookup, so it is saved even when no history page class
		// comes back.
		item.commit();

		IHistoryComponent component = ComponentLoadUtil.getComponent(IHistoryComponent.class);

		Class mComponentActivity = component.getHistoryFragmentClass();

		if (null != mComponentActivity) {
			Intent intent = new Intent();
			intent.setClass(businessContext.getContext(), mComponentActivity);
			intent.putExtra("com.didi.sdk.sidebar.KEY_SUBPAGE_BACK_LISTENER", sidebar.getOnSubPageBackListener());
			businessContext.getNavigation().transition(businessContext, intent);
			SidebarManager.getInstance(businessContext.getContext()).notifyHistoryRecordsImUnread(false);

			OmegaSDK.trackEvent("tone_p_x_pc_tv_ck");
		}




	}

}
