/*
 * Fits the map camera to the current order's start and end addresses and sets the bottom padding
 * when the panel collapses or expands. Both paths write into the mModel inherited from
 * GuaCommonResetMapPresenter and then publish it.
 */
package com.garmetro.guarana.component.reset.presenter.impl.car;

import android.content.Context;
import android.os.Bundle;

import com.didi.common.map.model.LatLng;
import com.didi.onecar.component.mapline.util.MapLineUtils;
import com.didi.onecar.util.DisplayUtil;
import com.didi.travel.psnger.model.response.CarOrder;
import com.garmetro.guarana.biz.CarOrderHelper;
import com.garmetro.guarana.component.reset.presenter.impl.GuaCommonResetMapPresenter;

import java.util.LinkedList;
import java.util.List;

public class GuaCancelServiceResetMapPresenter extends GuaCommonResetMapPresenter {
    /**
     * Holds the last value passed to setCollapseOrExpand. It picks which fixed bottom padding
     * applies.
     */
    private boolean collapsed = false;

    public GuaCancelServiceResetMapPresenter(Context context) {
        super(context);
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
    }

    @Override
    protected void onRemove() {
        super.onRemove();
    }

    @Override
    protected void refreshBestView(boolean needRefresh) {
        CarOrder order = CarOrderHelper.getOrder();
        // With no current order the model is left untouched and nothing is published.
        if (order != null) {
            // Both lists are cleared so points from an earlier call do not stay in the framed
            // area. If neither address is present, an empty point list is still published.
            mModel.includedPoints.clear();
            mModel.elementGroupIds.clear();
            List<LatLng> points = new LinkedList<>();
            if (MapLineUtils.hasAddress(order.startAddress)) {
                points.add(new LatLng(order.startAddress.getLatitude(), order.startAddress.getLongitude()));
            }
            if (MapLineUtils.hasAddress(order.endAddress)) {
                points.add(new LatLng(order.endAddress.getLatitude(), order.endAddress.getLongitude()));
            }
            mModel.includedPoints.addAll(points);
            doPublishBestView();
        }
    }

    @Override
    public void setCollapseOrExpand(boolean collapseOrExpand) {
        this.collapsed = collapseOrExpand;
        // Assigns absolute values rather than adjusting the current one, so repeated calls with
        // the same flag give the same padding: 80 dp collapsed, 120 dp expanded.
        if (mModel.padding != null) {
            if (collapsed) {
                mModel.padding.bottom = DisplayUtil.dpToPx(mContext, 80.0F);
            } else {
                mModel.padding.bottom = DisplayUtil.dpToPx(mContext, 120.0F);
            }
        }

        // Set and published even when padding is null, so the icon update goes out on every call.
        mModel.skipCameraPadding = true;
        doPublish("event_update_google_icon", mModel);
    }
}
