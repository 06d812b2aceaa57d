/*
 * Keeps the nearby-car sliding feed running for the confirm page. It builds each polling request
 * from the form's departure address, the level of the car type in the form, and a JSON payload
 * carrying the destination and a carpool flag. onAdd subscribes to departure, business-tab and
 * car-type events, starts fetching and seeds the current departure, and onRemove undoes each of
 * these steps. A departure change moves the start point, while a car-type change rebuilds an
 * existing request bean and reconnects at once. The homeActive flag decides whether onPageStart
 * reaches the superclass.
 */
package com.garmetro.guarana.component.carsliding.presenter;

import android.os.Bundle;

import com.didi.common.map.model.LatLng;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.NumberParser;
import com.didi.onecar.component.cartype.CarTypeConfigHelper;
import com.didi.onecar.data.home.FormStore;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.nation.NationTypeUtil;
import com.didi.travel.psnger.model.request.CarMoveBean;
import com.didi.travel.psnger.model.response.EstimateItem;
import com.didi.travel.psnger.net.pb.OrderStat;
import com.didi.travel.psnger.store.DDTravelConfigStore;
import com.garmetro.guarana.component.reset.model.ResetMapDeparture;
import com.garmetro.guarana.utils.LatLngUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 确认页附近车辆滑动Presenter
 */
public class GuaConfirmCarSlidingPresenter extends CarCommonNearSlidingPresenter {

    /**
     * Order stage to apply on the next connect. connect copies it into mCarMoveBean when both are
     * non-null and then clears it, so it applies at most once.
     */
    private OrderStat pendingOrderStat;

    /**
     * Cleared by onLeaveHome and set again by onBackHome. While it is false, onPageStart neither
     * runs the superclass start nor changes car visibility.
     */
    private boolean homeActive = true;

    /**
     * Bound to form_start_address_change in onAdd. It turns the new address into a LatLng and
     * hands it to onDepartureChanged, which drops a null point.
     */
    private EventBus2.EventListener2<Address> departureListener = new EventBus2.EventListener2<Address>() {
        @Override
        public void onEvent(String key, Address eventData) {
            handleDepartureChange(key, eventData);
        }

        public void handleDepartureChange(String key, Address eventData) {
            onDepartureChanged(LatLngUtil.getLatLng(eventData));
        }
    };

    /**
     * Bound to event_car_type_change. It asks for the ETA to reload, rebuilds the request bean so
     * carLevelType matches the new type, and reconnects without waiting for the next poll.
     */
    private EventBus2.EventListener2<EventBus2.EventData> carTypeChangeListener = new EventBus2.EventListener2<EventBus2.EventData>() {
        @Override
        public void onEvent(String key, EventBus2.EventData eventData) {
            handleCarTypeChange(key, eventData);

        }

        public void handleCarTypeChange(String key, EventBus2.EventData eventData) {
            doPublish("event_car_sliding_reload_eta");
            // The bean is rebuilt only when one already exists, so this listener never creates the
            // first bean.
            if (mCarMoveBean != null) {
                mCarMoveBean = initCarMoveBean();
            }
            connectimmediate();
        }
    };

    /**
     * The HomePage stage is set before any bean is built, and initCarMoveBean copies it into
     * orderStage.
     */
    public GuaConfirmCarSlidingPresenter(BusinessContext businessContext) {
        super(businessContext);
        pendingOrderStat = null;
        setOrderStat(OrderStat.HomePage);
        setOnDriverLocationListener(new OnDriverLocationListener() {
            @Override
            public void driverLocationListener(int status, int eta, String etaStr, int carType, int redirect, int driverCount, List<LatLng> includes) {
                driverLocation(eta, etaStr, carType, redirect, driverCount, includes);
            }
        });
    }

    /**
     * Only the drivers' points reach the map, wrapped in a ResetMapDeparture on
     * event_best_view_nears_drivers. The eta, redirect and etaStr values are only logged, and
     * carType and driverCount are dropped.
     */
    protected void driverLocation(int eta, String etaStr, int carType, int redirect, int driverCount, List<LatLng> includes) {
        ResetMapDeparture resetMapDeparture = new ResetMapDeparture();
        resetMapDeparture.includes = includes;
        Logger2.logInfo("CarHomeMapPresenter driverLocation eta=" + eta + " redirect=" + redirect + " etaStr=" + etaStr);
        EventBus2.getInstance().post("event_best_view_nears_drivers", resetMapDeparture);
    }


    @Override
    public boolean isShowCar() {
        return isShowCar;
    }

    @Override
    protected void onAdd(Bundle bundle) {
        // Fetching starts before the first departure is pushed, and setShowCar(false) keeps cars
        // hidden. The last line feeds in the departure already in the form rather than waiting for
        // a change event.
        super.onAdd(bundle);
        subscribeDepartureChange();
        Logger2.log("CarCommonSliding home onAdd");
        subscribeCarLoopEventListener();
        subscribeChangeBusinessEventListener();
        subscribe("event_change_business_tab", businessChangeListener);
        subscribe("event_car_type_change", carTypeChangeListener);
        startCarFetching();
        setShowCar(false);
        onDepartureChanged(LatLngUtil.getLatLng(FormStore.getInstance().getFromAddress2()));
    }

