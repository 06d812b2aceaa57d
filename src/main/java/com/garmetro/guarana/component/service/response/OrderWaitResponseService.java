/*
 * Drives the wait-for-response stage of a car order. When added, it takes the order from the
 * bundle, makes sure an order is in the store, and starts a status poller bounded by the remaining
 * wait time. Each poll tick refreshes the map's wait time and a progress notification.
 * Order-state, timeout and common-push events from DiDiEventManager end or relay the wait: a state
 * change forwards to the on-service screen, and a timeout shows a notice and goes back. Removal
 * stops polling, unregisters the receivers and cancels the notification; the class also sends
 * cancel-order requests and reports their outcome.
 */
package com.garmetro.guarana.component.service.response;

import android.content.Context;
import android.os.Bundle;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.component.service.RequestServiceAction;
import com.didi.onecar.component.service.base.BaseService;
import com.didi.onecar.component.service.model.ServiceActionResult;
import com.didi.onecar.business.car.notification.CarNotifier;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.NotificationHelper;
import com.didi.onecar.util.ScreenUtil;
import com.didi.onecar.util.SpanUtil;
import com.didi.onecar.util.StringUtils;
import com.didi.onecar.template.onservice.OnServiceFragment;
import com.didi.sdk.push.tencent.TPushHelper;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.ToastHelper;
import com.didi.travel.psnger.event.DiDiEventManager;
import com.didi.travel.psnger.model.event.CancelOrderEvent;
import com.didi.travel.psnger.model.event.DiDiCommonMsgEvent;
import com.didi.travel.psnger.model.event.DiDiDefaultEvent;
import com.didi.travel.psnger.model.event.DiDiOrderStateEvent;
import com.didi.travel.psnger.model.event.UpdateWaitTimeEvent;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.didi.travel.psnger.service.module.poll.BaseOrderStatusPoller;
import com.didi.travel.psnger.service.module.poll.adapter.OrderStatusPollCallbackAdapter;
import com.didi.travel.psnger.service.module.poll.impl.DefaultOrderStatusPoller;
import com.didi.travel.psnger.store.DDTravelConfigStore;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.garmetro.guarana.R;
import com.garmetro.guarana.biz.CarOrderHelper;
import com.garmetro.guarana.net.CarRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 等待响应中的通知
 */
public class OrderWaitResponseService extends BaseService {

    /**
     * Order passed in the bundle under "param_order_bean"; getCurrentOrder falls back to it, and
     * writes it to the store, when CarOrderHelper has no order.
     */
    private CarOrder order;

    /**
     * Total wait in seconds (86400); beginPolling reduces this field in place, so afterwards it
     * holds the remaining seconds.
     */
    private int maxWaitTime = 24 * 60 * 60; // 缺省1天
    private BaseOrderStatusPoller orderStatusPoller; // 状态轮询器
    /**
     * A fresh result is created for each cancel request and filled in by that request's callbacks
     * before it is dispatched.
     */
    private ServiceActionResult cancelOrderResult;

    public OrderWaitResponseService(Context context) {
        super(context);
    }

    /**
     * The poller is created only here, from onAdd, so stopOrderPoll and startOrderPoll expect
     * onAdd to have run first.
     */
    private void createPoller() {
        orderStatusPoller = new DefaultOrderStatusPoller();
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        order = (CarOrder) bundle.getSerializable("param_order_bean");

        //将当前订单放如ordercenter
        saveOrderToStore(bundle);
        //订单状态轮询请求
        createPoller();
        // Polling starts after the store step, so getCurrentOrder inside beginPolling can already
        // see an order.
        beginPolling(bundle);
    }

