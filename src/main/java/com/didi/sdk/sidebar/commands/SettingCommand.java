/*
 * Opens the settings page supplied by the setting component, passing the sidebar's sub-page back
 * listener, and logs a tracking event once navigation has been requested.
 */
package com.didi.sdk.sidebar.commands;

import android.content.Context;
import android.content.Intent;

import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.component.protocol.ISettingComponent;
import com.didi.sdk.sidebar.AbsSideBar;
import com.didi.sdk.sidebar.adapter.SideBarItem;
import com.didichuxing.omega.sdk.init.OmegaSDK;

/**
 * 设置点击处理
 */

public class SettingCommand extends SideBarCommand {

	public SettingCommand(AbsSideBar sidebar, Context context) {
		super(sidebar, context);
	}

	@Override
	public void handler(SideBarItem item) {

        Intent intent;
        ISettingComponent component = ComponentLoadUtil.getComponent(ISettingComponent.class);
        // Nothing happens, not even the tracking event, when no setting component is loaded or it
        // returns no page class; the class is read a second time to build the intent.
        if (component != null && component.getFragmentClass() != null) {
            intent = new Intent(getBusinessContext().getContext(), component.getFragmentClass());
            intent.putExtra("com.didi.sdk.sidebar.KEY_SUBPAGE_BACK_LISTENER", sidebar.getOnSubPageBackListener());
            getBusinessContext().getNavigation().transition(getBusinessContext(), intent);

            OmegaSDK.trackEvent("tone_p_x_pc_set_ck");
        }
	}

}
