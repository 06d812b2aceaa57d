/*
 * Moves the assigned driver's car on the map while an order is in service, driven by pushes of the
 * driver's location. startCarFetching registers the push listener, and doPush asks for the
 * driver's location using the request bean's data. Each received NearDrivers batch goes to
 * refreshCarSliding and then out as marker, position, ETA/distance and lock-screen events. The
 * order is read from DDTravelOrderStore, with the order from the onAdd bundle as a fallback that
 * is also written back to the store. The stage is WaitPick, or OnTrip when the substatus is 4006
 * or after the on-service event.
 */
package com.garmetro.guarana.component.carsliding.presenter;

import android.os.Bundle;

import com.didi.common.map.model.LatLng;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.component.lockscreen.model.LockScreenWaitBean;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.PriceFormatter;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.nation.NationTypeUtil;
import com.didi.sdk.util.Utils;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didi.travel.psnger.model.request.CarMoveBean;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.NearDrivers;
import com.didi.travel.psnger.net.PushManager;
import com.didi.travel.psnger.net.pb.OrderStat;
import com.didi.travel.psnger.net.push.PushCallBackListener;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.garmetro.guarana.R;
import com.garmetro.guarana.component.carsliding.model.DriverMarkerInfo;
import com.garmetro.guarana.component.carsliding.model.EtaDistance;
import com.garmetro.guarana.utils.LatLngUtil;
import com.garmetro.guarana.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务中订单的司机车辆滑动Presenter
 */
public class GuaOnServiceCarSlidingPresenter extends CarCommonSlidingPresenter {

    /**
     * Tag returned by refreshCarSliding for the last non-empty driver batch, and copied into the
     * lock-screen bean. It stays empty until that first batch arrives.
     */
    private String markerTag = "";

    /**
     * Used only by getCurrentOrder, and only when the store has no order.
     */
    private CarOrder carOrder;

    /**
     * Registered with PushManager in startCarFetching and again on event_on_service_register_push.
     * Each batch goes to handleDriversLocation.
     */
    private PushCallBackListener<NearDrivers> driversLocationListener = new PushCallBackListener<NearDrivers>() {
        @Override
        public void onReceive(NearDrivers nearDrivers) {
            dispatchDrivers(nearDrivers);
        }

        public void dispatchDrivers(final NearDrivers nearDrivers) {
            handleDriversLocation(nearDrivers);
        }
    };

    public GuaOnServiceCarSlidingPresenter(BusinessContext businessContext) {
        super(businessContext);
        CarOrder order = getCurrentOrder();
        // This runs before onAdd, so carOrder is still null and only the stored order decides
        // between OnTrip (substatus 4006) and WaitPick.
        if (order != null && order.substatus == 4006) {
            setOrderStat(OrderStat.OnTrip);
        } else {
            setOrderStat(OrderStat.WaitPick);
        }
    }

    private void handleDriversLocation(NearDrivers nearDrivers) {
        // Does nothing while the presenter is not running or the batch is null.
        if (isRunning()&&nearDrivers != null) {
            if (nearDrivers != null && nearDrivers.drivers != null) {
                Logger2.log("CarCommonSliding onService onDriversLocationReceived----------- eta orderState=" + nearDrivers.orderState + " etaStr=" + nearDrivers.etaStr + " dirver size=" + nearDrivers.drivers.size() + " toString:" + nearDrivers.toString());
            }
            // Only a non-empty driver list updates the car and marker. The ETA/distance and
            // lock-screen events below still go out for an empty list.
            if (nearDrivers != null && !CollectionUtil.isEmpty(nearDrivers.drivers)) {
                markerTag = refreshCarSliding(nearDrivers.drivers);
                List<LatLng> labels = mView.getPositions();
                // Takes the view's first position as the driver's point for the latlng event. The
                // marker is sent with markerStatus 0.
                if (labels != null) {
                    sendDriverMarker(markerTag, nearDrivers.orderState, nearDrivers.eta, nearDrivers.etaDistance, 0);
                    sendEvent(labels.get(0));
                }
            }
            sendEvent(nearDrivers.eta, nearDrivers.etaDistance);
            sendWaitDriver(nearDrivers.eta, nearDrivers.etaDistance);
        }

    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        // The lock screen's page has no bundle: it follows the stored order.
        carOrder = bundle != null ? (CarOrder) bundle.getSerializable("param_order_bean") : null;
        Logger2.logInfo("CarCommonSliding onService onAdd ");
        // The first key switches the stage to OnTrip, and the second re-registers the push
        // listener. startCarFetching then registers that same listener.
        subscribe("event_onservice_passenger_on_service", onServiceEventListener);
        subscribe("event_on_service_register_push", registerPushListener);
        startCarFetching();
    }