    @Override
    protected void onCancelOrderRequestAction(Object msg) {
        super.onCancelOrderRequestAction(msg);
        // Reads the order from CarOrderHelper directly, without the bundle fallback; if it is
        // null, no request is sent and no result is dispatched.
        final CarOrder carOrder = CarOrderHelper.getOrder();
        if (carOrder != null) {
            final String orderId = carOrder.getOid();
            cancelOrderResult = new ServiceActionResult();
            CarRequest.cancelOrder(mContext, new ResponseListener<BaseObject>() {

                @Override
                public void onSuccess(BaseObject obj) {
                    super.onSuccess(obj);
                    DiDiEventManager.getIntance().sendDiDiEvent("didi_event_cancel_order",
                            new CancelOrderEvent());
                    // Status codes used here: 0 on success, 1 on onFail, 2 on onError.
                    cancelOrderResult.setStatus(0);
                }

                @Override
                public void onError(BaseObject obj) {
                    super.onError(obj);
                    cancelOrderResult.setStatus(2);
                    reportCancelFailure(-1, orderId);
                }

                @Override
                public void onFail(BaseObject obj) {
                    super.onFail(obj);
                    cancelOrderResult.setStatus(1);
                    reportCancelFailure(obj.getErrorCode(), orderId);
                }

                @Override
                public void onFinish(BaseObject obj) {
                    super.onFinish(obj);
                    cancelOrderResult.setResponse(obj);
                    // Dispatches whatever status the result holds at this point, together with the
                    // raw response.
                    dispatchActionResponseEvent(RequestServiceAction.CancelOrder, cancelOrderResult);
                }
            });
        }
    }

    private void reportCancelFailure(int errorCode, String orderId) {
        Map<String, Object> params = new HashMap<String, Object>();
        // A negative code is logged as the string "fail". For example, onError passes -1 and gets
        // type "fail", while onFail with code 1010 logs type 1010.
        if (errorCode < 0) {
            params.put("type", "fail");
        } else {
            params.put("type", errorCode);
        }
        params.put("g_OrderId", orderId);
        EventTracker.trackEventWithParams("Brazil_cancelorder_fail", params);
    }

    /**
     * 将当前订单放如ordercenter 同一订单只在ordercenter中存在一份
     */
    private void saveOrderToStore(Bundle bundle) {
        if (getCurrentOrder() == null && order != null) {
            DDTravelOrderStore.setOrder(order);
        }
    }

    /**
     * 订单状态轮询请求
     */
    private void beginPolling(Bundle bundle) {
        int offsetTime = 0;
        long maxTimeThreshold, frequencyTime, diffMaxTime;

        CarOrder carOrder = getCurrentOrder();
        if (carOrder != null) {
            int orderSource = bundle.getInt("param_order_source", 0);

            // Only sources 1 and 2 have their wait shortened by the time already passed since the
            // order was created; other sources get the full wait.
            if (2 == orderSource || 1 == orderSource) {
                // 轮询超时门限值 =  剩余可执行超时 时间
                long curTime = System.currentTimeMillis();
                long createTime = carOrder.createTime;
                // Elapsed seconds since creation. Example: an order created 600 s ago gives
                // offsetTime 600.
                offsetTime = (int) (curTime - createTime) / (1000);
                // An elapsed time that is negative or longer than the whole wait is treated as 0,
                // so the full wait applies.
                offsetTime = (offsetTime > maxWaitTime || offsetTime < 0) ? 0 : offsetTime;
                // With offsetTime 600, maxWaitTime becomes 86400 - 600 = 85800 s.
                maxWaitTime -= offsetTime;
            }

            // Example: 85800 s becomes 85,800,000 ms; diffMaxTime below becomes 600,000 ms.
            maxTimeThreshold = maxWaitTime * 1000;// 可轮询轮询的最大时间限制
            // The configured interval is multiplied by 1000, the same seconds-to-milliseconds
            // scaling used for the other two arguments.
            frequencyTime = DDTravelConfigStore.getInstance().getOrderStatusIntervalTime() * 1000;// 轮询间隔
            diffMaxTime = offsetTime * 1000;// 已超时时间

            startOrderPoll(maxTimeThreshold, frequencyTime, diffMaxTime);// 注册轮询
            Logger2.logWithTag("pjr", "OrderWaitResponseService ... start Poll " + maxTimeThreshold + " frequencyTime " +
                    frequencyTime + " diffMaxTime " + diffMaxTime);
            Logger2.logDetail("maxTimeThreshold=" + maxTimeThreshold + ", diffMaxTime=" + diffMaxTime);
            // Shows the waiting notification right away with a zero wait time, before the poller's
            // first UI update.
            notifyWaitTip("00:00");
        }
    }

    DiDiEventManager.DiDiEventReceiver<DiDiOrderStateEvent> orderStateReceiver = new DiDiEventManager.DiDiEventReceiver<DiDiOrderStateEvent>() {
        @Override
        public void onReceive(String key, DiDiOrderStateEvent msg) {
            onOrderStateChanged(key, msg);
        }

        // Any order-state update ends the wait as a pickup, not a timeout, and then clears the
        // sticky order-state event after handling it.
        public void onOrderStateChanged(String key, DiDiOrderStateEvent msg) {
            //删除所有轮询接收到的订单状态
            dispatchWaitResult(false);
            DiDiEventManager.getIntance().removeDiDiStickEvent("didi_event_update_order_state");
        }
    };

