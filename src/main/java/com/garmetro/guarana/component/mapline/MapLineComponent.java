/*
 * Picks the map line presenter for an order status code, which arrives as the order argument;
 * portalStage and businessContext are ignored.
 */
package com.garmetro.guarana.component.mapline;

import android.content.Context;

import com.didi.onecar.component.mapline.MapLineComponent2;
import com.didi.onecar.component.mapline.core.MapLinePresenter;
import com.didi.sdk.app.BusinessContext;
import com.garmetro.guarana.component.mapline.presenter.GuaCancelServiceMapLinePresenter;
import com.garmetro.guarana.component.mapline.presenter.GuaConfirmMapLinePresenter;
import com.garmetro.guarana.component.mapline.presenter.GuaEndServiceMapLinePresenter;
import com.garmetro.guarana.component.mapline.presenter.GuaHomeMapLinePresenter;
import com.garmetro.guarana.component.mapline.presenter.GuaOnServiceMapLinePresenter;
import com.garmetro.guarana.component.mapline.presenter.GuaWaitRspMapLinePresenter;

public class MapLineComponent extends MapLineComponent2 {
	@Override
	protected MapLinePresenter createPresenter(Context context, BusinessContext businessContext, String portalStage, int order) {
		return createPresenterByType(context, order);
	}
	
	/**
	 * Maps exact codes: 1001 gives the home presenter, 1030 confirm, 1005 wait-response, 1010
	 * on-service, 1015 end-service and 1020 cancel. Any other code, such as 1000, returns null.
	 */
	private MapLinePresenter createPresenterByType(Context context, int orderStatus) {
		MapLinePresenter mapLinePresenter = null;
		if (1001 == orderStatus) {
			mapLinePresenter = new GuaHomeMapLinePresenter(context);
		} else if (1030 == orderStatus) {
			mapLinePresenter = new GuaConfirmMapLinePresenter(context);
		} else if (1005 == orderStatus) {
			mapLinePresenter = new GuaWaitRspMapLinePresenter(context);
		} else if (1010 == orderStatus) {
			mapLinePresenter = new GuaOnServiceMapLinePresenter(context);
		} else if (1015 == orderStatus) {
			mapLinePresenter = new GuaEndServiceMapLinePresenter(context);
		} else if (1020 == orderStatus) {
			mapLinePresenter = new GuaCancelServiceMapLinePresenter(context);
		}
		return mapLinePresenter;
	}
}