    @Override
    protected void onRemove() {
        // The subscriptions are removed in the same pairs as in onAdd, and stopCarFetching
        // unregisters the push listener.
        super.onRemove();
        Logger2.logInfo("CarCommonSliding onService onRemove stopSliding ");
        unsubscribe("event_onservice_passenger_on_service", onServiceEventListener);
        unsubscribe("event_on_service_register_push", registerPushListener);
        stopCarFetching();
    }

    @Override
    protected void onPageStart() {
        // Page start and stop only resume and pause the looper. The push listener stays registered
        // until onRemove.
        super.onPageStart();
        Logger2.log("CarOnServiceCarSlidingPresenter service onPageStart ");
        setLooperPause(false);
    }

    @Override
    protected void onPageStop() {
        super.onPageStop();
        Logger2.log("CarOnServiceCarSlidingPresenter service onPageStop ");
        setLooperPause(true);
    }

    @Override
    protected CarMoveBean initCarMoveBean() {
        // Returns null when there is no order, and doPush then sends nothing.
        LatLng startLatLng = null;
        CarOrder order = getCurrentOrder();
        CarMoveBean moveBean = null;
        if (order != null) {
            startLatLng = LatLngUtil.getLatLng(order.startAddress);
            moveBean = new CarMoveBean();
            moveBean.version = Utils.getCurrentVersion(mContext);
            moveBean.startLatLng = startLatLng;
            moveBean.bizType = order.productid;
            // The list holds the driver's id when there is a driver and is empty otherwise.
            List<Long> driverIds = new ArrayList<Long>(0);
            if (order.carDriver != null) {
                driverIds.add(NumberUtil.strToLong(order.carDriver.did));
            }
            moveBean.driversId = driverIds;
            moveBean.sdkmaptype = NationTypeUtil.getMapTypeString();
            // The stage is changed only in this local copy, and mOrderStat is left alone. For
            // example, with OnTrip and substatus 4003 the bean gets WaitPick and keeps the start
            // point. With substatus 4006 it keeps OnTrip, and etaList holds the end address, or is
            // null when there is no end address.
            OrderStat stage = mOrderStat;
            if (stage == OrderStat.OnTrip) {
                if (order.substatus != 4006) {//未开车，使用startLatLng
                    stage = OrderStat.WaitPick;
                } else if (order.substatus == 4006) {   //substatus=4006时，使用endLatLng
                    Address address = order.endAddress;
                    List<LatLng> eta = null;
                    if (address != null) {
                        eta = new ArrayList<LatLng>(1);
                        Logger2.logDebug(" eta getLatLngForEta endAddress lat=" + address.getLatitude() + " lng=" + address.getLongitude());
                        eta.add(new LatLng(address.getLatitude(), address.getLongitude()));
                    }
                    moveBean.etaList = eta;
                }

            }
            moveBean.orderStage = stage;
        }
        return moveBean;
    }


    private void sendDriverMarker(String mTag, int state, int eta, int etaDistance, int markerStatus) {
        DriverMarkerInfo info = new DriverMarkerInfo();
        info.markerTag = mTag;
        info.distance = etaDistance;
        info.state = state;
        info.eta = eta;
        info.markerStatus = markerStatus;
        EventBus2.getInstance().post("event_onservice_driver_marker", info);
    }

    /**
     * Posts only the ETA and distance of the latest batch.
     */
    public void sendEvent(int eta, int etaDistance) {
        EtaDistance etaDistance1 = new EtaDistance();
        etaDistance1.eta = eta;
        etaDistance1.distance = etaDistance;
        // Has its own key, apart from sendDriverMarker's, so driver marker listeners never get it.
        EventBus2.getInstance().post("event_onservice_eta_distance", etaDistance1);
    }

