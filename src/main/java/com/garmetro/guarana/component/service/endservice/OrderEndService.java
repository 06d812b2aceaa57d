/*
 * Presenter for the trip-end stage, which reads the order from a shared store or from its
 * arguments. onAdd reads the order source and an order from the arguments, puts that order into
 * DDTravelOrderStore when the store is empty, and then subscribes three bus listeners and a
 * pay-result receiver only if an order exists. onRemove unsubscribes them. A pay result for the
 * current order sets its status to 3 and publishes the result. onActivityResult then uses status 3
 * to open the evaluation entrance. Back presses reset the shared stores and leave the page, either
 * one step back or to the root, depending on orderSource.
 */
package com.garmetro.guarana.component.service.endservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.business.car.support.CarConstants;
import com.didi.onecar.business.car.support.PayChannelStore;
import com.didi.onecar.component.service.presenter.ServicePresenter;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.NotificationHelper;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.ScreenUtil;
import com.didi.onecar.data.home.FormStore;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.travel.psnger.event.DiDiEventManager;
import com.didi.travel.psnger.log.LogOutput;
import com.didi.travel.psnger.model.event.DiDiDefaultEvent;
import com.didi.travel.psnger.model.event.DiDiPayResultEvent;
import com.didi.travel.psnger.model.event.PayResultEvent;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.NextPayResult;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.garmetro.guarana.R;
import com.garmetro.guarana.biz.CarOrderHelper;
import com.garmetro.guarana.component.service.position.PositionService;

public class OrderEndService extends ServicePresenter {
    
    /**
     * onActivityResult acts only on results with this request code and RESULT_OK.
     */
    private static final int payRequestCode = 1;
    
    /**
     * Read from "param_order_source" in onAdd, with 0 as the default; a value of 1 makes
     * onBackPressed call goBack, and any other value returns to the root with a tab switch.
     */
    private int orderSource = 0;
    /**
     * Order handed in through the arguments; getCurrentOrder falls back to it whenever
     * CarOrderHelper returns no order.
     */
    private CarOrder pendingOrder;
    
