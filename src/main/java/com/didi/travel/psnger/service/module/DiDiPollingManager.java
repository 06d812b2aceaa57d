/*
 * Keeps the current order's status up to date by combining a timed poller with push-channel
 * updates. start builds a time threshold and interval, registers orderStatusPollCallback and
 * starts the poller. On each tick the poller sends a push status request and an HTTP
 * getOrderStatus, whose reply reaches orderStatusListener, while push replies arrive through
 * orderStatusPushListener at onOrderStatusGot. Both paths publish lineup info, let
 * dealBookingAssign claim booking-assign changes, then either update the stored CarOrder directly
 * or fetch full details through queryOrderDetail. The single shared poller gates every update, and
 * most final outcomes stop it and post an event through DiDiEventManager.
 */
package com.didi.travel.psnger.service.module;

import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.travel.psnger.DiDiTravelSDK;
import com.didi.travel.psnger.core.order.OrderService;
import com.didi.travel.psnger.event.DiDiEventManager;
import com.didi.travel.psnger.global.BizContext;
import com.didi.travel.psnger.log.LogOutput;
import com.didi.travel.psnger.model.FlierFeature;
import com.didi.travel.psnger.model.event.DiDiDefaultEvent;
import com.didi.travel.psnger.model.event.DiDiOrderStateEvent;
import com.didi.travel.psnger.model.event.LineupDataEvent;
import com.didi.travel.psnger.model.response.BookingAssignInfo;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.NextHistoryOrder;
import com.didi.travel.psnger.model.response.NextOrderState;
import com.didi.travel.psnger.net.DTSDKRequest;
import com.didi.travel.psnger.net.PushManager;
import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.didi.travel.psnger.net.push.PushCallBackListener;
import com.didi.travel.psnger.service.module.poll.BaseOrderStatusPoller;
import com.didi.travel.psnger.service.module.poll.IOrderStatusPollCallbackProtocol;
import com.didi.travel.psnger.service.module.poll.adapter.OrderStatusPollCallbackAdapter;
import com.didi.travel.psnger.service.module.poll.impl.DefaultOrderStatusPoller;
import com.didi.travel.psnger.store.DDTravelConfigStore;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.didi.travel.psnger.utils.LogUtil;
import com.didi.travel.psnger.utils.TextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one poller, so stopping it from any path ends polling for the push, HTTP and detail paths
 * alike.
 */
public class DiDiPollingManager {

    // decremented on each start and multiplied by 1000 to get the poll threshold
    private int pollTimeoutSeconds = 24 * 3600;

    /**
     * Called by the poller once per tick and once when the time threshold is reached.
     */
    private IOrderStatusPollCallbackProtocol orderStatusPollCallback = new OrderStatusPollCallbackAdapter() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onSendOrderStatusMessageByNet(int socketTime) {
            Log.e("lhm", "http send spendtime ... = " + socketTime);
            if (TextUtil.isEmpty(LoginFacade.getToken())) {
                stopOrderStatusPoll();
                return;
            }

            CarOrder carOrder = DDTravelOrderStore.getOrder();
            if ( carOrder == null || carOrder.startAddress == null
                || TextUtil.isEmpty(carOrder.oid) ) {
                return;
            } else {
                // 发送轮询指令
                int timeout = 0;
                PushManager.sendOrderStatusMessage(
                    BizContext.getApplicationContext(), carOrder.oid,
                    String.valueOf(carOrder.startAddress.getLatitude()),
                    String.valueOf(carOrder.startAddress.getLongitude()), timeout, socketTime);

                // 同时通过http请求
                Map<String, Object> params = new HashMap<String, Object>();
                // The HTTP request is sent alongside the push request, and whichever reply arrives
                // is handled by its own listener.
                params.put("oid", carOrder.oid);
                params.put("type", 2);
                params.put("isnew", "1");
                OrderService orderService = (OrderService) DiDiTravelSDK
                    .getTravelService(BizContext.getApplicationContext(),
                        "order");
                // If no "order" service is returned, only the push request goes out this tick and
                // no check event is posted.
                if (orderService != null) {
                    LogUtil.fi("http queryOrderStatusListener getOrderStatus");
                    orderService
                        .getOrderStatus(BizContext.getApplicationContext(), params,
                            orderStatusListener);
                    DiDiEventManager.getIntance().sendDiDiEvent("didi_event_send_check_order_status",
                        new DiDiDefaultEvent());
                }
            }
        }

