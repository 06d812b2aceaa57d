/*
 * Opens the personal account page from the sidebar, either as a sidebar item handler or as a click
 * listener on a view. Both paths end in handler, which builds an intent for the account activity
 * carrying the sidebar's sub-page back listener, hands it to the business context's navigation and
 * applies a right slide-in animation.
 */
package com.didi.sdk.sidebar.commands;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.didi.passenger.sdk.R;
import com.didi.sdk.app.ISidebarDelegate;
import com.didi.sdk.sidebar.AbsSideBar;
import com.didi.sdk.sidebar.account.MyAccountNewActivity;
import com.didi.sdk.sidebar.adapter.SideBarItem;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.statistic.TraceLog;
import com.didi.sdk.util.Utils;
import com.didichuxing.omega.sdk.init.OmegaSDK;

/**
 * 个人信息
 *
 */
public class MyAccountCommand extends SideBarCommand implements  View.OnClickListener  {

    public MyAccountCommand(ISidebarDelegate sidebar, Context context) {
        super(sidebar, context);
    }

    public MyAccountCommand(AbsSideBar sidebar, Context context) {
		super(sidebar, context);
	}

	@Override
	public void handler(SideBarItem item) {
		Intent intent = new Intent(context, MyAccountNewActivity.class);
		intent.putExtra("com.didi.sdk.sidebar.KEY_SUBPAGE_BACK_LISTENER",sidebar.getOnSubPageBackListener());
		this.getBusinessContext().getNavigation().transition(getBusinessContext(), intent);
		((Activity)getBusinessContext().getContext()).overridePendingTransition(R.anim.right_slide_in,0);
	}

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped, and the click also stops when the locale store asks to
        // hide for non-Chinese locales, before any logging happens.
        if(!Utils.isFastDoubleClick()){
            if (MultiLocaleStore.getInstance().hideForNotChinese()) {
                return;
            }
            TraceLog.addLogWithTab("theone_ppx_home23_ck");
            OmegaSDK.trackEvent("tone_p_x_pc_hd_ck");
            // Null is passed as the item, which handler accepts because it never reads it.
            this.handler(null);
        }
    }
}