    DiDiEventManager.DiDiEventReceiver<DiDiDefaultEvent> orderTimeoutReceiver = new DiDiEventManager.DiDiEventReceiver<DiDiDefaultEvent>() {
        @Override
        public void onReceive(String key, DiDiDefaultEvent defaultEvent) {
            onOrderStatusTimeout(key, defaultEvent);
        }

        // A poll timeout ends the wait through the timeout path, which leaves the wait page.
        public void onOrderStatusTimeout(String key, DiDiDefaultEvent defaultEvent) {
            //轮询超时
            dispatchWaitResult(true);
        }
    };

    /**
     * 接收推送的通用消息
     */
    DiDiEventManager.DiDiEventReceiver<DiDiCommonMsgEvent> commonMessageReceiver = new DiDiEventManager.DiDiEventReceiver<DiDiCommonMsgEvent>() {
        @Override
        public void onReceive(String key, DiDiCommonMsgEvent msg) {
            onCommonMessage(key, msg);
        }

        // Relays the push payload unchanged onto EventBus2 under "event_common_message_received".
        public void onCommonMessage(String key, DiDiCommonMsgEvent msg) {
            Logger2.log("tkw >>>commonMsgEventDiDiEventReceiver>>>>>");
            //推送消息
            EventBus2.getInstance().post("event_common_message_received", msg.commonPushMsg);
        }
    };

    /**
     * 注册所有事件监听器
     */
    private void registerReceivers() {
        // The three keys here must match the ones in unregisterReceivers, so the same receivers
        // are removed on release.
        DiDiEventManager.getIntance().registerEventReceiver("didi_event_update_order_state", orderStateReceiver);
        DiDiEventManager.getIntance().registerEventReceiver("didi_event_order_status_timeout", orderTimeoutReceiver);
        DiDiEventManager.getIntance().registerEventReceiver("didi_event_common_message", commonMessageReceiver);
    }

    /**
     * 注销所有监听器
     */
    private void unregisterReceivers() {
        DiDiEventManager.getIntance().unregisterEventReceiver("didi_event_update_order_state", orderStateReceiver);
        DiDiEventManager.getIntance().unregisterEventReceiver("didi_event_order_status_timeout", orderTimeoutReceiver);
        DiDiEventManager.getIntance().unregisterEventReceiver("didi_event_common_message", commonMessageReceiver);
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        releaseWait();
    }

    /**
     * 结束轮询请求，释放请求资源
     */
    private void releaseWait() {
        stopOrderPoll();
        unregisterReceivers();
        //撤消消息
        NotificationHelper.cancelNotification(mContext);
    }


    /**
     * Poller callbacks: one logs a tracking event when a status message is sent over the network
     * while the push connection is down, and one pushes each wait-time tick to the map and the
     * notification.
     */
    private OrderStatusPollCallbackAdapter pollCallback = new OrderStatusPollCallbackAdapter() {
        @Override
        public void onSendOrderStatusMessageByNet(int statusCode) {
            //tpush连接检测
            if (!TPushHelper.isConnected()) {
                EventTracker.trackEvent("noticeCard_queuepush_fail");
            }
            Logger2.log("tkw onSendOrderStatusMessageByNet>>>");
        }

        @Override
        public void onNotifyUpdateUI(int intWaitTime, String strWaitTime) {
            updateWaitTimeUi(intWaitTime, strWaitTime);
            notifyWaitTip(strWaitTime);
            Logger2.log("tkw onNotifyUpdateUI>>>");
        }
    };

    /**
     * 开始状态轮询，接收状态广播
     */
    private void startOrderPoll(long maxTimeThreshold, long frequencyTime, long diffMaxTime) {
        // Receivers are registered before the poller starts, so no state or timeout event sent
        // once polling begins is missed.
        registerReceivers();
        orderStatusPoller.registerOrderStatusPollCallback(pollCallback);
        orderStatusPoller.startOrderStatusPoll(maxTimeThreshold, frequencyTime, diffMaxTime);
    }

    /**
     * 停止状态轮询
     */
    private void stopOrderPoll() {
        orderStatusPoller.stopOrderStatusPoll();
    }

