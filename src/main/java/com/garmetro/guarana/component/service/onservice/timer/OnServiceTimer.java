/*
 * Polls the current order while it is in service and passes changes to an IQueryOrderStatus
 * listener. startQueryOrderStatusTimer must run first, because it creates the background handler
 * and the fetch stack that every other method uses. Polling begins only through onPageStart or an
 * unfreeze. Each tick does one check on the UI thread and then schedules the next. A check either
 * queries the order state and then maybe the order detail, or goes straight to the detail, and at
 * most one detail request is in flight at a time.
 */
package com.garmetro.guarana.component.service.onservice.timer;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.didi.onecar.business.car.b.OrderDetailListener;
import com.didi.onecar.business.car.b.OrderDetailManager;
import com.didi.onecar.util.ScreenUtil;
import com.didi.sdk.push.tencent.TPushHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.NextHistoryOrder;
import com.didi.travel.psnger.model.response.NextOrderState;
import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.didi.travel.psnger.utils.LogUtil;
import com.garmetro.guarana.biz.CarOrderHelper;
import com.garmetro.guarana.net.CarRequest;

import java.util.Stack;

public class OnServiceTimer {

    /** 默认轮询的间隔 */
    private final int pollIntervalSeconds = 60;

    /** 推送未连接时的短轮询间隔 */
    private final int shortPollIntervalSeconds = 10;

    private final int millisPerSecond = 1000;

    /**
     * Message code for a scheduled check; removing it by this code cancels the pending tick.
     */
    private final int statusCheckMessage = 11;

    /**
     * Holds the in-flight detail request, so it is empty or has one entry; while it is non-empty,
     * new detail fetches are dropped and onPageStart does not poll.
     */
    private Stack<Object> pendingFetches;

    private Context context;

    private Handler handler;


    private HandlerThread handlerThread;

    private IQueryOrderStatus statusListener;

    /**
     * Set from each order-state response when its switch is off. checkOrderStatus returns before
     * querying while this is set, so nothing here clears it again.
     */
    private boolean serviceClosed = false;

    /**
     * False while frozen; freezeRequest(false) restarts polling only when this was false.
     */
    private boolean requestEnabled = true;

    public OnServiceTimer() {
    }

