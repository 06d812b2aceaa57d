/*
 * Drives the map layer of a ride that is under way. It tracks three phases of the order: waiting
 * for the driver, driver at the pickup point, and passenger on board. The phase comes first from
 * the order's status when the presenter is added, then from event-bus messages. Each phase draws
 * its own start and end markers and runs a periodic driver-to-pickup route. It also keeps one info
 * window anchored on the car marker tag: a loading animation, a countdown, a text line or a price
 * card. Windows requested before that marker exists are held in two pending fields and shown on
 * the next driver-marker event. The listeners share orderState, pageVisible, lastTouchTime and
 * priceShowing, so subscriptions are made in onAdd and removed in onRemove.
 */
package com.garmetro.guarana.component.mapline.presenter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.business.car.notification.CarNotifier;
import com.didi.onecar.component.infowindow.callback.CountDownCallback;
import com.didi.onecar.component.infowindow.factory.InfoWindowViewFactory;
import com.didi.onecar.component.infowindow.helper.TextBuilder;
import com.didi.onecar.component.infowindow.model.AmountDetailModel;
import com.didi.onecar.component.infowindow.model.CircleCountWrapper;
import com.didi.onecar.component.infowindow.model.LabelPairModel;
import com.didi.onecar.component.infowindow.model.QuadLineModel;
import com.didi.onecar.component.infowindow.model.SpannableTextModel;
import com.didi.onecar.component.infowindow.widget.CountDownView;
import com.didi.onecar.component.infowindow.widget.LoadingView;
import com.didi.onecar.component.infowindow.widget.OnServiceInfoWindow;
import com.didi.onecar.component.infowindow.widget.OneLineInfoWindow;
import com.didi.onecar.component.mapline.core.MapLinePresenter;
import com.didi.onecar.component.mapline.util.RefreshScheduler;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.PriceFormatter;
import com.didi.onecar.util.RemoteConfig;
import com.didi.onecar.util.ScreenUtil;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.NextCommonPushMsg;
import com.didi.travel.psnger.model.response.OrderRealtimePriceCount;
import com.didi.travel.psnger.model.response.PrepareSCModel;
import com.garmetro.guarana.R;
import com.garmetro.guarana.biz.CarOrderHelper;
import com.garmetro.guarana.component.carsliding.model.DriverMarkerInfo;
import com.garmetro.guarana.component.carsliding.model.LatlngContainer;
import com.garmetro.guarana.utils.LatLngUtil;
import com.garmetro.guarana.utils.LogicUtils;
import com.garmetro.guarana.utils.NumberUtil;

/**
 * Every info window here uses the tag "CAR_SLIDING_MARKER_TAG", so a newly shown window takes the
 * place of the previous one on the car marker.
 */
public class GuaOnServiceMapLinePresenter extends MapLinePresenter {

    /**
     * Phase codes compared with == against orderState; the guards in onDriverPrepare and onService
     * stop a phase from running twice, and showWaitingArrival can set the phase back to arriving.
     */
    private static int STATE_ARRIVING = 1;
    private static int STATE_DRIVER_LATE = 2;
    private static int STATE_ON_SERVICE = 3;

    /**
     * Starts as arriving, so a driver position that arrives before any status event can start the
     * pickup route.
     */
    private int orderState = STATE_ARRIVING;
    /**
     * Set once by startRouteRefresh and never cleared, so the driver-position listener calls
     * startRouteRefresh only the first time.
     */
    private boolean routeStarted = false;
    /**
     * Pickup point read from the order in onAdd; the route ticker uses it as the destination and
     * skips its request while it is null.
     */
    private LatLng startLatLng;
    /**
     * Latest driver position from the event bus; it is the origin of each periodic route request.
     */
    private LatLng driverLatLng;
    /**
     * Looping loading view shown on the car while on service; clearInfoWindows stops it and sets
     * it to null.
     */
    private LoadingView slidingMarkerWindow;
    /**
     * Countdown card currently animating; clearInfoWindows stops it with false and sets it to
     * null.
     */
    private CountDownView activeInfoWindow;

    /**
     * Created lazily on the first startRouteRefresh and then reused, so stopping and starting
     * again keeps the same interval and callbacks.
     */
    private RefreshScheduler routeTicker;

    /**
     * Text window waiting for the car marker group to exist; it is shown and cleared by
     * driverMarkerListener, and dropped by clearMarkerTag.
     */
    private SpannableTextModel pendingInfoWindow;
    /**
     * Countdown waiting for the car marker group, handled the same way as the pending text window.
     */
    private CircleCountWrapper pendingCountdownWindow;