    @Override
    protected void onRemove() {
        // Each unsubscribe passes the same listener instance that onAdd subscribed, and fetching
        // stops last.
        super.onRemove();
        unsubscribeDepartureChange();
        Logger2.log("CarCommonSliding home onRemove");
        unSubscribeCarLoopEventListener();
        unSubscribeChangeBusinessEventListener();
        unsubscribe("event_change_business_tab", businessChangeListener);
        unsubscribe("event_car_type_change", carTypeChangeListener);
        stopCarFetching();
    }

    private void subscribeDepartureChange() {
        subscribe("form_start_address_change", departureListener);
    }

    private void unsubscribeDepartureChange() {
        unsubscribe("form_start_address_change", departureListener);
    }

    @Override
    protected void onPageStop() {
        super.onPageStop();
        Logger2.log("CarCommonSliding confirm onPageStop");
    }

    @Override
    protected void onPageStart() {
        Logger2.log("CarCommonSliding confirm onPageStart");
        // When active, page start resumes through the superclass and then hides the cars again.
        if (homeActive) {
            super.onPageStart();
            setShowCar(false);
        }
    }

    @Override
    protected void onLeaveHome() {
        super.onLeaveHome();
        homeActive = false;
    }

    @Override
    protected void onBackHome(Bundle bundle) {
        super.onBackHome(bundle);
        homeActive = true;
    }

    /**
     * 初始化需要轮询车辆的数据封装
     */
    @Override
    protected CarMoveBean initCarMoveBean() {
        // The from-address may be null. The log guards its latitude, but the address itself still
        // goes to LatLngUtil.
        Address fromAddress = FormStore.getInstance().getFromAddress2();
        LatLng startLatLng = LatLngUtil.getLatLng(fromAddress);
        Logger2.logInfo("CarCommonSliding home initCarMoveBean address " + (fromAddress != null ? fromAddress.getLatitude() : null) + " startLatLng=" + startLatLng);
        int carLevel = getCarLevelType();
        CarMoveBean moveBean = new CarMoveBean();
        moveBean.startLatLng = startLatLng;
        moveBean.sdkmaptype = NationTypeUtil.getMapTypeString();
        moveBean.channel = BusinessHelper.getBusinessIdInt2(mBusinessContext);
        moveBean.extraPassengerDriver = buildExtraPassengerDriver();
        // orderStage is copied at build time. A later stage reaches an existing bean only by
        // rebuilding it or through pendingOrderStat in connect.
        moveBean.orderStage = mOrderStat;
        moveBean.carLevelType = carLevel;
        Logger2.logInfo("CarCommonSliding home initCarMoveBean " + moveBean.startLatLng + " channel=" + " carLevelType=" + moveBean.carLevelType);
        return moveBean;
    }

    /**
     * Looks up the car type name for the form's bizCode, parses it to an id (0 when it is not a
     * number), and asks DDTravelConfigStore for that id's level. Any exception leaves the level at
     * 0.
     */
    private int getCarLevelType() {
        int carLevelType = 0;
        try {
            int carTypeId = NumberParser.parseIntOrZero(CarTypeConfigHelper.getCarTypeName(FormStore.getInstance().bizCode));
            carLevelType = DDTravelConfigStore.getInstance().getCarLevelType(carTypeId);
            Logger2.logInfo("CarCommonSliding home  initCarMoveBean carTypeModel getCarTypeId=" + carTypeId + " type=" + carLevelType + "form sid=" + FormStore.getInstance().getFromAddress2());
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.logInfo("CarCommonSliding home initCarMoveBean exception return null");
        }
        return carLevelType;
    }

    /**
     * Builds the route-engine JSON, with tlat and tlng as strings from the destination and
     * carpooling as "1" or "0" from the estimate item. For example, with no destination and a
     * carpool estimate, the result is {"carpooling":"1"}. It returns "" when neither value exists
     * or anything throws, for example a ClassCastException from the cast.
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
            if (item != null) {
                jsonObject.put("carpooling", String.valueOf(item.isCarPool() ? 1 : 0));
            }
            if (endAddress != null || item != null) {
                routeEngineParam = jsonObject.toString();
            }

        } catch (Exception e) {
        }
        return routeEngineParam;
    }


    /**
     * A null point is dropped and the previous start stays in place. This presenter does not check
     * isRunning() here.
     */
    protected void onDepartureChanged(LatLng latLon) {
        Logger2.logInfo("CarCommonSliding home onEvent onDepartureChanged ");
        if (latLon != null) {
            updateStartLatLng(latLon);
        }
    }

    @Override
    protected void connect() {
        super.connect();
        // The pending stage is applied after super.connect, onto whatever bean exists at that
        // point, and it is cleared whether or not it was applied.
        if (pendingOrderStat != null && mCarMoveBean != null) {
            mCarMoveBean.orderStage = pendingOrderStat;
        }
        pendingOrderStat = null;
    }
}