    /**
     * The lock screen's driver: his car, its plate, and how far and how long from the pick-up.
     */
    private void sendWaitDriver(int eta, int etaDistance) {
        // Nothing is posted when the order or its driver is missing.
        CarOrder order = getCurrentOrder();
        if (order == null || order.carDriver == null) {
            return;
        }
        LockScreenWaitBean bean = new LockScreenWaitBean();
        bean.isSplit = false;
        bean.carInfo = order.carDriver.carType;
        bean.carNo = order.carDriver.card;
        // Metres become kilometres before formatting. For example, 2350 becomes 2.35, which is
        // then formatted to one decimal. The ETA goes out as a plain number of minutes.
        bean.distance = PriceFormatter.formatOneDecimal(etaDistance / 1000f);
        bean.disUnit = mContext.getString(R.string.oc_unit_km);
        bean.minute = String.valueOf(eta);
        bean.minUnit = mContext.getString(R.string.oc_unit_minutes);
        bean.carMarkerTag = markerTag;
        bean.startAdr = LatLngUtil.getLatLng(order.startAddress);
        EventBus2.getInstance().post("event_on_service_wait_driver", bean);
    }

    public void sendEvent(LatLng latLng) {
        // Posts the driver's point and then asks for a best-view refresh with no payload.
        EventBus2.getInstance().post("event_onservice_driver_latlng", latLng);
        EventBus2.getInstance().post("event_best_view_refresh_invoke");
    }

    @Override
    protected void doPush() {
        super.doPush();
        // A push is sent only with a context, a bean and a start point. etaList is null except on
        // a trip with substatus 4006, and any exception from the send is discarded.
        if (mContext != null && mCarMoveBean != null && mCarMoveBean.startLatLng != null) {
            try {
                PushManager.sendMsgCallDriverLocation(mContext,
                        mCarMoveBean.bizType,
                        mCarMoveBean.startLatLng.latitude,
                        mCarMoveBean.startLatLng.longitude,
                        mCarMoveBean.orderStage,
                        mCarMoveBean.sdkmaptype,
                        mCarMoveBean.driversId,
                        mCarMoveBean.etaList);
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void stopCarFetching() {
        // The listener is removed before the superclass stops, and startCarFetching registers it
        // before the superclass starts.
        PushManager.unregisterDriversLocationMessageListener();
        super.stopCarFetching();
    }

    @Override
    protected void startCarFetching() {
        PushManager.registerDriversLocationMessageListener(driversLocationListener);
        super.startCarFetching();
    }

    // 优先使用订单缓存，没有时回填onAdd传入的订单
    private CarOrder getCurrentOrder() {
        CarOrder order = DDTravelOrderStore.getOrder();
        // Reading the order has a side effect: the fallback order is stored, so later reads find
        // it in DDTravelOrderStore.
        if (order == null && carOrder != null) {
            order = carOrder;
            DDTravelOrderStore.setOrder(order);
        }
        return order;
    }

    // The lock screen's own sliding had the drivers' pushes while it showed: they come back here.
    EventBus2.EventListener2<EventBus2.Event> registerPushListener = new EventBus2.EventListener2<EventBus2.Event>() {
        @Override
        public void onEvent(String key, EventBus2.Event event) {
            // Registers the same listener instance again, so batches reach handleDriversLocation
            // once more.
            PushManager.registerDriversLocationMessageListener(driversLocationListener);
        }
    };

    EventBus2.EventListener2<EventBus2.EventData> onServiceEventListener = new EventBus2.EventListener2<EventBus2.EventData>() {
        @Override
        public void onEvent(String key, EventBus2.EventData eventData) {

            handleOnServiceEvent(key, eventData);
        }

        public void handleOnServiceEvent(String key, EventBus2.EventData eventData) {
            Logger2.log("onService OnService event");
            // The stage becomes OnTrip and the presenter reconnects at once. initCarMoveBean still
            // sends WaitPick and the start point unless the order's substatus is 4006.
            setOrderStat(OrderStat.OnTrip);
            connectimmediate();

        }
    };


}
