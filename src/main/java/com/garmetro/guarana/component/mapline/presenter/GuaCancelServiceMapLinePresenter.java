/*
 * Draws the finished order's route ends on the map once, when the presenter is added: a marker at
 * the start address and a tagged marker at the end address, each only if that address exists. It
 * then shows the map and hides the overlays, and refreshes the map on removal.
 */
package com.garmetro.guarana.component.mapline.presenter;

import android.content.Context;
import android.os.Bundle;

import com.didi.common.map.model.LatLng;
import com.didi.onecar.component.mapline.core.MapLinePresenter;
import com.didi.onecar.component.mapline.util.MapLineUtils;
import com.didi.onecar.util.Logger2;
import com.didi.travel.psnger.model.response.CarOrder;
import com.garmetro.guarana.biz.CarOrderHelper;

public class GuaCancelServiceMapLinePresenter extends MapLinePresenter {

	public GuaCancelServiceMapLinePresenter(Context context) {
		super(context);
	}

	@Override
	protected void onAdd(Bundle savedInstanceState) {
		super.onAdd(savedInstanceState);
		CarOrder orderData = CarOrderHelper.getOrder();
		// With no order, only an error is logged; the map is neither shown nor has its overlays
		// hidden.
		if (orderData == null) {
			Logger2.logError("GuaCancelServiceMapLinePresenter", "order data is null");
			return;
		}
		if (MapLineUtils.hasAddress(orderData.startAddress)) {
			LatLng pos = new LatLng(orderData.startAddress.getLatitude(), orderData.startAddress.getLongitude());
			mView.addMarker(pos, null, 1);
		}
		if (MapLineUtils.hasAddress(orderData.endAddress)) {
			LatLng pos = new LatLng(orderData.endAddress.getLatitude(), orderData.endAddress.getLongitude());
			mView.addTaggedMarker(pos, null, 1);
		}
		mView.showMap();
		mView.hideOverlays();
	}

	@Override
	protected void onRemove() {
		super.onRemove();
		mView.refreshMap();
	}
}