    /**
     * Registered under "didi_event_get_pay_result" in registerListeners and removed in
     * unregisterListeners.
     */
    private DiDiEventManager.DiDiEventReceiver<DiDiPayResultEvent> payResultReceiver = new DiDiEventManager.DiDiEventReceiver<DiDiPayResultEvent>() {
        @Override
        public void onReceive(String messageId, DiDiPayResultEvent obj) {
            handlePayResult(messageId, obj);
        }
    
        public void handlePayResult(String messageId, DiDiPayResultEvent obj) {
            Logger2.info("order end service = car-flier receive pay result message");
            // Events without a payResult are ignored completely, including the position service
            // start below.
            if (obj != null && obj.payResult != null) {
                NextPayResult payResult = obj.payResult;
                CarOrder order = getCurrentOrder();
                if (order != null) {
                    // A result whose oid differs from the current order returns before anything is
                    // changed, so a result for another order leaves this one untouched.
                    if (payResult == null || !order.oid.equals(payResult.oid)) {
                        return;
                    }
                    // Status 3 is what onActivityResult checks before it publishes the evaluation
                    // event.
                    order.status = 3;
                    order.payResult = payResult;
                
                    PayResultEvent event = new PayResultEvent();
                    event.payResultStatus = 10;
                
                    mView.showLoading(true);
                    NotificationHelper.cancelNotification(mContext);
                    doPublish("event_pay_result_got", event);
                    EventBus2.getInstance().send("im_close_session");
                }
    
                // This log runs even when there is no current order; only the block above requires
                // one.
                Logger2.info(LogOutput.showOutputLog(payResult, "order end service = car-flier receive pay result message"));
    
                // 收到支付结果后启动定位服务
                try {
                    // The position service is started only when the screen is on and an order
                    // exists. It gets the order id and business=true as extras. Any exception here
                    // is swallowed, so the pay handling above stays in effect.
                    if (ScreenUtil.isScreenOn(mContext) && order != null) {
                        Intent intent = new Intent(mContext, PositionService.class);
                        intent.putExtra("oid", order.oid);
                        intent.putExtra("business", true);
                        mContext.startService(intent);
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
    };
    
    /**
     * Reacts to "event_order_has_paid" by showing the loading state only.
     */
    EventBus2.EventListener2<EventBus2.Event> hasPaidListener = new EventBus2.EventListener2<EventBus2.Event>() {
        @Override
        public void onEvent(String messageId, EventBus2.Event obj) {
            handleOrderPaid(messageId, obj);
        }
        
        public void handleOrderPaid(String messageId, EventBus2.Event obj) {
            mView.showLoading(true);
        }
    };
    
    EventBus2.EventListener2<EventBus2.Event> cancelRecallListener = new EventBus2.EventListener2<EventBus2.Event>() {
        @Override
        public void onEvent(String messageId, EventBus2.Event obj) {
            handleCancelRecall(messageId, obj);
        }
        
        // Fills the form store from the current order, returns to the root, then clears the shared
        // order. The form is filled first, while the order is still available.
        public void handleCancelRecall(String messageId, EventBus2.Event obj) {
            NotificationHelper.cancelNotification(mContext);
    
            CarOrder order = getCurrentOrder();
            if (order != null) {
                String content = getOrderHint(order);
                CarOrderHelper.fillFormStore(content, order);
        
                goBackRoot();
                DDTravelOrderStore.setOrder(null);
            }
        }
    };
    
    EventBus2.EventListener2<EventBus2.Event> backToRootListener = new EventBus2.EventListener2<EventBus2.Event>() {
        @Override
        public void onEvent(String messageId, EventBus2.Event obj) {
            handleBackToRoot(messageId, obj);
        }
        
        // Routes the bus message through the same path as a hardware back press; the null type is
        // not read by onBackPressed.
        public void handleBackToRoot(String messageId, EventBus2.Event obj) {
            Logger2.debug(" receiver backToRoot mssage ");
            onBackPressed(null);
        }
    };

    public OrderEndService(Context context) {
        super(context);
    }
    
    @Override
    protected void onAdd(Bundle arguments) {
        super.onAdd(arguments);
        // arguments must be non-null, since it is read directly.
        orderSource = arguments.getInt("param_order_source", 0);
        pendingOrder = (CarOrder) arguments.getSerializable("param_order_bean");
        // Runs before registerListeners, so the argument order is already in the shared store when
        // listeners decide whether to subscribe.
        restoreOrder(arguments);
        registerListeners();
    }
    
    private void registerListeners() {
        CarOrder order = getCurrentOrder();
        // With no order from either source, nothing is subscribed, no title is set and nothing is
        // tracked.
        if (order != null) {
            subscribe("event_order_has_paid", hasPaidListener);
            subscribe("event_cancel_trip_recall_order", cancelRecallListener);
            subscribe("event_back_to_root", backToRootListener);
    
            DiDiEventManager.getIntance().registerEventReceiver("didi_event_get_pay_result", payResultReceiver);
    
            showTitle(order);
            // Records an exposure event keyed by the order id.
            EventTracker.track("Brazil_endTrip_sw", "g_OrderId", order.getOid());
        }
    }
    
    @Override
    protected void onRemove() {
        super.onRemove();
        unregisterListeners();
    }
    
    private void restoreOrder(Bundle bundle) {
        // An order already in the shared store takes precedence; the argument order is written
        // only into an empty store.
        if (getCurrentOrder() == null) {
            CarOrder order = pendingOrder;
            if (order != null) {
                DDTravelOrderStore.setOrder(order);
            }
        }
    }
    
    private void unregisterListeners() {
        unsubscribe("event_cancel_trip_recall_order", cancelRecallListener);
        unsubscribe("event_order_has_paid", hasPaidListener);
        unsubscribe("event_back_to_root", backToRootListener);
    
        DiDiEventManager.getIntance().unregisterEventReceiver("didi_event_get_pay_result", payResultReceiver);
    }
    
    private void showTitle(CarOrder order) {
        mView.setTitle(ResourcesHelper.getString(mContext, R.string.car_title_endservice));
    }

    private boolean isOrderActive() {
        CarOrder order = getCurrentOrder();
        return order != null;
    }
    
    // region getter & setter
    private CarOrder getCurrentOrder() {
        // Prefers the shared order. Because pendingOrder is never cleared, a store emptied
        // elsewhere (for example by setOrder(null)) gets pendingOrder written back on the next
        // call.
        CarOrder order = CarOrderHelper.getOrder();
        if (order == null && pendingOrder != null) {
            order = pendingOrder;
            DDTravelOrderStore.setOrder(pendingOrder);
        }
        return order;
    }
    
    private String getOrderHint(CarOrder order) {
        return "";
    }
    
    // endregion
    
    // region pay
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, a result with requestCode 1 and RESULT_OK is handled; requestCode 2, or a
        // cancelled result, only reaches super.
        if (requestCode == payRequestCode && resultCode == Activity.RESULT_OK) {
            CarOrder order = getCurrentOrder();
            if (order != null) {
                // Drops the charge dissent entry, message and infos from the fee detail once
                // payment has returned successfully.
                if (order != null && order.feeDetail != null) {
                    order.feeDetail.chargeDissentEnter = null;
                    order.feeDetail.chargeDissentExtMsg = null;
                    order.feeDetail.chargeDissentInfos = null;
                    Logger2.log("clear result charge dissent");
                }
    
                // Only an order marked paid (status 3) moves on to the evaluation entrance and
                // closes the IM session.
                if (3 == order.status) {
                    doPublish("end_service", "event_goto_evaluate_entrance_with_operation_panel");
                    EventBus2.getInstance().send("im_close_session");
                }
            }
        }
    }

    // endregion
    
    @Override
    protected boolean onBackPressed(IPresenter.BackType type) {
        // getCurrentOrder is null only when both the store and pendingOrder are empty. Any
        // non-null order takes the second branch, since isOrderActive makes the same check. Both
        // branches return true, so the back press is always consumed.
        if (getCurrentOrder() == null) {
            FormStore.getInstance().reset();
            PayChannelStore.getInstance().reset();
            NotificationHelper.cancelNotification(mContext);
    
            // Both branches switch CarConstants.enabled off before leaving the page.
            CarConstants.enabled = false;
    
            goBackToRootSwitchTab();
            sendUnregisterMessage();
        } else if (isOrderActive()) {
            FormStore.getInstance().reset();
            CarConstants.enabled = false;
            // Clears the shared order before navigating; pendingOrder is left as it is.
            DDTravelOrderStore.setOrder(null);
            PayChannelStore.getInstance().reset();
            NotificationHelper.cancelNotification(mContext);
    
            sendUnregisterMessage();
            // orderSource 1 goes back one step; for example, the default 0 goes to the root and
            // switches tab.
            if (orderSource == 1) {
                goBack();
            } else {
                goBackToRootSwitchTab();
            }
        }
        return true;
    }
    
    private void goBackToRootSwitchTab() {
        // The "param_switch_tab" flag is passed to goBackRoot as a serializable true.
        Bundle bundle = new Bundle();
        bundle.putSerializable("param_switch_tab", true);
        goBackRoot(bundle);
    }
    
    private void sendUnregisterMessage() {
        // Broadcasts a default event under "didi_event_unregister_message" through the DiDi event
        // manager.
        DiDiEventManager.getIntance().sendDiDiEvent("didi_event_unregister_message",
                new DiDiDefaultEvent());
    }
}
