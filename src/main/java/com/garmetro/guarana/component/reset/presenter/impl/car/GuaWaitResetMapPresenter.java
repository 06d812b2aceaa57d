/*
 * Builds the waiting-stage best view from the current order. The view is centred on the start
 * address. When the device has a last known location, it frames both the start and that location.
 * Nothing is published without an order or a start address.
 */
package com.garmetro.guarana.component.reset.presenter.impl.car;

import android.content.Context;

import com.didi.common.map.model.LatLng;
import com.didi.onecar.util.DisplayUtil;
import com.didi.sdk.address.address.entity.Address;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.garmetro.guarana.biz.CarOrderHelper;
import com.garmetro.guarana.component.reset.presenter.impl.GuaCommonResetMapPresenter;

/**
 * 等待阶段的最佳视野：包含起点和当前定位
 */

public class GuaWaitResetMapPresenter extends GuaCommonResetMapPresenter {

    /**
     * Integer.MIN_VALUE guarantees the first comparison differs from any real padding. If other
     * code later changes padding.bottom, the next non-reset refresh adds another 20dp on top of
     * that.
     */
    private int mPaddedBottom = Integer.MIN_VALUE;

    public GuaWaitResetMapPresenter(Context context) {
        super(context);
    }

	@Override
    protected void refreshBestView(boolean resetMapState) {
        CarOrder carOrder = CarOrderHelper.getOrder();
        if(null == carOrder){
            return;
        }
        // A non-reset refresh adds 20dp to the bottom padding unless it is already applied. For
        // example, three such calls add 20dp in total.
        if (mModel.padding != null && !resetMapState && mModel.padding.bottom != mPaddedBottom) {
            mModel.padding.bottom += DisplayUtil.dp2px(mContext, 20);
            mPaddedBottom = mModel.padding.bottom;
        }
        // Element groups stay empty in this stage, so only includedPoints and zoomCenter shape the
        // view.
        mModel.includedPoints.clear();
        mModel.elementGroupIds.clear();
        Address address = carOrder.startAddress;
        if(null != address){
            mModel.zoomCenter = new LatLng(address.getLatitude(),address.getLongitude());
            LatLng myLocation = null;
            // The last known location can be null, for example before any fix, and that is handled
            // below.
            DIDILocation myLocationInfo = DIDILocationManager.getInstance(mContext).getLastKnownLocation();
            if (myLocationInfo != null) {
                myLocation = new LatLng(myLocationInfo.getLatitude(), myLocationInfo.getLongitude());
            }

            if (address != null && myLocation != null) {
                mModel.includedPoints.add(new LatLng(address.getLatitude(), address.getLongitude()));
                mModel.includedPoints.add(myLocation);
            }else {
                mModel.zoomCenter = new LatLng(address.getLatitude(),address.getLongitude());
            }
            doPublishBestView();
        }
    }

}
