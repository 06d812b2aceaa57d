/*
 * Shows the order's start and end points on the map once service has ended. onAdd reads the
 * current order and places one marker for each address that has a location, then shows the map and
 * hides overlays. onRemove refreshes the map.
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

/**
 * 结束服务下的地图展示的presenter
 * 包含的功能：
 * 1.起终点marker
 */
public class GuaEndServiceMapLinePresenter extends MapLinePresenter {

    public GuaEndServiceMapLinePresenter(Context context) {
        super(context);
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);

        CarOrder order = CarOrderHelper.getOrder();
        // Without an order there is nothing to place, so the method logs and returns before
        // showing the map or hiding overlays, leaving the map as it was.
        if (order == null) {
            Logger2.logWithTag("GuaEndServiceMapLinePresenter", "order data is null");
            return;
        }

        //起点 marker  TODO: 未做相同位置Marker压盖处理
        if (MapLineUtils.hasAddress(order.startAddress)) {
            LatLng lng = new LatLng(order.startAddress.getLatitude(), order.startAddress.getLongitude());
            mView.addMarker(lng, null, 1);
        }

        //终点 marker
        if (MapLineUtils.hasAddress(order.endAddress)) {
            LatLng lng = new LatLng(order.endAddress.getLatitude(), order.endAddress.getLongitude());
            // The end point uses the tagged marker call while the start uses a plain marker. Both
            // pass no title and the same last argument, 1.
            mView.addTaggedMarker(lng, null, 1);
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