    /**
     * 15 000 ms; the best-view event is posted only when the last touch-down is older than this.
     */
    private static final long gestureTimeoutMillis = 15 * 1000;

    /**
     * The four lines of the on-service price card. In this code etaInfo carries the distance with
     * the km unit and distanceInfo carries the eta with the minutes unit.
     */
    private AmountDetailModel priceInfo;
    private AmountDetailModel etaInfo;
    private AmountDetailModel distanceInfo;
    private AmountDetailModel priceTimeInfo;

    /**
     * True once the price card is drawn; the loading view's update callback then clears windows
     * instead of redrawing itself.
     */
    private boolean priceShowing = false;
    /**
     * Set for substatus 4002 or push type 5; in this class it is only written to a log line.
     */
    private boolean passengerLate = false;

    /**
     * Toggled by onPageStart and onPageStop; while false, route requests and repeated window
     * redraws are skipped.
     */
    private boolean pageVisible = true;

    /**
     * Zero means no recent gesture; onDown records the time, and driverMarkerListener resets it to
     * zero after posting the best-view event.
     */
    private long lastTouchTime = 0;

    /**
     * Id returned by the last addRoute call, passed to setMapType when the ticker stops.
     */
    private int routeRequestId = 0;

    public GuaOnServiceMapLinePresenter(Context context) {
        super(context);
    }

    /**
     * Handles only orders with status 4 or 1. For example, substatus 4002 sets passengerLate and
     * falls out of the switch into showWaitingArrival. Substatus 4003 or 4004 goes to
     * onDriverPrepare and 4006 goes to onService, and both return early. Any other substatus shows
     * the waiting state.
     */
    private void initByOrderStatus() {
        CarOrder order = CarOrderHelper.getOrder();
        if (order != null) {
            Logger2.info("CarOnServiceMap initByOrderStatus  status=" + order.status + " substaus=" + order.substatus);
            if (order.status == 4 || order.status == 1) {
                switch (order.substatus) {
                    case 4002://司机晚点
                        passengerLate = true;
                        break;
                    case 4003://司机已经到达上车点
                    case 4004://上车点附近等待乘客
                        onDriverPrepare(order);
                        EventTracker.track("Brazil_wait_pickup_sw", "g_OrderId", order.oid);
                        return;
                    case 4006://乘客已经上车
                        onService();
                        return;
                }
                showWaitingArrival(order);
                EventTracker.track("Brazil_wait_pickup_sw", "g_OrderId", order.oid);
            }
        } else {
            Logger2.info("CarOnServiceMap initByOrderStatus order is null");
        }
    }

    /**
     * Reads the pickup point before subscribing, so the route ticker has a destination as soon as
     * driver positions arrive. It subscribes before initByOrderStatus because that call can post
     * events and start phases.
     */
    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        Logger2.info("CarOnServiceMap onAdd ");

        CarOrder order = CarOrderHelper.getOrder();

        if (order != null) {
            startLatLng = LatLngUtil.getLatLng(order.startAddress);
        }

        subscribe("event_common_message_received", commonPushListener);
        subscribe("event_switch_order_status_onservice", orderStatusListener);
        subscribe("event_onservice_driver_latlng", driverLatLngListener);
        subscribe("event_onservice_driver_marker", driverMarkerListener);
        subscribe("event_realtime_time_price_count", realtimePriceListener);

        initByOrderStatus();

        addMapGestureListener();

