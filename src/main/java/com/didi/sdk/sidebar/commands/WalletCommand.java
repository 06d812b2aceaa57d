/*
 * Handles a wallet tap: it clears the voucher red-point flag, resets and commits the item,
 * notifies listeners of the red-point change, and then opens the wallet page through the payment
 * component when one is loaded.
 */
package com.didi.sdk.sidebar.commands;

import android.app.Activity;
import android.content.Context;

import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.pay.IPaymentComponent;
import com.didi.sdk.sidebar.AbsSideBar;
import com.didi.sdk.sidebar.adapter.SideBarItem;
import com.didi.sdk.sidebar.business.SidebarManager;
import com.didi.sdk.sidebar.configer.SideBarConfigeSpManager;
import com.didi.sdk.sidebar.configer.SideBarConfiger;

/**
 * 我的钱包点击处理
 */

public class WalletCommand extends SideBarCommand {

	public WalletCommand(AbsSideBar sidebar, Context context) {
		super(sidebar, context);
	}

	@Override
	public void handler(SideBarItem item) {
		// 点击代金券,我的钱包，清除消息标记
		SideBarConfigeSpManager.getInstance(context).put(SideBarConfiger.vocherRedPoint, 2);
		item.setState(0);
		item.commit();
		SidebarManager.getInstance(context).notifyRedPointChanged();

		IPaymentComponent component = ComponentLoadUtil.getComponent(IPaymentComponent.class);
		if (component != null) {
			// The context is cast to Activity, so this command has to be built with an activity
			// context.
			component.handleWalletPage((Activity) context);
		}
	}

}