        @Override
        public void onPollTimeout() {
            stopOrderStatusPoll();
            DiDiEventManager.getIntance().sendDiDiEvent("didi_event_order_status_timeout",
                new DiDiDefaultEvent());
        }
    };

    /**
     * Receives HTTP status replies; unlike the push path it never updates the order itself and
     * fetches full details instead.
     */
    private ResponseListener<NextOrderState> orderStatusListener = new ResponseListener<NextOrderState>() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onFinish(NextOrderState orderState) {
            // The base handling runs first, and then the error code is logged.
            super.onFinish(orderState);

            Log.e("lhm", "http recevice onFinish " + orderState.getErrorCode());
        }

        @Override
        public void onSuccess(NextOrderState orderState) {
            handleOrderStatus(orderState);
        }

        // A state goes through lineup dispatch, then dealBookingAssign, then a detail query. For
        // example, status 2 is not claimed by dealBookingAssign, which needs status 0, so
        // queryOrderDetail runs while the poller is running. Status 7 and non-positive statuses
        // are never queried here.
        public void handleOrderStatus(NextOrderState orderState) {
            if (orderState.isTimeout) {
                stopOrderStatusPoll();
                DiDiEventManager.getIntance().sendDiDiEvent("didi_event_order_status_timeout",
                    new DiDiDefaultEvent());
            } else {
                LogUtil.fi("http queryOrderStatusListener status = " + orderState.status
                           + " substatus = " + orderState.subStatus);
                onDispatchLineupEvent(orderState, false);
                if (!dealBookingAssign(orderState, false)) {
                    if (orderState.status > 0 && orderState.status != 7) {
                        // Replies that arrive after polling has stopped trigger no detail query.
                        if (orderStatusPoller.checkPollerRunning()) {
                            queryOrderDetail();
                        }
                    }
                }
            }
        }
    };

    /**
     * Created once with the manager, and reused across every start and stop.
     */
    private BaseOrderStatusPoller orderStatusPoller = new DefaultOrderStatusPoller();

    private PushCallBackListener<NextOrderState> orderStatusPushListener = new PushCallBackListener<NextOrderState>() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onReceive(NextOrderState orderStaus) {
            handlePushOrderState(orderStaus);
        }

        // Push states go straight to onOrderStatusGot, which also handles timeouts.
        public void handlePushOrderState(NextOrderState orderStaus){
            LogUtil.fi("push receive order state");
            DiDiPollingManager.this.onOrderStatusGot(orderStaus);
        }
    };

    public DiDiPollingManager() {
        // Registered at construction, so push states are delivered before start is ever called.
        // Without a running poller, though, only the lineup event and timeout handling have any
        // effect.
        PushManager.registerOrderStatusListener(orderStatusPushListener);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Does nothing when no order is stored. Each call lowers the threshold by one second: the
     * first gives 86,399,000 ms and the second gives 86,398,000 ms. The interval is the configured
     * seconds times 1000, so 5 becomes 5000 ms, and diffMaxTime is always 1000 ms.
     */
    public void start() {
        CarOrder carOrder = DDTravelOrderStore.getOrder();
        if (carOrder != null) {
            pollTimeoutSeconds--;
            // The product is computed in int before widening, and 86,399,000 fits.
            long maxTimeThreshold = pollTimeoutSeconds * 1000;
            long pollIntervalTime = DDTravelConfigStore.getInstance().getOrderStatusIntervalTime()
                                   * 1000;
            long diffMaxTime = 1000;
            startPoll(maxTimeThreshold, pollIntervalTime, diffMaxTime);

            LogUtil.fi("maxTimeThreshold=" + maxTimeThreshold + ", diffMaxTime=" + diffMaxTime);

        }
    }

    private void startPoll(long timeThreshold, long intervalTime, long diffMaxTime) {
        // 开始轮询
        orderStatusPoller.registerOrderStatusPollCallback(orderStatusPollCallback);

        orderStatusPoller.startOrderStatusPoll(timeThreshold, intervalTime, diffMaxTime);
    }

    /**
     * Public, so callers outside this class can also end polling.
     */
    public void stopOrderStatusPoll() {
        LogUtil.fi("stopOrderStatusPoll");
        orderStatusPoller.stopOrderStatusPoll();
    }

    private boolean isPollerRunning() {
        return orderStatusPoller.checkPollerRunning();
    }

    /**
     * Push path: applies a pushed state directly to the stored order. For example, when status 2
     * arrives and the stored state is 1 on a non-booking order, status becomes 4, substatus
     * becomes 4003, the driver is copied, polling stops and the update event is posted.
     */
    private void onOrderStatusGot(NextOrderState orderState) {
        Log.e("lhm", "push doOrderStatusGot ...");
        if (orderState.isTimeout) {
            stopOrderStatusPoll();
            DiDiEventManager.getIntance().sendDiDiEvent("didi_event_order_status_timeout",
                new DiDiDefaultEvent());
        } else {
            LogUtil.fi("doOrderStatusGot status = " + orderState.status + " substatus = "
                       + orderState.subStatus);
            onDispatchLineupEvent(orderState, true);
            if (!dealBookingAssign(orderState, true)) {
                // Status 0 and negative values change nothing here; status 0 reaches this point
                // only when dealBookingAssign did not claim it.
                if (orderState.status > 0) {
                    if (orderStatusPoller.checkPollerRunning()) {
                        CarOrder carOrder = DDTravelOrderStore.getOrder();
                        if (carOrder != null) {
                            if (carOrder.orderState != null
                                && orderState.status == carOrder.orderState.status) {
                                return;
                            }
                            // Changes fields of the object returned by getOrder, and setOrder is
                            // not called on this path.
                            carOrder.orderState = orderState;
                            if (carOrder.isBooking()) {
                                carOrder.status = 1;
                            } else {
                                carOrder.status = 4;
                            }

                            // Only statuses 1, 2 and 3 set a substatus; any other positive status
                            // keeps the previous substatus.
                            switch (orderState.status) {
                                case 1:
                                    carOrder.substatus = 4001;
                                    break;
                                case 2:
                                    carOrder.substatus = 4003;
                                    break;
                                case 3:
                                    carOrder.substatus = 4006;
                                    break;
                                default:
                                    break;
                            }

                            carOrder.carDriver = orderState.driver;
                        }
                        // Polling stops and the event is posted even when no order is stored, as
                        // long as the poller was running.
                        stopOrderStatusPoll();
                        DiDiEventManager.getIntance().sendDiDiStickEvent(
                            "didi_event_update_order_state", new DiDiOrderStateEvent(orderState));
                    }

                }
            }

        }

    }

    /**
     * Returns true when a status-0 state moves substatus into or out of 7003, and callers then
     * skip their normal handling. Entering 7003 by push saves the order, stops polling and posts
     * booking success. Entering it over HTTP only runs queryOrderDetail, which confirms it through
     * status 7. Leaving 7003 saves the new substatus, stops polling and posts receive-assign. Any
     * other state, or a stopped poller, returns false.
     */
    private boolean dealBookingAssign(NextOrderState orderState, boolean isPush) {
        LogUtil.fi("dealBookingAssign >>>>>");
        if (orderState.status == 0 && orderStatusPoller.checkPollerRunning()) {
            CarOrder carOrder = DDTravelOrderStore.getOrder();
            if (carOrder != null && orderState != null) {
                LogUtil.fi("dealBookingAssign carOrder.substatus = " + carOrder.substatus
                           + " state.subStatus = " + orderState.subStatus);
                if (carOrder.substatus != 7003
                    && orderState.subStatus == 7003) {
                    if (isPush) {
                        carOrder.substatus = orderState.subStatus;
                        if (orderState.orderShowInfo != null
                            && orderState.orderShowInfo.bookingAssignInfo != null) {
                            // Only title and msg are overwritten, so other fields of an existing
                            // bookingAssignInfo are kept.
                            if (carOrder.bookingAssignInfo == null) {
                                carOrder.bookingAssignInfo = new BookingAssignInfo();
                            }
                            carOrder.bookingAssignInfo.title = orderState.orderShowInfo.bookingAssignInfo.title;
                            carOrder.bookingAssignInfo.msg = orderState.orderShowInfo.bookingAssignInfo.msg;
                        }
                        DDTravelOrderStore.setOrder(carOrder);
                        stopOrderStatusPoll();
                        DiDiEventManager.getIntance().sendDiDiEvent("didi_event_booking_assign_success",
                            new DiDiDefaultEvent());
                        return true;
                    } else {
                        queryOrderDetail();
                        return true;
                    }
                } else if (carOrder.substatus == 7003
                           && orderState.subStatus != 7003) {
                    carOrder.substatus = orderState.subStatus;
                    DDTravelOrderStore.setOrder(carOrder);
                    stopOrderStatusPoll();
                    DiDiEventManager.getIntance().sendDiDiEvent("didi_event_receive_assign_order",
                        new DiDiDefaultEvent());
                    return true;

                }
            }
        }
        return false;
    }

    /**
     * Runs for every state, whether or not the poller is running, and isPush tells receivers which
     * channel delivered the lineup data.
     */
    private void onDispatchLineupEvent(NextOrderState orderState, boolean isPush) {
        if (orderState == null) {
            LogUtil.fi("onDispatchLineupEvent orderState = null");
        } else if (orderState.orderShowInfo != null && orderState.orderShowInfo.lineupInfo != null) {
            DiDiEventManager.getIntance().sendDiDiEvent("didi_event_update_order_show", new LineupDataEvent(isPush, orderState.orderShowInfo.lineupInfo));
            LogUtil.fi(LogOutput.showOutputLog(orderState.orderShowInfo.lineupInfo, " onDispatchLineupEvent"));
        } else {
            LogUtil.fi("onDispatchLineupEvent orderState.orderShowInfo = null or orderState.orderShowInfo.lineupInfo = null");
        }
    }

    /**
     * Returns silently when there is no stored order or oid. Otherwise it requests full details
     * with a fixed versionid.
     */
    private void queryOrderDetail() {
        LogUtil.fi("onQueryOrderDetail ");
        // 发送网络指令
        CarOrder carOrder = DDTravelOrderStore.getOrder();
        if (carOrder == null || TextUtil.isEmpty(carOrder.oid)) {
            return;
        } else {
            final Map<String, Object> paramsterParams = new HashMap<String, Object>();
            paramsterParams.put("oid", carOrder.oid);
            paramsterParams.put("versionid", "37000");
            DTSDKRequest
                .getInstance(BizContext.getApplicationContext()).getOrderDetail(paramsterParams,
                new ResponseListener<NextHistoryOrder>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onSuccess(NextHistoryOrder t) {
                        handleOrderDetail(t);
                    }

                    // Builds a fresh CarOrder from the detail reply; a timed-out reply only posts
                    // the timeout event and returns before anything is built or stored.
                    public void handleOrderDetail(NextHistoryOrder t) {
                        super.onSuccess(t);
                        final int status = t.status;
                        LogUtil.fi("onQueryOrderDetail status : " + status);
                        if (t.isTimeout) {
                            DiDiEventManager.getIntance().sendDiDiEvent(
                                "didi_event_order_status_timeout", new DiDiDefaultEvent());
                            return;
                        }

                        final CarOrder order = new CarOrder();
                        order.oid = t.oid;
                        order.otype = t.otype;
                        order.productid = t.businessId;
                        // Any non-zero type is stored as 1 with the reply's departure time. For
                        // example, type 2 gives orderType 1, while type 0 gives orderType 0 and
                        // transportTime 0.
                        order.orderType = t.type == 0 ? 0 : 1;
                        order.share = t.share;
                        order.redRecord = t.redRecord;

                        if (t.type == 0) {
                            order.transportTime = 0;
                        } else {
                            order.transportTime = t.departureTime;
                        }
                        order.status = t.status;
                        order.substatus = t.substatus;
                        order.createTime = t.createTime;
                        order.arriveTime = t.arriveTime;
                        order.startChargeTime = t.startChargeTime;
                        order.finishTime = t.driverEndPriceTime;

                        order.disTrict = t.disTrict;
                        // A null tip becomes 0.
                        order.tip = t.tip != null ? Integer.valueOf(t.tip) : 0;

                        order.carDriver = t.driver;
                        // When carTypeModel is null, carLevel keeps the value a new CarOrder
                        // starts with.
                        if (t.carTypeModel != null) {
                            order.carLevel = t.carTypeModel;
                        }

                        order.mRealtimePriceCount = t.newRealtimeCount;
                        order.feeDetail = t.feeDetail;
                        order.payResult = t.payResult;

                        // flierModel
                        FlierFeature flierFeature = new FlierFeature();
                        flierFeature.carPool = (t.carPool);
                        LogUtil.fi("onGetOrderDetail t.carPool = " + t.carPool);

                        flierFeature.flierPoolStationModel = (t.flierPoolStationModel);
                        flierFeature.isPoolStation = (t.isPoolStation);
                        order.flierFeature = flierFeature;

                        order.isEvaluate = t.isEvaluate;
                        order.evaluateModel = t.carEvaluateModel;

                        order.prepareSCModel = t.prepareSCModel;
                        order.carCancelTrip = t.carCancelTrip;
                        order.pushTips = t.pushTips;
                        order.driverPayList = t.driverPayList;

                        // Addresses from the stored order win over the reply's addresses. srcTag
                        // is set only when the reply's addresses are used, and only when departure
                        // info is present.
                        CarOrder oldCarOrder = DDTravelOrderStore.getOrder();
                        if (oldCarOrder != null) {
                            order.startAddress = oldCarOrder.startAddress;
                            order.endAddress = oldCarOrder.endAddress;
                        } else {
                            order.startAddress = t.startAddress;
                            order.endAddress = t.endAddress;
                            if (t.departureAddressesAbout != null) {
                                order.startAddress.srcTag = t.departureAddressesAbout.chooseFSrctag;
                            }
                        }

                        order.isChartered = (t.isChartered);

                        order.comboInfo = t.comboData;

                        order.payType = t.payType;

                        // This rebuilt state is what the update event carries, and its status
                        // matches the one the switch below acts on.
                        final NextOrderState state = new NextOrderState();
                        state.driver = (t.driver);
                        state.status = (t.status);
                        state.getline = (t.getline);
                        state.position = (t.carPosition);
                        state.orderShowInfo = (t.orderShowInfo);
                        state.departureAddressesAbout = (t.departureAddressesAbout);

                        order.orderState = state;
                        order.bookingAssignInfo = (t.bookingAssignInfo);


                        // orderSource is carried over only when the stored and new oids match
                        // ignoring case.
                        if (order != null && oldCarOrder != null
                            && oldCarOrder.getOid() != null
                            && oldCarOrder.getOid().equalsIgnoreCase(order.getOid())) {
                            order.orderSource = oldCarOrder.orderSource;
                        }


                        // Nothing is saved or posted if polling stopped while the request was in
                        // flight. Statuses 1 and 4 save the order and post the update; 2 and 6
                        // stop polling and post a timeout without saving. Status 7 acts only for
                        // booking-assign orders, and any other status, such as 3, leaves the
                        // poller ticking.
                        if(isPollerRunning()){
                            switch (status) {
                                case 1:
                                case 4:
                                    DDTravelOrderStore.setOrder(order);
                                    stopOrderStatusPoll();
                                    DiDiEventManager.getIntance().sendDiDiEvent(
                                        "didi_event_update_order_state",
                                        new DiDiOrderStateEvent(state));
                                    break;
                                case 2:
                                case 6:
                                    stopOrderStatusPoll();
                                    DiDiEventManager.getIntance().sendDiDiEvent(
                                        "didi_event_order_status_timeout",
                                        new DiDiDefaultEvent());
                                    break;
                                case 7:
                                    if (order.isBookingAssign()) {
                                        DDTravelOrderStore.setOrder(order);
                                        stopOrderStatusPoll();
                                        DiDiEventManager.getIntance().sendDiDiEvent(
                                            "didi_event_booking_assign_success",
                                            new DiDiDefaultEvent());
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                });
        }
    }
}