        initUiSettings();
    }

    /**
     * Unsubscribes first so no late event redraws the map during teardown. It then stops the route
     * ticker and the animated windows, and removes the car marker tag, which also drops any
     * pending windows.
     */
    @Override
    protected void onRemove() {
        super.onRemove();
        Logger2.info("CarOnServiceMap onRemove ");

        unsubscribe("event_common_message_received", commonPushListener);
        unsubscribe("event_switch_order_status_onservice", orderStatusListener);
        unsubscribe("event_onservice_driver_latlng", driverLatLngListener);
        unsubscribe("event_onservice_driver_marker", driverMarkerListener);
        unsubscribe("event_realtime_time_price_count", realtimePriceListener);

        if (mView != null) {
            mView.refreshMap();
        }

        stopRouteRefresh();

        clearInfoWindows();

        clearMarkerTag("CAR_SLIDING_MARKER_TAG");
    }

    @Override
    protected void onPageStart() {
        super.onPageStart();
        pageVisible = true;
    }

    @Override
    protected void onPageStop() {
        super.onPageStop();
        pageVisible = false;
    }

    /**
     * Only onDown does anything, recording the touch time. Every callback returns false, so the
     * map still handles the gesture itself.
     */
    private void addMapGestureListener() {
        if (mView != null) {
            mView.addMapGestureListener(new Map.OnMapGestureListener() {
                @Override
                public boolean onDown(float v, float v2) {
                    lastTouchTime = System.currentTimeMillis();
                    return false;
                }

                @Override
                public boolean onUp(float v, float v2) {

                    return false;
                }

                @Override
                public boolean onSingleTap(float v, float v2) {
                    return false;
                }

                @Override
                public boolean onDoubleTap(float v, float v2) {
                    return false;
                }

                @Override
                public boolean onScroll(float v, float v2) {
                    return false;
                }

                @Override
                public boolean onLongPress(float v, float v2) {
                    return false;
                }

                @Override
                public boolean onFling(float v, float v2) {
                    return false;
                }

                @Override
                public void onMapStable() {

                }
            });
        }
    }

    /**
     * With printOnInfoWindow the pickup marker is labelled with the address displayName, or with
     * name when displayName is empty; without it the marker has no label. Nothing is drawn when
     * the order or its coordinate is missing.
     */
    private void showStartMarker(boolean printOnInfoWindow) {
        mView.stopAnimation();

        Logger2.info("CarOnServiceMap showStartMarker " + (mView != null));
        CarOrder order = CarOrderHelper.getOrder();

        if (mView != null && order != null) {
            Address startAddress = order.startAddress;
            LatLng latLng = LatLngUtil.getLatLng(order.startAddress);
            if (latLng != null) {
                if (printOnInfoWindow) {
                    mView.addMarker(latLng, !TextUtil.isEmpty(startAddress.displayName) ? startAddress.displayName : startAddress.name,
                            1);
                } else {
                    mView.addMarker(latLng, null, 1);
                }
            }
        }
    }

    /**
     * Starts the map animation even when endAddress is null; the tagged end marker is added only
     * for a non-null address.
     */
    public void showEndMarker(Address endAddress) {
        if (mView != null) {
            mView.startAnimation();
            if (endAddress != null) {
                mView.addTaggedMarker(LatLngUtil.getLatLng(endAddress), null, 1);
            }
        }
    }

    // 等待司机
    private void showWaitingArrival(CarOrder order) {
        Logger2.info(" CarOnServiceMap  waitForArrival isDriverLate:" + passengerLate);
        showStartMarker(true);
        mView.clearMap();
        orderState = STATE_ARRIVING;
    }

    // 司机准备
    private void onDriverPrepare(CarOrder order) {
        // The state check makes repeated 4003/4004 statuses or type-4 pushes no-ops once the
        // driver is at the pickup point.
        if (order != null && orderState != STATE_DRIVER_LATE) {

            orderState = STATE_DRIVER_LATE;

            mView.clearMap();

            showStartMarker(true);

            // 显示等待信息倒计时
            checkPassengerLate();
            // The driver has reached the pickup point, so the driver-to-pickup route is no longer
            // refreshed.
            stopRouteRefresh();
        }
    }

    /*
     * 在订单页检测到乘客晚点
     */
    private void checkPassengerLate() {
        Logger2.debug("kxw checkPassengerLate driverprepare  lefTime=");
        CarOrder order = CarOrderHelper.getOrder();
        if (order != null) {
            final PrepareSCModel prepareSCModel = order.prepareSCModel;
            Logger2.debug("kxw checkPassengerLate prepareSCModel  =" + prepareSCModel);
            if (prepareSCModel != null && prepareSCModel.isServiceControl == 1) {
                long lefTime = calculateLeftTime(order);// s
                if (lefTime > 0) {
                    // Initial notification text "1" before the first tick replaces it with a
                    // formatted time.
                    CarNotifier.getInstance().notifyPassengerArrival(mContext, "1", order.carDriver, "");
                    Logger2.debug("kxw CarOnServiceMap driverprepare  lefTime=" + (int) lefTime);
                    int totalSec = prepareSCModel.serviceControlWaitTime * 60;
                    showCountdownInfoWindow(
                            ResourcesHelper.getString(mContext, R.string.gua_infowindow_driver_arrival),
                            totalSec, (int) lefTime, new CountDownCallback() {

                                @Override
                                public void onCountDownFinish() {
                                    onPassengerLate();
                                }

                                @Override
                                public void onCountDownTick(long millisPass) {
                                    // The notification text is totalSec minus the value passed to
                                    // the tick, formatted by ScreenUtil.formatTime.
                                    String text = ScreenUtil.formatTime((int) (totalSec - millisPass));
                                    CarNotifier.getInstance().notifyPassengerArrival(mContext, text, order.carDriver, "");
                                }
                            });
                } else {
                    // The allowed wait has already run out, for example on reopening the page
                    // late, so the late text is shown at once.
                    onPassengerLate();
                }
            } else {
                Logger2.debug("kxw checkPassengerLate else =");
                showInfoWindowTextOnCar(
                        ResourcesHelper.getString(mContext, R.string.gua_infowindow_driver_arrival));

                sendDriverMessage(ResourcesHelper.getString(mContext,
                        R.string.car_noti_wait_arrival_car));
            }
        }
    }

    /**
     * Elapsed seconds stay 0 when arriveTime is unset or lies in the future. The result is the
     * wait time in minutes times 60 minus the elapsed seconds, clamped at 0. Example: a wait of 3
     * minutes and an arrival 200 000 ms ago give max(180 - 200, 0) = 0. The caller makes sure
     * prepareSCModel is non-null before this is called.
     */
    private long calculateLeftTime(CarOrder order) {
        long differe = 0;
        PrepareSCModel prepareSCModel = order.prepareSCModel;
        long arriveTime = order.arriveTime;
        long currentTime = System.currentTimeMillis();

        if (arriveTime > 0)
            if ((currentTime - arriveTime) > 0) {
                differe = (currentTime - arriveTime) / 1000;
            }
        if (prepareSCModel != null)
            Logger2.info(
                    "CarOnServiceMap driverprepare calculateLeftTime serviceControlWaitTime=" + prepareSCModel.serviceControlWaitTime + " waitedTime=" + differe + " arriveTime=" + arriveTime);
        return Math.max(prepareSCModel.serviceControlWaitTime * 60 - differe, 0);
    }

    /*
     * 司机等待超出限制
     */
    private void onPassengerLate() {
        CarOrder order = CarOrderHelper.getOrder();

        if (order != null) {
            PrepareSCModel prepareSCModel = order.prepareSCModel;
            Logger2.info(" kxw CarOnServiceMap driverprepare onPassengerLate "
                    + (prepareSCModel != null ? prepareSCModel.isServiceControl : null));

            String text;
            if (prepareSCModel != null && prepareSCModel.isServiceControl == 1
                    && !TextUtil.isEmpty(prepareSCModel.pushTipsPassengerLateBubble)) {
                text = prepareSCModel.pushTipsPassengerLateBubble;
            } else {
                text = ResourcesHelper.getString(mContext, R.string.car_passenger_late_tips);
            }
            Logger2.info(" kxw CarOnServiceMap driverprepare text :" + text);
            showInfoWindowTextOnCar(text);

            sendDriverMessage(ResourcesHelper.getString(mContext, R.string.car_driver_start_off));
        }
    }

    /**
     * Sends a notification with an empty first text argument and msg as the last one; nothing is
     * sent without an order.
     */
    private void sendDriverMessage(String msg) {
        CarOrder order = CarOrderHelper.getOrder();
        if (order != null) {
            CarNotifier.getInstance().notifyPassengerArrival(mContext, "", order.carDriver, msg);
        }
    }

    // 行程中
    private void onService() {
        if (orderState != STATE_ON_SERVICE) {
            orderState = STATE_ON_SERVICE;

            CarOrder order = CarOrderHelper.getOrder();

            if (order != null) {
                stopRouteRefresh();

                clearMarkerTag("CAR_SLIDING_MARKER_TAG");

                PrepareSCModel prepareSCModel = order.prepareSCModel;
                Logger2.info("CarOnServiceMap onService " + (prepareSCModel != null ? prepareSCModel.serviceControlWaitTime : 0));
                showStartMarker(false);
                showEndMarker(order.endAddress);
                // A NullPointerException from showMap is swallowed so the remaining on-service
                // steps still run.
                try {
                    mView.showMap();
                } catch (NullPointerException e) {
                }
                clearInfoWindowModels();

                showSlidingMarker();

                EventBus2.getInstance().post("event_onservice_sctx_zoom", new LatlngContainer());

                EventBus2.getInstance().post("event_onservice_passenger_on_service");
                EventTracker.track("Brazil_onTrip_sw", "g_OrderId", order.oid);
            }
        }
    }

    // 显示行程滚动条小动画
    private void showSlidingMarker() {
        priceShowing = false;
        clearInfoWindows();
        slidingMarkerWindow = new LoadingView(mContext);
        slidingMarkerWindow.start();
        slidingMarkerWindow.setUpdateCallback(new LoadingView.UpdateCallback() {
            @Override
            public void onUpdate() {
                if (priceShowing) {
                    clearInfoWindows();
                } else {
                    if (pageVisible) {
                        mView.showInfoWindow(
                                "CAR_SLIDING_MARKER_TAG", slidingMarkerWindow, null);
                    }
                }
            }
        });
        mView.showInfoWindow("CAR_SLIDING_MARKER_TAG", slidingMarkerWindow, null);
    }

    /**
     * The interval comes from remote config in seconds, default 10, so 10 × 1000 = 10 000 ms. Each
     * fire requests a route from the driver to the pickup point, but only when both points are
     * known and the page is visible. The last flag is true only on service.
     */
    private void startRouteRefresh() {
        routeStarted = true;
        if (routeTicker == null) {
            int freq = RemoteConfig.getInt("guarana_pickup_route_freq", "freq", 10) * 1000;
            routeTicker = new RefreshScheduler(mContext, freq,
                    new RefreshScheduler.Callback() {
                        @Override
                        public void onFire() {
                            if (startLatLng != null && driverLatLng != null && pageVisible) {
                                CarOrder order = CarOrderHelper.getOrder();
                                if (order != null) {
                                    routeRequestId = mView.addRoute(
                                            order.getOid(), order.productid,
                                            driverLatLng, startLatLng,
                                            null, false, orderState == STATE_ON_SERVICE);
                                }
                            }
                        }

                        @Override
                        public void onStop() {
                            // Posted to the UI thread so setMapType runs on the main thread with
                            // the last route id.
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mView.setMapType(routeRequestId);
                                }
                            });
                        }
                    });
        }
        routeTicker.start();
    }

    /**
     * Does nothing if the ticker was never created.
     */
    private void stopRouteRefresh() {
        if (routeTicker != null) {
            routeTicker.stop();
        }
    }

    /***************************
     * 各种图层操作 *
     ***************************/

    /*
     * 显示infoWindow
     */
    private void showCountdownInfoWindow(final String infoWindowText, final long totalSec,
                                         final long leftTime, CountDownCallback countDownCallback) {

        LabelPairModel dataModel = new LabelPairModel();
        dataModel.setPrimary(infoWindowText);
        final CircleCountWrapper wrapper = new CircleCountWrapper(
                "CAR_SLIDING_MARKER_TAG", dataModel, (int) totalSec, (int) leftTime,
                countDownCallback);

        if (mView.hasElementGroup(wrapper.getTag())) {
            showInfoWindowCountdown(wrapper);
            pendingCountdownWindow = null;
            pendingInfoWindow = null;
        } else {
            pendingCountdownWindow = wrapper;
        }

    }

    /**
     * Clears first so only one animated window runs. Each tick forwards to the wrapper's callback
     * and then redraws the card while the page is visible. The finish event only forwards.
     */
    private void showInfoWindowCountdown(final CircleCountWrapper wrapper) {
        clearInfoWindows();
        activeInfoWindow = InfoWindowViewFactory
                .createCardView(mContext, wrapper.getModel());
        activeInfoWindow.init(wrapper.getCount(), wrapper.getInitCount(),
                1, new CountDownCallback() {
                    @Override
                    public void onCountDownFinish() {
                        if (wrapper != null && wrapper.getCallback() != null) {
                            wrapper.getCallback().onCountDownFinish();
                        }
                    }

                    @Override
                    public void onCountDownTick(long pass) {
                        if (wrapper != null && wrapper.getCallback() != null) {
                            wrapper.getCallback().onCountDownTick(pass);
                            if (pageVisible) {
                                mView.showInfoWindow(
                                        wrapper.getTag(), activeInfoWindow, null);
                            }
                        }
                    }
                });
        activeInfoWindow.start();
        mView.showInfoWindow(wrapper.getTag(), activeInfoWindow, null);
    }

    /**
     * Empty text is ignored. The window is shown now if the car marker group exists; otherwise the
     * model waits in pendingInfoWindow for the next driver-marker event.
     */
    private void showInfoWindowTextOnCar(String infoWindowstr) {
        if (!TextUtil.isEmpty(infoWindowstr)) {
            Logger2.info("kxw showInfoWindowTextOnCar str=" + infoWindowstr);
            SpannableTextModel model = new SpannableTextModel();
            model.setText(infoWindowstr);
            model.setTag("CAR_SLIDING_MARKER_TAG");

            if (mView.hasElementGroup(model.getTag())) {
                clearInfoWindows();
                OneLineInfoWindow window = InfoWindowViewFactory.createImageView(mContext,
                        model);
                mView.showInfoWindow(model.getTag(), window, null);
                pendingInfoWindow = null;
                pendingCountdownWindow = null;
            } else {
                pendingInfoWindow = model;
            }
        }
    }

    /**
     * Posts on the same key that commonPushListener subscribes to; nothing is posted for empty
     * text.
     */
    private void sendCommonTipMessage(String msg) {
        if (!TextUtil.isEmpty(msg)) {
            NextCommonPushMsg message = new NextCommonPushMsg(0, "");
            message.setCommonTipMessage(msg);
            EventBus2.getInstance().post("event_common_message_received",
                    message);
        }
    }

    /**
     * Pending windows are anchored to the removed tag, so they are dropped with it.
     */
    private void clearMarkerTag(String tag) {
        mView.removeMarkerByTag(tag);

        pendingInfoWindow = null;
        pendingCountdownWindow = null;
    }

    /**
     * Adds istrip, oid, business_id and cityid query parameters to the details page address and
     * opens it in a web activity. cityid is "0" when the order has no start address.
     */
    private void openPriceDetails() {
        CarOrder order = CarOrderHelper.getOrder();
        if (order != null) {
            Uri.Builder builder = Uri.parse(
                    "https://static.example/passenger/apps/price/view-details/index.html")
                    .buildUpon();

            builder.appendQueryParameter("istrip", "true");

            builder.appendQueryParameter("oid", order.getOid());

            builder.appendQueryParameter("business_id", order.productid + "");

            builder.appendQueryParameter("cityid",
                    order.startAddress != null ? order.startAddress.getCityId() + ""
                            : "0");

            LogicUtils.startWebActivity(mContext, builder.toString());
        }
    }

    /**
     * Cleared on entering on-service so the price card is not built from values of an earlier trip
     * phase.
     */
    private void clearInfoWindowModels() {
        priceTimeInfo = null;
        etaInfo = null;
        priceInfo = null;
        distanceInfo = null;
    }

    /**
     * True only for a supported product whose car level has type id "1800"; null order or car
     * level gives false.
     */
    private boolean isSpecialCarType(CarOrder order) {
        if (order != null && BusinessHelper.isSupportedBusiness(order.productid) && order.carLevel != null
                && String.valueOf(1800).equals(order.carLevel.getCarTypeId())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Values above 100 are divided by 1000 and later shown with the km unit; anything up to 100
     * shows as 0.1. Example: 2350 gives 2.35, and 80 or 100 gives 0.1.
     */
    private float convertDistance(int distance) {
        return (distance > 100) ? ((float) distance / 1000f) : 0.1f;
    }

    /**
     * An eta below 1 returns early and keeps the previous lines. The card is drawn only once a
     * price is also known.
     */
    private void updateEtaAndDistanceOnService(int eta, float etaDistance) {
        if (eta < 1)
            return;
        Logger2.debug("kxw updateEtaAndDistanceOnService " + String
                .format(":eta:%s: etaDistance :%s", eta + "", etaDistance + ""));
        etaInfo = new AmountDetailModel();
        etaInfo.setLabel(mContext.getString(R.string.gua_infowindow_onservice_to_go));
        etaInfo.setAmount(etaDistance);// 公里
        etaInfo.setCode(mContext.getString(R.string.oc_unit_km));

        distanceInfo = new AmountDetailModel();
        distanceInfo
                .setLabel(mContext.getString(R.string.gua_infowindow_onservice_away));
        distanceInfo.setAmount(eta);// 分钟
        distanceInfo.setCode(mContext.getString(R.string.oc_unit_minutes));

        showPriceInfoWindow();
    }

    /**
     * Builds one styled line: the one-decimal distance and the eta in the middle size and
     * highlight colour, with the unit and label text small in white. It is shown immediately,
     * without the marker-group check the pending paths use.
     */
    private void updateEtaAndDistance(int eta, float distance) {
        if (eta < 1)
            return;
        Logger2.debug("kxw DriverInfoWindow updateEtaAndDistance " + String
                .format(":%s:etaDistance:%s", eta + "", distance + ""));

        SpannableTextModel model = new SpannableTextModel();
        TextBuilder builder = new TextBuilder(mContext);
        builder.append(PriceFormatter.formatOneDecimal(distance),
                R.dimen.oc_map_window_text_size_middle, R.color.oc_color_FFDE03);
        builder.append(" " + mContext.getString(R.string.oc_unit_km) + " (",
                R.dimen.oc_map_window_text_size_small, R.color.white);
        builder.append(eta + "", R.dimen.oc_map_window_text_size_middle,
                R.color.oc_color_FFDE03);
        builder.append(" " + mContext.getString(R.string.oc_unit_minutes) + ") "
                        + mContext.getString(R.string.gua_infowindow_away_from),
                R.dimen.oc_map_window_text_size_small, R.color.white);
        model.setSpannedText(builder.build());
        model.setTag("CAR_SLIDING_MARKER_TAG");

        clearInfoWindows();

        OneLineInfoWindow window = InfoWindowViewFactory.createImageView(mContext, model);
        mView.showInfoWindow(model.getTag(), window, null);
    }

    /**
     * A non-empty totalFee gives a price line and a "just now" label. An empty fee clears both, so
     * showPriceInfoWindow draws nothing until a fee arrives again.
     */
    private void updateRealtimePrice(OrderRealtimePriceCount order) {

        Logger2.log("kxw DriverInfoWindow updateRealtime Chartered infoWindow",
                order.toString());

        String cost = order.totalFee;
        if (!TextUtil.isEmpty(cost)) {
            priceInfo = new AmountDetailModel();
            priceInfo.setAmount(NumberUtil.strToDouble(cost).doubleValue());
            priceInfo.setCode(mContext.getString(R.string.car_pay_unit));

            priceTimeInfo = new AmountDetailModel();
            priceTimeInfo.setLabel(mContext.getString(R.string.gua_infowindow_onservice_just_now));
        } else {
            priceInfo = null;
            priceTimeInfo = null;
        }
        showPriceInfoWindow();
    }

    private void showPriceInfoWindow() {
        if ((etaInfo != null || distanceInfo != null) && priceInfo != null) {
            priceShowing = true;
            clearInfoWindows();
            Logger2.debug("kxw >>>>>showInfoWindowPrice>>>" + priceShowing);
            QuadLineModel model = new QuadLineModel();
            model.setLineOne(etaInfo);
            model.setLineTwo(distanceInfo);
            model.setLineFour(priceInfo);
            model.setLineThree(priceTimeInfo);
            model.setActive(true);
            model.setTag("CAR_SLIDING_MARKER_TAG");
            OnServiceInfoWindow infoWindow = InfoWindowViewFactory.createTextView(mContext, model);
            mView.showInfoWindow(model.getTag(), infoWindow,
                    new Map.OnInfoWindowClickListener() {

                        @Override
                        public void onInfoWindowClickLocation(int x, int y, int width,
                                                              int height) {

                        }

                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            openPriceDetails();
                        }
                    });

        }
    }

    /**
     * Stops and forgets the two animated views so their callbacks no longer redraw; it does not
     * touch the pending models.
     */
    private void clearInfoWindows() {
        if (slidingMarkerWindow != null) {
            slidingMarkerWindow.stop();
            slidingMarkerWindow = null;
        }

        if (activeInfoWindow != null) {
            activeInfoWindow.stop(false);
            activeInfoWindow = null;
        }
    }

    /**
     * Stores every driver position. It starts the route refresh the first time a non-null position
     * arrives while the order is still in the arriving phase.
     */
    EventBus2.EventListener2<LatLng> driverLatLngListener = new EventBus2.EventListener2<LatLng>() {

        @Override
        public void onEvent(String key, LatLng driverLngLat) {
            handleDriverLatLng(key, driverLngLat);
        }

        public void handleDriverLatLng(String key,
                                       LatLng driverLngLat) {
            driverLatLng = driverLngLat;

            if (!routeStarted && driverLatLng != null && orderState == STATE_ARRIVING) {
                startRouteRefresh();
            }
        }
    };

    /**
     * Type 4 parses the pushed text into a PrepareSCModel, attaches it to the order and enters the
     * driver-at-pickup phase. Type 5 sets passengerLate, and types 6 and 10 enter the on-service
     * phase.
     */
    EventBus2.EventListener2<NextCommonPushMsg> commonPushListener = new EventBus2.EventListener2<NextCommonPushMsg>() {

        @Override
        public void onEvent(String key, NextCommonPushMsg msg) {
            handleCommonPush(key, msg);
        }

        public void handleCommonPush(String key, NextCommonPushMsg msg) {

            if (msg != null) {
                Logger2.info("CarOnServiceMap commonpushmsg onEvent  msg type="
                        + msg.getRecommendType());
                switch (msg.getRecommendType()) {
                    case 4:
                        CarOrder order = CarOrderHelper.getOrder();
                        try {
                            if (order != null && !TextUtil.isEmpty(msg.getRecommendMessage())) {
                                PrepareSCModel prepareSCModel = new PrepareSCModel();
                                prepareSCModel.parse(msg.getRecommendMessage());

                                // 添加司机推送的消息体到订单中
                                order.prepareSCModel = prepareSCModel;

                                Logger2.info(
                                        "kxw CarOnServiceMap service commonpushmsg onEvent  serviceControlWaitTime="
                                                + prepareSCModel.serviceControlWaitTime
                                                +
                                                " pushTipsPassengerLate="
                                                + prepareSCModel.pushTipsPassengerLate +
                                                " pushTipsPassengerLateBubble="
                                                + prepareSCModel.pushTipsPassengerLateBubble);
                            }
                        } catch (Exception e) {
                            // A parse failure is only printed; onDriverPrepare still runs with the
                            // order's existing model.
                            e.printStackTrace();
                        }
                        // Called even when order is null; onDriverPrepare returns at once in that
                        // case.
                        onDriverPrepare(order);
                        break;
                    case 5:
                        passengerLate = true;
                        break;
                    case 6:
                    case 10:
                        onService();
                        break;
                }
            }
        }
    };

    /**
     * Any event on this key moves the presenter into the on-service phase.
     */
    EventBus2.EventListener2<EventBus2.Event> orderStatusListener = new EventBus2.EventListener2<EventBus2.Event>() {

        @Override
        public void onEvent(String key, EventBus2.Event ev) {
            handleOrderStatus(key, ev);
        }

        public void handleOrderStatus(String key, EventBus2.Event ev) {

            Logger2.debug(" service   mUpDateOnServiceListener ");
            onService();
        }
    };

    /**
     * On each driver-marker event it may post the best-view event, then flushes the pending
     * windows, then updates the eta or price window for the current substatus.
     */
    EventBus2.EventListener2<DriverMarkerInfo> driverMarkerListener = new EventBus2.EventListener2<DriverMarkerInfo>() {

        @Override
        public void onEvent(String key, DriverMarkerInfo info) {
            handleDriverMarker(key, info);
        }

        public void handleDriverMarker(String key, DriverMarkerInfo info) {

            // 距离上次手势超过15s才展示最佳视野
            if (lastTouchTime == 0
                    || (lastTouchTime > 0 && System.currentTimeMillis() - lastTouchTime > gestureTimeoutMillis)) {
                EventBus2.getInstance().post("event_onservice_publish_bestview");
                lastTouchTime = 0;
            }

            Logger2.info("kxw >>>>>>>>mDriverMarkerInfoListener>>>>>>"
                    + pendingInfoWindow);
            CarOrder order = CarOrderHelper.getOrder();
            // The driver marker now exists, so a window that was queued for it can be attached.
            if (pendingInfoWindow != null) {
                clearInfoWindows();
                OneLineInfoWindow window = InfoWindowViewFactory
                        .createImageView(mContext, pendingInfoWindow);
                mView.showInfoWindow(pendingInfoWindow.getTag(), window, null);
                pendingInfoWindow = null;
            }
            if (pendingCountdownWindow != null) {
                showInfoWindowCountdown(pendingCountdownWindow);
                pendingCountdownWindow = null;
            }

            // Nothing is drawn at the pickup point (4003/4004). With the passenger on board
            // (4006), the special car type gets the one-line window and other types get the price
            // card. Before that, the one-line eta is drawn only in the arriving phase.
            if (order != null && order.substatus != 4003 && order.substatus != 4004) {
                if (order.substatus == 4006) {
                    if (isSpecialCarType(order)) {
                        updateEtaAndDistance(info.eta,
                                convertDistance(info.distance));
                    } else {
                        updateEtaAndDistanceOnService(info.eta,
                                convertDistance(info.distance));
                    }
                } else if (orderState == STATE_ARRIVING) {
                    updateEtaAndDistance(info.eta,
                            convertDistance(info.distance));
                }
            }
        }
    };

    EventBus2.EventListener2<OrderRealtimePriceCount> realtimePriceListener = new EventBus2.EventListener2<OrderRealtimePriceCount>() {

        @Override
        public void onEvent(String key, OrderRealtimePriceCount obj) {
            handleRealtimePrice(key, obj);
        }

        public void handleRealtimePrice(String key, OrderRealtimePriceCount obj) {
            // Price updates outside the on-service phase are ignored.
            if (orderState == STATE_ON_SERVICE) {
                updateRealtimePrice(obj);
            }
        }
    };
}