    private void dispatchWaitResult(boolean isExitWaitPage) {
        Logger2.logDetail("tkw >>>>>dispatchOrderStatusEvent>>>>" + isExitWaitPage);
        //删除等待页的消息
        NotificationHelper.cancelNotification(mContext);
        // Both outcomes cancel the waiting notification and stop polling before acting; the
        // receivers stay registered until onRemove.
        stopOrderPoll();

        if (isExitWaitPage) {
            // On a timeout, the notice is a toast when the screen is on and a system notification
            // otherwise; then the page is left and the stored order cleared.
            if (ScreenUtil.isScreenOn(mContext)) {
                ToastHelper.showShortInfo(mContext, R.string.car_wait_rsp_timeout);
            } else {
                NotificationHelper.showNotification(mContext, ResourcesHelper.getString(mContext, R.string.car_noti_default_title),
                        ResourcesHelper.getString(mContext, R.string.car_wait_rsp_timeout));
            }
            exitWaitPage();
        } else {
            //被抢单
            CarOrder carOrder = getCurrentOrder();
            Logger2.logDetail("tkw >>>>>carOrder>>>>" + carOrder);
            if (carOrder != null) {
                // Before moving on, the operation model and the will-wait info are cleared from
                // the order. The driver pickup is then announced, and the on-service page opens
                // with the map and without a back button.
                carOrder.mOperationModel = null;
                if (carOrder.flierFeature != null) {
                    carOrder.flierFeature.willWaitInfo = null;
                }
                CarNotifier.getInstance().notifyPickUp(mContext, carOrder.carDriver, "");

                Bundle bundle = new Bundle();
                bundle.putBoolean("BUNDLE_KEY_MAP_NEED", true);
                bundle.putBoolean("extra_on_service_show_back_button", false);
                forward(OnServiceFragment.class, bundle);
            }
        }
    }

    private void updateWaitTimeUi(int intWaitTime, String strWaitTime) {
        UpdateWaitTimeEvent event = new UpdateWaitTimeEvent();
        event.intWaitTime = intWaitTime;
        event.strWaitTime = strWaitTime;
        // The map side receives both the numeric and the formatted wait time through one event.
        EventBus2.getInstance().post("event_map_update_wait_time", event);
    }

    private void notifyWaitTip(String strWaitTime) {
        //更新等待中的通知
        CarOrder currentOrder = getCurrentOrder();
        // No waiting notification is shown for SUBSTATUS_BOOKING_ASSIGNED.
        if (currentOrder != null && currentOrder.substatus != CarOrder.SUBSTATUS_BOOKING_ASSIGNED) {
            // Any exception while building the notification, such as from a null carLevel, is
            // printed and the notification is skipped. An empty tab name also skips it.
            try {
                String titleStr = BusinessHelper.getSecondTabName(currentOrder.productid, currentOrder.carLevel.getCarTypeId());
                if (!StringUtils.isEmpty(titleStr)) {

                    String title = ResourcesHelper.getString(mContext,
                            R.string.car_notify_wait_title, titleStr);
                    String tip = mContext.getString(R.string.car_wait_rsp_al_tip, strWaitTime);

                    NotificationHelper.showStyledNotification(mContext, title,
                            SpanUtil.buildHighlight(mContext, tip), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onDialogAction(int dialogId, int action) {
        super.onDialogAction(dialogId, action);
        // Only the station-timeout dialog with action 2 is handled here: it is dismissed and the
        // wait page is left; other dialogs and actions get only the base handling.
        if (WaitRspDialogID.DIALOG_ID_STATION_TIMEOUT == dialogId) {
            if (2 == action) {
                dismissDialog(WaitRspDialogID.DIALOG_ID_STATION_TIMEOUT);
                exitWaitPage();
            }
        }
    }

    private void exitWaitPage() {
        goBack();
        // Runs after goBack and clears the stored order. getCurrentOrder can still restore the
        // bundle order if CarOrderHelper then returns null.
        DDTravelOrderStore.setOrder(null);
    }

    /**
     * 获取当前订单
     */
    private CarOrder getCurrentOrder() {
        // Prefers the order from CarOrderHelper. If it is missing and a bundle order exists, that
        // order is returned and written to DDTravelOrderStore, so later calls see a stored order.
        CarOrder order = CarOrderHelper.getOrder();
        if (order == null && this.order != null) {
            order = this.order;
            DDTravelOrderStore.setOrder(order);
        }
        return order;
    }

}
