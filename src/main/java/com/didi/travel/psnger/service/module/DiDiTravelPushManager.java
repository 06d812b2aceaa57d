/*
 * Turns push-channel messages into DiDiEventManager events for the passenger's current order.
 * registerPushListener creates and registers five listeners with PushManager: common messages,
 * realtime price count, total fee detail, pay result and driver position. Most of them check the
 * pushed data against the order held in DDTravelOrderStore before posting. unregisterPushListener
 * removes them by type, so it needs no listener references.
 */
package com.didi.travel.psnger.service.module;

import com.didi.hotpatch.Hack;
import com.didi.travel.psnger.event.DiDiEventManager;
import com.didi.travel.psnger.log.LogOutput;
import com.didi.travel.psnger.model.event.DiDiCommonMsgEvent;
import com.didi.travel.psnger.model.event.DiDiDefaultEvent;
import com.didi.travel.psnger.model.event.DiDiPayResultEvent;
import com.didi.travel.psnger.model.event.DiDiRealtimePriceCountEvent;
import com.didi.travel.psnger.model.event.DiDiTotalFeeDetailCountEvent;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.DriverPosition;
import com.didi.travel.psnger.model.response.NextCommonPushMsg;
import com.didi.travel.psnger.model.response.NextPayResult;
import com.didi.travel.psnger.model.response.NextTotalFeeDetail;
import com.didi.travel.psnger.model.response.OrderRealtimePriceCount;
import com.didi.travel.psnger.net.PushManager;
import com.didi.travel.psnger.net.push.PushCallBackListener;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.didi.travel.psnger.utils.LogUtil;
import com.didi.travel.psnger.utils.TextUtil;

public class DiDiTravelPushManager {

    /**
     * This field and the next three stay null until registerPushListener runs, and each call
     * replaces them with new instances.
     */
    private PushCallBackListener<OrderRealtimePriceCount> realtimePriceCountListener;

    private PushCallBackListener<NextTotalFeeDetail> totalFeeDetailListener;

    private PushCallBackListener<NextPayResult> payResultListener;

    private PushManager.CommonMesssageListener commonMessageListener;

    public DiDiTravelPushManager() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Must run before any push events are expected. The driver position listener is registered
     * without being kept in a field.
     */
    public void registerPushListener() {
        commonMessageListener = new PushManager.CommonMesssageListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onMessageReceived(int what, String content) {
                // Every common message is forwarded unfiltered, with its what code and raw
                // content, and no order check is made.
                final NextCommonPushMsg nextCommonPushMsg = new NextCommonPushMsg(what, content);
                final DiDiCommonMsgEvent commonMsgEvent = new DiDiCommonMsgEvent(nextCommonPushMsg);
                DiDiEventManager.getIntance().sendDiDiEvent("didi_event_common_message", commonMsgEvent);
            }
        };
        PushManager.registerCommonMesssageListener(commonMessageListener);

        realtimePriceCountListener = new PushCallBackListener<OrderRealtimePriceCount>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onReceive(OrderRealtimePriceCount t) {
                handleRealtimePriceCount(t);

            }

            public void handleRealtimePriceCount(OrderRealtimePriceCount t) {
                LogUtil.fi("OrderRealtimePriceCount received");
                CarOrder carOrder = DDTravelOrderStore.getOrder();

                // Forwarded only when the stored order has a non-empty oid equal to the pushed
                // oid. Pushes for another order, or with no order stored, are dropped.
                if (carOrder != null && !TextUtil.isEmpty(carOrder.oid)
                    && carOrder.oid.equals(t.oid)) {
                    final DiDiRealtimePriceCountEvent realtimePriceCountEvent = new DiDiRealtimePriceCountEvent(
                        t);
                    DiDiEventManager.getIntance().
                        sendDiDiEvent("didi_event_get_realtime_price_count", realtimePriceCountEvent);
                }
            }
        };
        PushManager.registerOrderRealtimePriceCountListener(realtimePriceCountListener);

        totalFeeDetailListener = new PushCallBackListener<NextTotalFeeDetail>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onReceive(NextTotalFeeDetail t) {
                handleTotalFeeDetail(t);

            }

            public void handleTotalFeeDetail(NextTotalFeeDetail t) {
                LogUtil.fi(
                    "order underway service = car-flier receive total fee message");
                CarOrder carOrder = DDTravelOrderStore.getOrder();

                // Skipped while the stored order's status is 3. It also needs a non-empty oid, a
                // non-null message and a matching oid before the event is posted.
                if (carOrder != null && 3 != carOrder.status) {
                    String oid = carOrder.oid;
                    if (!TextUtil.isEmpty(oid) && t != null) {
                        if (TextUtil.isEmpty(oid) || oid.equals(t.oid)) {
                            final DiDiTotalFeeDetailCountEvent totalFeeDetailEvent = new DiDiTotalFeeDetailCountEvent(t);
                            DiDiEventManager.getIntance().
                                sendDiDiEvent("didi_event_get_total_feedetail", totalFeeDetailEvent);

                        }
                    }
                }
            }
        };
        PushManager.registerOrderTotalFeeDetailListener(totalFeeDetailListener);

        payResultListener = new PushCallBackListener<NextPayResult>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onReceive(NextPayResult t) {
                handlePayResult(t);

            }

            public void handlePayResult(NextPayResult t) {
                LogUtil.fi(LogOutput.showOutputLog(t,
                    "order underway service = car-flier receive pay result message"));
                CarOrder carOrder = DDTravelOrderStore.getOrder();

                // Passes when the oids match or when t is null; a null t clears payResult and
                // posts an event carrying null. The result is stored on the order before the event
                // goes out.
                if (carOrder != null
                    && (t == null || carOrder.oid.equals(t.oid))) {
                    carOrder.payResult = t;
                    final DiDiPayResultEvent payResultEvent = new DiDiPayResultEvent(t);
                    DiDiEventManager.getIntance()
                        .sendDiDiEvent("didi_event_get_pay_result", payResultEvent);
                }
            }
        };
        PushManager.registerPayResultMessageListener(payResultListener);

        PushManager.registerDriverPositionListener(new PushCallBackListener<DriverPosition>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onReceive(DriverPosition t) {
                handleDriverPosition(t);
            }

            public void handleDriverPosition(DriverPosition t) {
                CarOrder order = DDTravelOrderStore.getOrder();
                // The position is attached only when a driver is present, but the event is posted
                // whenever an order exists. The event carries no data, so receivers read the
                // position from the stored order.
                if (order != null) {
                    if (order.carDriver != null) {
                        order.carDriver.driverPosition = t;
                    }
                    DiDiEventManager.getIntance()
                        .sendDiDiEvent("didi_event_get_driver_position", new DiDiDefaultEvent());
                }
            }
        });
    }

    /**
     * Each unregister call is by message type, so listeners created by repeated
     * registerPushListener calls are all covered by these five calls.
     */
    public void unregisterPushListener() {
        PushManager.unregisterDriverPositionListener();
        PushManager.unregisterCommonMesssageListener();
        PushManager.unregisterOrderRealtimePriceCountListener();
        PushManager.unregisterOrderTotalFeeDetailListener();
        PushManager.unregisterPayResultMessageListener();
    }
}
