/*
 * Runs the nearby-car sliding feed on the home page, polling around the device's current location
 * with the business's default car level. Fetching and the car-loop subscription follow visibility:
 * they start in onPageShow and onBackHome and stop in onPageHide and onLeaveHome. onAdd and
 * onRemove only bind the business-change listeners, and homeVisible gates onPageStart. Each driver
 * callback posts the drivers' points for a best view and a flag saying whether there are any. It
 * also sends a tracking event when the ETA differs from the last one reported.
 */
package com.garmetro.guarana.component.carsliding.presenter;

import android.os.Bundle;

import com.didi.common.map.model.LatLng;
import com.didi.onecar.location.LocationHelper2;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.data.home.FormStore;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.nation.NationTypeUtil;
import com.didi.travel.psnger.model.request.CarMoveBean;
import com.didi.travel.psnger.model.response.EstimateItem;
import com.didi.travel.psnger.net.pb.OrderStat;
import com.didi.travel.psnger.store.DDTravelConfigStore;
import com.garmetro.guarana.component.reset.model.ResetMapDeparture;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页附近车辆滑动Presenter
 */
public class GuaHomeCarSlidingPresenter extends CarCommonNearSlidingPresenter {

    /**
     * Last ETA reported by trackEtaBubble. MIN_VALUE makes the first callback report unless its
     * eta is exactly MIN_VALUE.
     */
    private int lastEta = Integer.MIN_VALUE;

    /**
     * Applied to the bean and cleared in connect, so it takes effect at most once.
     */
    private OrderStat pendingOrderStat;

    /**
     * False from onLeaveHome until onBackHome. While false, onPageStart skips the superclass.
     */
    private boolean homeVisible = true;

    public GuaHomeCarSlidingPresenter(BusinessContext bContext) {
        super(bContext);
        pendingOrderStat = null;
        setOrderStat(OrderStat.HomePage);
        // On each callback, map events are posted before tracking. The status parameter is not
        // used.
        setOnDriverLocationListener(new OnDriverLocationListener() {
            @Override
            public void driverLocationListener(int status, int eta, String etaStr, int carType, int redirect, int driverCount, List<LatLng> includes) {
                driverLocation(eta, etaStr, carType, redirect, driverCount, includes);
                trackEtaBubble(eta, driverCount);
            }
        });
    }

    // 只在eta变化时上报
    private void trackEtaBubble(int eta, int size) {
        Logger2.log("CarCommonHome home sendOmga lastEta=" + lastEta + " eta=" + eta + " driverSize=" + size);
        // For example, ETAs of 5, 5 and 7 in a row send two events, one for 5 and one for 7. A
        // repeated ETA is not sent again even if the driver count changed.
        if (lastEta != eta) {
            lastEta = eta;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("text", eta);
            params.put("carnum", size);
            EventTracker.track("map_tmbubble_sw", params);
        }
    }

    protected void driverLocation(int eta, String etaStr, int carType, int redirect, int driverCount, List<LatLng> includes) {
        ResetMapDeparture resetMapDeparture = new ResetMapDeparture();
        resetMapDeparture.includes = includes;
        Logger2.logInfo("CarHomeMapPresenter driverLocation eta=" + eta + " redirect=" + redirect + " etaStr=" + etaStr);
        Logger2.logWithTag("ldx","callback driverLocation ");
        EventBus2.getInstance().post("event_best_view_nears_drivers", resetMapDeparture);
        // Posts true only when includes is non-null and non-empty, so listeners can tell "no
        // drivers" apart from a result with drivers.
        EventBus2.getInstance().post("event_sliding_call_back_best_view", includes!=null&&includes.size()>0);
    }


    @Override
    public boolean isShowCar() {
        return isShowCar;
    }


    @Override
    protected void onPageShow() {
        super.onPageShow();
        Logger2.log("CarCommonSliding home onPageShow");
        subscribeCarLoopEventListener();
        startCarFetching();
        setShowCar(true);
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();
        Logger2.log("CarCommonSliding home onPageHide");
        unSubscribeCarLoopEventListener();
        stopCarFetching();
    }

    @Override
    protected void onAdd(Bundle bundle) {
        // Only the business-change listeners are bound here. Car fetching is left to page show and
        // hide.
        super.onAdd(bundle);
        subscribeChangeBusinessEventListener();
        subscribe("event_change_business_create_order", businessChangeListener);
        Logger2.log("CarCommonSliding home onAdd");
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        unSubscribeChangeBusinessEventListener();
        unsubscribe("event_change_business_create_order", businessChangeListener);
        Logger2.log("CarCommonSliding home onRemove");
    }