    /**
     * Creates the state but does not schedule a check; the first check comes from onPageStart or
     * from an unfreeze.
     */
    public void startQueryOrderStatusTimer(Context context, IQueryOrderStatus statusListener) {
        this.context = context;
        this.statusListener = statusListener;
        this.pendingFetches = new Stack<>();
        handlerThread = new HandlerThread("CHECK ORDER STATUS");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case statusCheckMessage:
                        // The background thread only times the delay. The check and the
                        // rescheduling run on the UI thread, so the next delay starts after this
                        // check is sent.
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                checkOrderStatus(OnServiceTimer.this.context);
                                scheduleStatusCheck();
                            }
                        });
                        break;
                }
            }
        };
    }

    /**
     * Clears any queued tick first, so at most one is pending. Example: push disconnected and
     * screen on gives 10 s, or 10000 ms; push connected or screen off gives 60 s.
     */
    private void scheduleStatusCheck() {
        handler.removeMessages(statusCheckMessage);
        Message m = Message.obtain();
        m.what = statusCheckMessage;
        int delaySeconds;
        LogUtil.e("ldx", "OnServiceTimer sendCheckStatusMessage " + TPushHelper.isConnected());
        if (TPushHelper.isConnected() || !ScreenUtil.isScreenOn(context)) {
            delaySeconds = pollIntervalSeconds;
        } else {
            delaySeconds = shortPollIntervalSeconds;
        }
        handler.sendMessageDelayed(m, delaySeconds * millisPerSecond);
    }

    /**
     * Drops the queued tick and quits the looper. The handler field is kept, so later calls still
     * reach it.
     */
    public void stopQueryOrderStatusTimer() {
        handler.removeMessages(statusCheckMessage);
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    public void freezeRequest(boolean freeze) {
        if (freeze) {
            requestEnabled = false;
            this.handler.removeMessages(statusCheckMessage);
        } else {
            // Repeated unfreezes do not reset the pending delay; only the change from frozen
            // starts a check cycle.
            if (!requestEnabled) {
                requestEnabled = true;
                scheduleStatusCheck();
            }
        }
    }

    public void onPageStart() {
        // A page start triggers an immediate check plus a new schedule, unless a detail fetch is
        // pending or polling is frozen.
        if ((pendingFetches == null || pendingFetches.empty()) && requestEnabled) {
            checkOrderStatus(context);
            scheduleStatusCheck();
        }
    }

    private void checkOrderStatus(Context context) {
        if (serviceClosed) {
            return;
        }

        CarOrder order = CarOrderHelper.getOrder();
        if (order == null) {
            return;
        }

        // Substatus 4006 skips the state query and fetches the detail with substatus handling. Any
        // other substatus asks for the order state first.
        if (4006 == order.substatus) {
            fetchOrderDetail(order.oid, false);
        } else {
            CarRequest.queryOrderStatus(context, order.oid, 2, orderStateListener);
        }
    }

    /**
     * Only onSuccess is handled, so a failed state query changes nothing, and the next tick simply
     * tries again.
     */
    private ResponseListener<NextOrderState> orderStateListener = new ResponseListener() {
        @Override
        public void onSuccess(BaseObject obj) {
            handleOrderState((NextOrderState) obj);
        }

        public void handleOrderState(NextOrderState orderState) {
            serviceClosed = orderState.switchOpen != 1;
            if (serviceClosed || orderState.isTimeout) {
                return;
            }
            CarOrder order = CarOrderHelper.getOrder();
            if (order == null) {
                return;
            }

            // Status 1 does nothing. Status 4 fetches the detail and tells substatuses apart. Any
            // other status fetches it with onlyCheckSubstatus true, so the listener gets only a
            // plain status-changed call.
            if (4 != orderState.status && 1 != orderState.status) {
                fetchOrderDetail(order.oid, true);
            } else if (4 == orderState.status) {
                fetchOrderDetail(order.oid, false);
            }
        }
    };

    /**
     * 获取订单详情.
     *
     * @param onlyCheckSubstatus 为 true 时不区分子状态，直接回调订单状态变化.
     */
    private void fetchOrderDetail(String oid, final boolean onlyCheckSubstatus) {
        // Either no timer was started or one detail request is still pending, so this fetch is
        // skipped rather than queued.
        if (pendingFetches == null || !pendingFetches.empty()) {
            return;
        }
        final Object pendingFetch =
                OrderDetailManager.getInstance().requestOrderDetail(context, oid, new OrderDetailListener() {

                    @Override
                    public void onSuccess(NextHistoryOrder response, CarOrder order) {
                        // The slot is freed before the listener runs, so a fetch the listener
                        // triggers is not blocked.
                        releasePendingFetch();
                        if (null == statusListener) {
                            return;
                        }
                        // Example: status 4 with substatus 4006 sends only a price update and
                        // leaves the stored order as it is. Status 4 with another substatus stores
                        // the order and reports the substatus change. Any other status, or
                        // onlyCheckSubstatus true, stores the order and reports a plain status
                        // change.
                        if (!onlyCheckSubstatus && 4 == order.status) {
                            if (4006 == order.substatus) {
                                statusListener.onUpdateOrderRealtimePrice(order, order.mRealtimePriceCount);
                            } else {
                                DDTravelOrderStore.setOrder(order);
                                statusListener.onOrderSubstatusChanged(order);
                            }
                        } else {
                            DDTravelOrderStore.setOrder(order);
                            statusListener.onOrderStatusChanged();
                        }
                    }

                    @Override
                    public void onTimeout(NextHistoryOrder order) {
                        // Timeout, error and failure only free the slot, so the next tick can
                        // fetch again.
                        releasePendingFetch();
                    }

                    @Override
                    public void onError(NextHistoryOrder order) {
                        releasePendingFetch();
                    }

                    @Override
                    public void onFail(NextHistoryOrder order) {
                        releasePendingFetch();
                    }
                });
        pendingFetches.add(pendingFetch);
    }

    /**
     * Tolerates an empty or missing stack, so extra completions do nothing.
     */
    private void releasePendingFetch() {
        if (null == pendingFetches || pendingFetches.isEmpty()) {
            return;
        }
        pendingFetches.pop();
    }
}