    @Override
    protected void onPageStop() {
        super.onPageStop();
        Logger2.log("CarCommonSliding home onPageStop");
    }

    @Override
    protected void onPageStart() {
        // The log below runs even when the superclass start is skipped.
        if (homeVisible) {
            super.onPageStart();
        }
        Logger2.log("CarCommonSliding home onPageStart");
    }

    @Override
    protected void onLeaveHome() {
        super.onLeaveHome();
        // The loop listener and fetching are stopped here as well as in onPageHide, so polling
        // ends when home is left even while the page still counts as shown.
        homeVisible = false;
        Logger2.logInfo("CarCommonSliding home onLeaveHome");
        unSubscribeCarLoopEventListener();
        stopCarFetching();
    }

    @Override
    protected void onBackHome(Bundle bundle) {
        // Mirrors onPageShow: resubscribe, restart fetching and show the cars.
        super.onBackHome(bundle);
        homeVisible = true;
        Logger2.logInfo("CarCommonSliding  home onBackHome");
        subscribeCarLoopEventListener();
        startCarFetching();
        setShowCar(true);
    }

    /**
     * 初始化需要轮询车辆的数据封装
     */
    @Override
    protected CarMoveBean initCarMoveBean() {
        // The start point is the device location from LocationHelper2, not the form departure.
        LatLng latLng = new LatLng(LocationHelper2.getInstance().getLatitude(mContext), LocationHelper2.getInstance().getLongitude(mContext));
        int carLevelType = getCarLevelType();
        CarMoveBean moveBean = new CarMoveBean();
        moveBean.startLatLng = latLng;
        moveBean.sdkmaptype = NationTypeUtil.getMapTypeString();
        moveBean.channel = BusinessHelper.getBusinessIdInt2(mBusinessContext);
        moveBean.extraPassengerDriver = buildExtraPassengerDriver();
        moveBean.orderStage = mOrderStat;
        moveBean.carLevelType = carLevelType;
        Logger2.logInfo("CarCommonSliding home initCarMoveBean " + moveBean.startLatLng + " carLevelType=" + moveBean.carLevelType + " bid=" + moveBean.channel);
        return moveBean;
    }

    /**
     * Gets the business id, then the default submenu id for that business, then that id's car
     * level. Any exception leaves the level at 0.
     */
    private int getCarLevelType() {
        int carLevelType = 0;
        try {
            int carTypeId = BusinessHelper.getDefaultSubMenuNumId(BusinessHelper.getBusinessIdInt2(mBusinessContext));
            carLevelType = DDTravelConfigStore.getInstance().getCarLevelType(carTypeId);
            Logger2.logInfo("CarCommonSliding home  initCarMoveBean carTypeModel getCarTypeId=" + carTypeId + " type=" + carLevelType + "form sid=" + FormStore.getInstance().getFromAddress2());
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logInfo("CarCommonSliding home initCarMoveBean exception return null");
        }
        return carLevelType;
    }


    /**
     * Unlike the confirm presenter, no carpooling key is written. With no destination but an
     * estimate item present, the result is "{}". It returns "" when neither exists or anything
     * throws.
     */
    private String buildExtraPassengerDriver() {
        String routeEngineParam = "";
        try {
            Address endAddress = FormStore.getInstance().getToAddress2();
            EstimateItem item = (EstimateItem) FormStore.getInstance().getParam("store_key_estimate_item");
            JSONObject jsonObject = new JSONObject();
            if (endAddress != null) {
                jsonObject.put("tlat", String.valueOf(endAddress.getLatitude()));
                jsonObject.put("tlng", String.valueOf(endAddress.getLongitude()));
            }
            if (endAddress != null || item != null) {
                routeEngineParam = jsonObject.toString();
            }

        } catch (Exception e) {
        }
        return routeEngineParam;
    }


    protected void onDepartureChanged(LatLng latLon) {
        Logger2.logInfo("CarCommonSliding home onEvent onDepartureChanged ");
        // Points arriving while the presenter is not running are dropped, as are null points.
        if (isRunning()&&latLon != null) {
            updateStartLatLng(latLon);
        }
    }

    @Override
    protected void connect() {
        super.connect();
        // The pending stage lands on the bean left after super.connect and is then cleared.
        if (pendingOrderStat != null && mCarMoveBean != null) {
            mCarMoveBean.orderStage = pendingOrderStat;
        }
        pendingOrderStat = null;
    }

    @Override
    public void updateCurrentLatLng() {
        if(mCarMoveBean==null){
            mCarMoveBean = initCarMoveBean();
        }
        mCarMoveBean.startLatLng = new LatLng(LocationHelper2.getInstance().getLatitude(mContext), LocationHelper2.getInstance().getLongitude(mContext));
    }

}
