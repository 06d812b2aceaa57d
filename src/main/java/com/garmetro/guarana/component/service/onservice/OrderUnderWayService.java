/*
 * Drives the passenger's in-trip screen for one ride order and keeps that order's status and
 * substatus fields in step with incoming events. onAdd takes an order from the bundle and puts it
 * in the order store if the store is empty. registerAll then hooks five DiDiEventManager receivers
 * and three EventBus2 subscriptions and, when an order exists, starts an OnServiceTimer with this
 * object as its IQueryOrderStatus callback. Push messages, realtime price, fee detail and pay
 * result events change the current order in place, then forward to CancelServiceFragment or
 * EndServiceFragment or republish the message for other components. onRemove must undo exactly
 * what registerAll set up.
 */
package com.garmetro.guarana.component.service.onservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.one.login.LoginFacade;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.dialog.AlertDialogInfo;
import com.didi.onecar.base.dialog.GuideDialogInfo;
import com.didi.onecar.base.dialog.LoadingDialogInfo;
import com.didi.onecar.business.car.b.OrderDetailListener;
import com.didi.onecar.business.car.b.OrderDetailManager;
import com.didi.onecar.business.car.notification.CarNotifier;
import com.didi.onecar.business.car.support.CarConstants;
import com.didi.onecar.business.car.support.PayChannelStore;
import com.didi.onecar.component.service.presenter.BaseDriverBarView;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.IMHelper;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.NotificationHelper;
import com.didi.onecar.util.PreferenceStore;
import com.didi.onecar.util.PriceFormatter;
import com.didi.onecar.util.ScreenUtil;
import com.didi.onecar.util.SpanUtil;
import com.didi.onecar.util.StringUtils;
import com.didi.onecar.data.home.FormStore;
import com.didi.onecar.template.endservice.CancelServiceFragment;
import com.didi.onecar.template.endservice.EndServiceFragment;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.Utils;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.webview.WebViewModel;
import com.didi.travel.psnger.event.DiDiEventManager;
import com.didi.travel.psnger.global.ActivityFinishCollection;
import com.didi.travel.psnger.log.LogOutput;
import com.didi.travel.psnger.model.CarTypeModel;
import com.didi.travel.psnger.model.event.CreateOrderEvent;
import com.didi.travel.psnger.model.event.DiDiCommonMsgEvent;
import com.didi.travel.psnger.model.event.DiDiDefaultEvent;
import com.didi.travel.psnger.model.event.DiDiPayResultEvent;
import com.didi.travel.psnger.model.event.DiDiRealtimePriceCountEvent;
import com.didi.travel.psnger.model.event.DiDiTotalFeeDetailCountEvent;
import com.didi.travel.psnger.model.response.CarCancelTrip;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.ChangeDriverResult;
import com.didi.travel.psnger.model.response.NextCommonPushMsg;
import com.didi.travel.psnger.model.response.NextHistoryOrder;
import com.didi.travel.psnger.model.response.NextPayResult;
import com.didi.travel.psnger.model.response.NextTotalFeeDetail;
import com.didi.travel.psnger.model.response.OrderRealtimePriceCount;
import com.didi.travel.psnger.model.response.PrepareSCModel;
import com.didi.travel.psnger.model.response.ReAssignDriverResult;
import com.didi.travel.psnger.store.DDTravelConfigStore;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.didi.travel.psnger.utils.JsonUtil;
import com.garmetro.guarana.R;
import com.garmetro.guarana.biz.CarOrderHelper;
import com.garmetro.guarana.component.carsliding.model.DriverMarkerInfo;
import com.garmetro.guarana.component.service.onservice.position.UploadPostion;
import com.garmetro.guarana.component.service.onservice.timer.IQueryOrderStatus;
import com.garmetro.guarana.component.service.onservice.timer.OnServiceTimer;
import com.garmetro.guarana.component.service.position.PositionService;
import com.garmetro.guarana.delegate.GuaActivityDelegate;
import com.garmetro.guarana.ui.activity.CancelTripConfirmWebActivity;
import com.garmetro.guarana.utils.CarHttpHelper;

import org.json.JSONObject;

/**
 * 行程中服务
 */
public class OrderUnderWayService extends BaseDriverBarView
        implements IQueryOrderStatus {
    /**
     * Log tag shared by the Logger2.debug and Log.d calls in this presenter.
     */
    private static final String TAG = "OrderUnderWayService";
    /**
     * Created in registerAll before updateStatusView runs, and that method's 4001 and default
     * branches call it without a null check; other handlers check for null.
     */
    private UploadPostion uploadPosition;
    /**
     * Order taken from the "param_order_bean" bundle entry; getCurrentOrder falls back to it and
     * writes it back into the store whenever the store has no order.
     */
    private CarOrder order = null;
    /**
     * Set only when registerAll finds a current order, and cleared in unregisterAll, so every use
     * checks for null; freezeRequest(true/false) pauses and resumes its polling around a
     * cancellation.
     */
    private OnServiceTimer onServiceTimer;
    /**
     * Read from "param_order_source" with 0 as the default when the key is absent.
     */
    private int orderSource = 0;

    /**
     * Only forwards the context; all registration work waits for onAdd.
     */
    public OrderUnderWayService(Context context) {
        super(context);
    }

    /**
     * Order matters here: the bundle order is read, then copied into an empty store, and only then
     * does registerAll ask getCurrentOrder for an order to decide whether to draw the status view
     * and start the timer.
     */
    @Override
    protected void onAdd(Bundle inBundle) {
        super.onAdd(inBundle);
        orderSource = inBundle.getInt("param_order_source" , 0);
        // getSerializable returns null when the key is missing, so order may stay null and the
        // store-based order is then the only source.
        order = (CarOrder) inBundle.getSerializable("param_order_bean");
        // Must run before registerAll so that the timer and updateStatusView see the bundle order
        // when the store had none.
        restoreOrderFromBundle(inBundle);
        registerAll();
        // Registers IM configuration for the business code currently held in FormStore.
        IMHelper.getInstance().registerConfig(mContext , FormStore.getInstance().bizCode);
    }

    /**
     * Passes the page-start signal on to the polling timer, which exists only if an order was
     * found at registration.
     */
    @Override
    protected void onPageStart() {
        super.onPageStart();
        if (onServiceTimer != null) {
            onServiceTimer.onPageStart();
        }
    }

    /**
     * Receiver and listener fields are instance initializers, so they are already built when this
     * runs even though they are declared further down the class. The keys used here must match
     * those in unregisterAll one for one.
     */
    private void registerAll() {
        // Must exist before updateStatusView below, whose branches call initPositionUpload on it
        // directly.
        uploadPosition = new UploadPostion(mContext);
        DiDiEventManager.getIntance().registerEventReceiver(
                "didi_event_get_driver_position" , driverPositionReceiver);
        DiDiEventManager.getIntance().registerEventReceiver(
                "didi_event_common_message" , commonMessageReceiver);
        DiDiEventManager.getIntance().registerEventReceiver(
                "didi_event_get_realtime_price_count" , realtimePriceReceiver);
        DiDiEventManager.getIntance().registerEventReceiver(
                "didi_event_get_total_feedetail" , totalFeeReceiver);
        DiDiEventManager.getIntance().registerEventReceiver(
                "didi_event_get_pay_result" , payResultReceiver);

        subscribe("event_start_cancel_trip" , cancelTripListener);
        subscribe("event_onservice_driver_marker" , driverMarkerReceiver);
        subscribe("event_cancel_trip_recall_order" , recallOrderListener);
        // Without a current order no status view is drawn and no timer is started, which leaves
        // onServiceTimer null for the rest of the presenter's life.
        CarOrder tempOrder = getCurrentOrder();
        if (tempOrder != null) {
            updateStatusView(tempOrder);
            // This presenter is handed over as the IQueryOrderStatus callback, so the overridden
            // order callbacks below react to what the timer reports.
            onServiceTimer = new OnServiceTimer();
            onServiceTimer.startQueryOrderStatusTimer(mContext , this);
        }
    }

    /**
     * Unregisters first so no receiver can restart position sending after the alarm is cancelled
     * below.
     */
    @Override
    protected void onRemove() {
        super.onRemove();
        unregisterAll();
        if (uploadPosition != null) {
            // Cancels the periodic send that initPositionUpload may have started in
            // updateStatusView.
            uploadPosition.cancelPostionSendAlarm();
        }
    }

    /**
     * Never overwrites an order already in the store; it only fills an empty store with a non-null
     * bundle order.
     */
    private void restoreOrderFromBundle(Bundle inBundle) {
        if (getCurrentOrder() == null && (order != null)) {
            DDTravelOrderStore.setOrder(order);
        }
    }

    /**
     * Picks the title and tracking page id from the order's substatus. Example: substatus 4004
     * uses the driver-prepared title and page id "pick" and does not start position upload. 4005
     * or 4006 switch to the billing title, page id "proc" and a collapsible bottom bar. 4001 and
     * any unlisted value start position upload.
     */
    private void updateStatusView(CarOrder order) {
        mView.setProgressVisible(false);
        switch (order.substatus) {
            case 4001:
                mView.setTitle(ResourcesHelper.getString(
                        mContext , R.string.car_title_onservice_wait_arrival));
                uploadPosition.initPositionUpload();
                EventTracker.putGlobal("g_PageId", (Object) "pick");
                // The PreferenceStore flag makes the new-user guide dialog (id 12) appear only
                // once: it is set right after the dialog is shown.
                PreferenceStore store = new PreferenceStore(mContext);
                if (!store.isNewUserGuide()){
                    showDialog(createNewUserGuideDialog());
                    store.setNewUserGuide(true);
                }
                break;

            case 4003:
            case 4004:
                String title = ResourcesHelper.getString(mContext , R.string.car_title_onservice_driver_prepared);
                mView.setTitle(title);
                EventTracker.putGlobal("g_PageId", (Object) "pick");

                break;

            case 4005:
            case 4006:
                mView.setTitle(ResourcesHelper.getString(
                        mContext , R.string.car_title_onservice_billing));
                EventTracker.putGlobal("g_PageId", (Object) "proc");
                // Publishes through doPublish so the driver bar can collapse once billing has
                // started.
                setBottomBarCollapsable(true);
                break;
            default:
                mView.setTitle(ResourcesHelper.getString(mContext , R.string.car_title_onservice_wait_arrival));
                uploadPosition.initPositionUpload();
                EventTracker.putGlobal("g_PageId" , (Object) "pick");
                break;
        }
    }

    /**
     * Builds the destination label from the end address, preferring its display name and falling
     * back to its raw address when the display name is empty; with no end address the resource
     * default label is kept. Flier car types get a notification without price, all others get the
     * given price, which is an empty string from handleBillingMessage and detail.totalFee from
     * realtime updates.
     */
    private void showOrderNotification(CarOrder order , String price) {
        String displayName = ResourcesHelper.getString(mContext , R.string.car_noti_onservice_name);
        if (order.endAddress != null) {
            if (!StringUtils.isEmpty(order.endAddress.getDisplayName())) {
                displayName = order.endAddress.getDisplayName();
            } else {
                displayName = order.endAddress.getAddress();
            }
        }
        if (isFlierCarType(order)) {
            CarNotifier.getInstance().notifyOnService(mContext, displayName, true);
        } else {
            CarNotifier.getInstance().notifyOnServiceWithPrice(mContext, displayName, true, price);
        }
    }

    /**
     * Returns true only when the product passes BusinessHelper.is99Taxi, a car level is present
     * and its car type id string equals "1800"; comparing through String.valueOf(1800).equals
     * keeps a null type id from throwing.
     */
    private boolean isFlierCarType(CarOrder order) {
        if (order != null && BusinessHelper.is99Taxi(order.productid)) {
            CarTypeModel carTypeModel = order.carLevel;
            if (carTypeModel != null) {
                if (String.valueOf(1800).equals(carTypeModel.getCarTypeId())) {
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Mirrors registerAll, passing the same keys and the same listener objects, then stops and
     * drops the timer and clears the ongoing notification.
     */
    private void unregisterAll() {
        DiDiEventManager.getIntance().unregisterEventReceiver(
                "didi_event_get_driver_position" , driverPositionReceiver);
        DiDiEventManager.getIntance().unregisterEventReceiver(
                "didi_event_common_message" , commonMessageReceiver);
        DiDiEventManager.getIntance().unregisterEventReceiver(
                "didi_event_get_realtime_price_count" , realtimePriceReceiver);
        DiDiEventManager.getIntance().unregisterEventReceiver(
                "didi_event_get_total_feedetail" , totalFeeReceiver);
        DiDiEventManager.getIntance().unregisterEventReceiver(
                "didi_event_get_pay_result" , payResultReceiver);

        unsubscribe("event_start_cancel_trip" , cancelTripListener);
        unsubscribe("event_onservice_driver_marker" , driverMarkerReceiver);
        unsubscribe("event_cancel_trip_recall_order" , recallOrderListener);

        if (onServiceTimer != null) {
            onServiceTimer.stopQueryOrderStatusTimer();
            onServiceTimer = null;
        }

        NotificationHelper.cancelNotification(mContext);
    }

    /**
     * Every driver-position event is turned into a passenger position send; the event payload
     * itself is not read.
     */
    private DiDiEventManager.DiDiEventReceiver<DiDiDefaultEvent> driverPositionReceiver =
            new DiDiEventManager.DiDiEventReceiver<DiDiDefaultEvent>() {
                @Override
                public void onReceive(String key, DiDiDefaultEvent defaultEvent) {
                    handleDriverPosition(key, defaultEvent);
                }
            };

    /**
     * Both parameters are ignored; only the existence of uploadPosition is checked.
     */
    private void handleDriverPosition(String key, DiDiDefaultEvent defaultEvent) {
        if (uploadPosition != null) {
            uploadPosition.sendPassengerPosition();
        }
    }

    private DiDiEventManager.DiDiEventReceiver<DiDiCommonMsgEvent> commonMessageReceiver =
            new DiDiEventManager.DiDiEventReceiver<DiDiCommonMsgEvent>() {
                @Override
                public void onReceive(String key, DiDiCommonMsgEvent commonMsgEvent) {
                    handleCommonMessage(key, commonMsgEvent);
                }
            };

    /**
     * Routes a push message by its recommend type, but only while there is a current order with a
     * non-empty oid. Several types rewrite the order's status and substatus before delegating; for
     * example type 5 sets status 4 and substatus 4002 and republishes the message unchanged on
     * "event_common_message_received". Type 21 is ignored, and any unlisted type is republished.
     */
    private void handleCommonMessage(String key, DiDiCommonMsgEvent commonMessage) {
        if (commonMessage != null && commonMessage.commonPushMsg != null) {
            final NextCommonPushMsg message = commonMessage.commonPushMsg;
            int type = message.getRecommendType();
            Logger2.info(">>>>>>>>NextCommonPushMsg>>>>> recommendType=" + type + ", message=" + message.getRecommendMessage());
            CarOrder carOrder = getCurrentOrder();
            if (carOrder != null && !StringUtils.isEmpty(carOrder.oid)) {
                Logger2.debug("CommonMessage", JsonUtil.jsonFromObject(commonMessage) + "");

                switch (type) {
                    case 2:
                        handleDriverChangeMessage(message);
                        break;
                    case 4:
                        handleDriverPreparedMessage(message);
                        break;
                    case 5:
                        // These assignments change the order object returned by getCurrentOrder,
                        // so later reads through getCurrentOrder in this presenter see the new
                        // values.
                        carOrder.status = 4;
                        carOrder.substatus = 4002;
                        EventBus2.getInstance().publish("event_common_message_received", message);
                        break;
                    case 6:
                        carOrder.status = 4;
                        carOrder.substatus = 4006;
                        handleBillingMessage(message);
                        setBottomBarCollapsable(true);
                        break;
                    case 10:
                        carOrder.status = 4;
                        carOrder.substatus = 4005;
                        EventBus2.getInstance().publish("event_common_message_received", message);
                        EventTracker.putGlobal("g_PageId", (Object) "proc");
                        break;
                    case 12:
                        handleChangeDriverResult(message);
                        break;
                    case 14:
                    case 19:
                        // Types 14 and 19 set substatus 2003 and type 18 sets 2001, but all three
                        // open the same cancel page through handleCancelTripMessage.
                        carOrder.status = 2;
                        carOrder.substatus = 2003;
                        handleCancelTripMessage(message);
                        break;
                    case 18:
                        carOrder.status = 2;
                        carOrder.substatus = 2001;
                        handleCancelTripMessage(message);
                        break;
                    case 21:
                        break;
                    case 32:
                        handleReassignMessage(message);
                        break;
                    case 53:
                        // The upgrade dialog inflates views and shows a fragment, so it is posted
                        // to the UI thread; message is final so the Runnable can capture it.
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showUpgradeDialog(message.getDialogMessage());
                            }
                        });
                        break;
                    default:
                        EventBus2.getInstance().publish("event_common_message_received", message);
                        break;
                }
            }
        }
    }

    /**
     * 显示计费信息
     * @param message
     */
    private void handleBillingMessage(NextCommonPushMsg message) {
        // Finishes registered activities before switching the title to billing, then republishes
        // the message, sets page id "proc" and refreshes the trip notification with an empty
        // price.
        ActivityFinishCollection.notifyActivityFinish();


        showTitle(ResourcesHelper.getString(mContext , R.string.car_title_onservice_billing));
        setBottomBarCollapsable(true);
        EventBus2.getInstance().publish("event_common_message_received", message);
        EventTracker.putGlobal("g_PageId", (Object) "proc");
        CarOrder carOrder = getCurrentOrder();
        if (carOrder != null) {
            showOrderNotification(carOrder , "");
        }
    }

    /**
     * Thin wrapper kept for the billing title updates from handleBillingMessage and
     * onUpdateOrderRealtimePrice.
     */
    private void showTitle(String title) {
        mView.setTitle(title);
    }

    /**
     * Sets the driver-prepared title, stores a PrepareSCModel parsed from the recommend message
     * when that message is non-empty, and moves the order to status 4, substatus 4003.
     * onOrderSubstatusChanged later reuses that model to rebuild the pushed message.
     */
    private void handleDriverPreparedMessage(NextCommonPushMsg message) {
        CarOrder carOrder = getCurrentOrder();
        if (carOrder != null) {
            String title = ResourcesHelper.getString(mContext , R.string.car_title_onservice_driver_prepared);
            mView.setTitle(title);
            if (!StringUtils.isEmpty(message.getRecommendMessage())) {
                PrepareSCModel model = new PrepareSCModel();
                model.parse(message.getRecommendMessage());
                carOrder.prepareSCModel = model;
            }
            carOrder.status = 4;
            carOrder.substatus = 4003;
            // 更新position发送间隔
            if (uploadPosition != null) {
                // Cancelling the alarm and then sending once replaces the periodic sending with a
                // single immediate position update.
                uploadPosition.cancelPostionSendAlarm();
                uploadPosition.sendPassengerPosition();
            }
            EventBus2.getInstance().publish("event_common_message_received", message);
        }
    }

    /**
     * The caller has already set the order's status; this only builds a cancel record flagged
     * controlNewFlag with the push tip as title and opens CancelServiceFragment with the map and a
     * back button.
     */
    private void handleCancelTripMessage(NextCommonPushMsg message) {
        CarCancelTrip cancelTrip = new CarCancelTrip();
        cancelTrip.controlNewFlag = true;
        cancelTrip.showTitle = message.getCommonTipMessage();
        Logger2.debug("CommonPushMsg", "close order operation " + cancelTrip);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cancel_trip_content", cancelTrip);
        bundle.putBoolean("BUNDLE_KEY_MAP_NEED", true);
        bundle.putBoolean("extra_cancel_service_show_back_button", true);
        forward(CancelServiceFragment.class, bundle);
    }

    private DiDiEventManager.DiDiEventReceiver<DiDiRealtimePriceCountEvent> realtimePriceReceiver =
            new DiDiEventManager.DiDiEventReceiver<DiDiRealtimePriceCountEvent>() {
                @Override
                public void onReceive(String key, DiDiRealtimePriceCountEvent realtimePriceEvent) {
                    handleRealtimePrice(key, realtimePriceEvent);
                }
            };

    /**
     * Acts only when the event's oid equals the current order's oid. Null is passed as the order
     * argument because onUpdateOrderRealtimePrice reads the current order itself and ignores that
     * parameter.
     */
    private void handleRealtimePrice(String key, DiDiRealtimePriceCountEvent priceEvent) {
        Logger2.info("order underway service = car-flier receive realtimecount");
        if (priceEvent != null && priceEvent.realtimePriceCount != null) {
            CarOrder carOrder = getCurrentOrder();
            if (carOrder != null && !StringUtils.isEmpty(carOrder.oid) && carOrder.oid.equals(priceEvent.realtimePriceCount.oid)) {
                onUpdateOrderRealtimePrice(null , priceEvent.realtimePriceCount);
                if (uploadPosition != null) {
                    uploadPosition.sendPassengerPosition();
                }
            }
        }
    }

    private DiDiEventManager.DiDiEventReceiver<DiDiTotalFeeDetailCountEvent> totalFeeReceiver =
            new DiDiEventManager.DiDiEventReceiver<DiDiTotalFeeDetailCountEvent>() {
                @Override
                public void onReceive(String key, DiDiTotalFeeDetailCountEvent totalFeeDetailEvent) {
                    handleTotalFee(key, totalFeeDetailEvent);
                }
            };

    /**
     * Opens the unpaid end-of-service page when the fee detail belongs to the current order.
     * Orders already at status 3 are skipped, and handlePayResult sets that status, so a fee
     * detail arriving after payment does not reopen this page.
     */
    private void handleTotalFee(String key, DiDiTotalFeeDetailCountEvent feeDetailEvent) {
        Logger2.info("order underway service = car-flier receive total fee message");
        if (feeDetailEvent != null && feeDetailEvent.totalFeeDetail != null) {
            NextTotalFeeDetail totalFeeDetail = feeDetailEvent.totalFeeDetail;
            CarOrder carOrder = getCurrentOrder();
            if (carOrder != null && 3 != carOrder.status) {
                String oid = carOrder.oid;
                if (!StringUtils.isEmpty(oid) && totalFeeDetail != null) {
                    // Given the non-empty check above, this passes only when the fee detail's oid
                    // equals the order's oid.
                    if (StringUtils.isEmpty(oid) || (oid != null && oid.equals(totalFeeDetail.oid))) {
                        CarNotifier.getInstance().notifyEndServicePay(mContext);
                        if (uploadPosition != null) {
                            uploadPosition.doPositionSendForCheat();
                        }
                        // Status 5 with substatus 5001 is the same pair that onOrderStatusChanged
                        // maps to this same unpaid page, so polling and this event lead to one
                        // destination.
                        carOrder.status = 5;
                        carOrder.substatus = 5001;
                        carOrder.feeDetail = totalFeeDetail;

                        Logger2.debug(TAG , "Fee detail : " + JsonUtil.jsonFromObject(carOrder.feeDetail));
                        // 结束服务界面
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("BUNDLE_KEY_MAP_NEED" , true);
                        bundle.putBoolean("extra_end_service_show_back_button", false);
                        // First view 7 plus EXTRA_ORDER_STATE_UNPAY selects the payment view, and
                        // the back button is hidden.
                        bundle.putInt("extra_end_service_first_view" , 7);
                        bundle.putBoolean("EXTRA_ORDER_STATE_UNPAY" , true);
                        forward(EndServiceFragment.class , bundle);
                    }
                }
            }
        }
    }

    private DiDiEventManager.DiDiEventReceiver<DiDiPayResultEvent> payResultReceiver =
            new DiDiEventManager.DiDiEventReceiver<DiDiPayResultEvent>() {
                @Override
                public void onReceive(String key, DiDiPayResultEvent payResultEvent) {
                    handlePayResult(key, payResultEvent);
                }
            };

    /**
     * Attaches the pay result to the current order. Only an order at status 4 or 5 is moved to
     * status 3 and sent to the end-of-service page with first view 9, and only then is the IM
     * session closed. Once status is 3, later fee details are ignored by handleTotalFee.
     */
    private void handlePayResult(String key, DiDiPayResultEvent payResultEvent) {
        Logger2.info("order underway service = car-flier receive pay result message");
        if (payResultEvent != null && payResultEvent.payResult != null) {
            NextPayResult payResult = payResultEvent.payResult;
            Logger2.info(LogOutput.showOutputLog(payResult , "order underway service = car-flier receive pay result message"));
            CarOrder carOrder = getCurrentOrder();
            if (carOrder != null && ((payResult == null) || carOrder.oid.equals(payResult.oid))) {
                Logger2.debug(TAG , "Pay result : " + JsonUtil.jsonFromObject(payResultEvent.payResult));
                carOrder.payResult = payResult;
                if (5 == carOrder.status || 4 == carOrder.status) {
                    carOrder.status = 3;
                    // 结束服务界面
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("BUNDLE_KEY_MAP_NEED" , true);
                    bundle.putBoolean("extra_end_service_show_back_button", true);
                    bundle.putInt("extra_end_service_first_view" , 9);
                    forward(EndServiceFragment.class , bundle);

                    EventBus2.getInstance().publish("im_close_session");
                }

                // Runs whatever the status was: with the screen on it starts PositionService for
                // this oid, otherwise it posts a notification with actual_pay_money parsed as a
                // double. Any exception here, such as a non-numeric amount, is swallowed so the
                // navigation above still stands.
                try {
                    if (ScreenUtil.isScreenOn(mContext)) {
                        Intent intent = new Intent(mContext, PositionService.class);
                        intent.putExtra("oid", carOrder.oid);
                        intent.putExtra("business", true);
                        mContext.startService(intent);
                    } else {
                        NotificationHelper.showNotification(mContext,
                                mContext.getString(R.string.car_noti_default_title),
                                SpanUtil.buildHighlight(mContext,
                                        mContext.getString(R.string.gua_notification_bill_info,
                                                PriceFormatter.formatDefault(Double.parseDouble(carOrder.payResult.actual_pay_money)))));
                    }
                } catch (Exception e) {
                }

            }
        }
    }

    /**
     * Subscribed in registerAll to "event_start_cancel_trip" only.
     */
    EventBus2.EventListener2<EventBus2.DefaultEvent> cancelTripListener =
            new EventBus2.EventListener2<EventBus2.DefaultEvent>() {
                @Override
                public void onEvent(String key, EventBus2.DefaultEvent event) {
                    handleCancelTrip(key, event);
                }
            };

    /**
     * Acts only on the "event_start_cancel_trip" key, so reusing the listener for another key
     * would do nothing.
     */
    private void handleCancelTrip(String key, EventBus2.DefaultEvent event) {
        if ("event_start_cancel_trip".equals(key)) {
            openCancelTripPage();
        }
    }

    /**
     * 打开取消订单页面
     */
    private void openCancelTripPage() {
        // Uses the configured cancel-trip URL, or a built-in default when the configured one is
        // empty, then appends the order parameters from buildCancelTripUrl.
        WebViewModel model = new WebViewModel();
        String cancelTripUrl = DDTravelConfigStore.getInstance().getCancelTripURL();
        cancelTripUrl = StringUtils.isEmpty(cancelTripUrl)
                ? "https://api.rides.example/gulfstream/api/v1/webapp/pGetCancelTripPage" : cancelTripUrl;
        model.url = buildCancelTripUrl(cancelTripUrl);
        if (!StringUtils.isEmpty(model.url)) {
            Intent intent = new Intent(mContext, CancelTripConfirmWebActivity.class);
            // Base params are not posted and caching is off, so the query string built above is
            // the only order data sent to the page.
            model.isPostBaseParams = false;
            model.isSupportCache = false;
            intent.putExtra("web_view_model", model);
            // Request code 100 is the value onActivityResult matches to read the cancellation
            // outcome.
            startActivityForResult(intent, 100, null);
        }
    }

    /**
     * Handles the cancel-trip web page result: request 100 with result -1 (Activity.RESULT_OK) and
     * a "cancel_trip_data_bundle" holding a CarCancelTrip. Polling is frozen before the outcome is
     * applied. Errno 1044 or 1035 clears the stored order and returns to root. 1030 goes straight
     * to the cancel page. Any other errno is first validated by CarHttpHelper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (100 == requestCode && -1 == resultCode && data != null) {
            Bundle bundle = data.getBundleExtra("cancel_trip_data_bundle");
            if (bundle != null) {
                CarCancelTrip carCancelTrip = (CarCancelTrip) bundle.getSerializable("cancel_trip_content");
                if (carCancelTrip != null) {
                    CarOrder carOrder = getCurrentOrder();
                    if (carOrder != null) {
                        if (onServiceTimer != null) {
                            // Only the invalid-result branch below and the failure callbacks of
                            // loadCancelOrderDetail unfreeze polling; the navigating branches
                            // leave it frozen.
                            onServiceTimer.freezeRequest(true);
                        }
                        switch (carCancelTrip.errno) {
                            case 1044:
                            case 1035:
                                NotificationHelper.cancelNotification(mContext);
                                DDTravelOrderStore.setOrder(null);
                                goBackRoot();
                                break;
                            case 1030:
                                NotificationHelper.cancelNotification(mContext);
                                carOrder.status = 6;
                                carOrder.substatus = 6001;
                                // The returned bundle already carries "cancel_trip_content", so it
                                // is reused as the fragment arguments with two flags added.
                                bundle.putBoolean("extra_cancel_service_show_back_button" , true);
                                bundle.putBoolean("BUNDLE_KEY_MAP_NEED", true);
                                forward(CancelServiceFragment.class, bundle);
                                break;
                            default:
                                if (!CarHttpHelper.validate((FragmentActivity) GuaActivityDelegate.getActivity(), carCancelTrip)) {
                                    if (onServiceTimer != null) {
                                        onServiceTimer.freezeRequest(false);
                                    }
                                    break;
                                }
                                // Cancel type 0 or pay type 2 opens the cancel page directly. Any
                                // other combination first shows loading dialog 11 and fetches the
                                // order detail, whose callbacks dismiss it.
                                if (0 == carCancelTrip.cancelType || 2 == carCancelTrip.payType) {
                                    carOrder.status = 6;
                                    carOrder.substatus = 6001;
                                    bundle.putBoolean("extra_cancel_service_show_back_button" , true);
                                    bundle.putBoolean("BUNDLE_KEY_MAP_NEED", true);
                                    forward(CancelServiceFragment.class, bundle);
                                    NotificationHelper.cancelNotification(mContext);
                                } else {
                                    showDialog(createLoadingDialog());
                                    loadCancelOrderDetail();
                                }
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Joins the base URL and parameters with the correct separator. Example: "x/page" becomes
     * "x/page?token=…", "x/page?a=1" becomes "x/page?a=1&token=…", and a URL already ending in "?"
     * gets the parameters directly. An empty input returns an empty string.
     */
    private String buildCancelTripUrl(String cancelTripUrl) {
        String result = "";
        if (!StringUtils.isEmpty(cancelTripUrl)) {
            StringBuffer sb = new StringBuffer();
            sb.append(cancelTripUrl);
            String urlParams = buildUrlParams();
            if (!cancelTripUrl.contains("?")) {
                sb.append("?");
            }
            if (!sb.toString().endsWith("?")) {
                sb.append("&");
            }
            sb.append(urlParams);
            result = sb.toString();
        }
        return result;
    }

    /**
     * Builds the query for the cancel page from login token, oid, app version, control=1, the car
     * level when present, city and coordinates of the start address when present, a flier flag (1
     * when BusinessHelper.isGuarana accepts the product id, else 0) and the business id. Returns
     * an empty string when there is no current order.
     */
    private String buildUrlParams() {
        CarOrder carOrder = getCurrentOrder();
        String result = "";
        if (carOrder != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("token=").append(LoginFacade.getToken());
            sb.append("&oid=").append(carOrder.oid);
            sb.append("&appversion=").append(Utils.getCurrentVersion(mContext));
            sb.append("&control=1");
            if (carOrder.carLevel != null) {
                sb.append("&car_level=").append(carOrder.carLevel.getCarTypeId());
            }
            if (carOrder.startAddress != null) {
                sb.append("&area=").append(carOrder.startAddress.getCityId());
                sb.append("&lat=").append(carOrder.startAddress.getLatitude());
                sb.append("&lng=").append(carOrder.startAddress.getLongitude());
            }
            sb.append("&flier=").append(BusinessHelper.isGuarana(carOrder.productid) ? 1 : 0);
            sb.append("&business_id=").append(carOrder.productid);
            result = sb.toString();
        }
        return result;
    }

    /**
     * Sets the driver-change title and marks the current driver as timed out. From substatus 4003
     * the order moves to status 2, substatus 2002 and opens the cancel page with the push tip.
     * From any other substatus it moves to 4, 4000 and the message is republished; for example
     * 4001 becomes 4000.
     */
    private void handleDriverChangeMessage(NextCommonPushMsg message) {
        CarOrder carOrder = getCurrentOrder();
        if (carOrder != null) {
            String title = ResourcesHelper.getString(mContext , R.string.car_wait_for_arrival_dirver_change);
            mView.setTitle(title);
            carOrder.carDriver.timeout = true;
            if (carOrder.substatus == 4003) {
                carOrder.status = 2;
                carOrder.substatus = 2002;
                CarCancelTrip cancelTrip = new CarCancelTrip();
                cancelTrip.showTitle = message.getCommonTipMessage();
                Logger2.debug("CommonPushMsg", "Change Driver .. common msg " + cancelTrip);
                Bundle bundle = new Bundle();
                bundle.putSerializable("cancel_trip_content", cancelTrip);
                bundle.putBoolean("BUNDLE_KEY_MAP_NEED", true);
                bundle.putBoolean("extra_cancel_service_show_back_button" , true);
                forward(CancelServiceFragment.class, bundle);
                NotificationHelper.cancelNotification(mContext);
            } else {
                carOrder.status = 4;
                carOrder.substatus = 4000;
                EventBus2.getInstance().publish("event_common_message_received", message);
            }
        }
    }

    /**
     * The local variable order hides the order field here, so the field keeps the bundle order.
     * The recommend message is parsed as JSON first, so invalid JSON throws before any order field
     * changes and the catch leaves the order untouched.
     */
    private void handleReassignMessage(NextCommonPushMsg message) {
        CarOrder order = getCurrentOrder();
        if (order != null) {
            ActivityFinishCollection.notifyActivityFinish();

            String assignMsg = message.getRecommendMessage();
            try {
                JSONObject jsonObject = new JSONObject(assignMsg);
                ReAssignDriverResult reAssignDriverResult = new ReAssignDriverResult();
                reAssignDriverResult.parse(jsonObject);
                reAssignDriverResult.assignMsg = message.getCommonTipMessage();
                // On success the order takes status and substatus 7, the new oid from the reassign
                // result, and order type 1 only when the result says 1, otherwise 0.
                order.status = 7; // 重新寻找
                order.substatus = 7;
                NotificationHelper.cancelNotification(mContext);

                order.oid = reAssignDriverResult.newOid;
                order.orderType = reAssignDriverResult.orderType == 1 ? 1 : 0;
                order.assignResult = reAssignDriverResult;

                // 重置重新指派订单的关键字段
                if (order.flierFeature != null) {
                    // Clears the flier waiting info and station readiness so the reassigned order
                    // does not show the previous order's departure time or recommendation status.
                    order.flierFeature.willWaitInfo = null;
                    if (order.flierFeature.flierPoolStationModel != null) {
                        order.flierFeature.flierPoolStationModel.readyDepartureTime = "";
                        order.flierFeature.flierPoolStationModel.recStatus = 0;
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putBoolean("BUNDLE_KEY_MAP_NEED", true);
                bundle.putBoolean("extra_end_service_show_back_button", false);
                // Goes back first and then fires "didi_event_create_order" with an empty
                // CreateOrderEvent.
                goBack(bundle);

                DiDiEventManager.getIntance().sendDiDiEvent("didi_event_create_order", new CreateOrderEvent());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Parses the recommend message into a ChangeDriverResult and takes one of three outcomes. On
     * success the new driver is stored, the order returns to 4/4001 and the driver bar is told to
     * refresh. When the change failed but payment is needed, the order goes to 5/5002 and dialog
     * 10 is shown. Otherwise the order goes to 2/2002 and the cancel page opens. Parse errors are
     * swallowed with no state change.
     */
    private void handleChangeDriverResult(NextCommonPushMsg message) {
        CarOrder carOrder = getCurrentOrder();
        if (carOrder != null) {
            String resultMsg = message.getRecommendMessage();
            try {
                JSONObject jsonObjecrt = new JSONObject(resultMsg);
                ChangeDriverResult changeDriverResult = new ChangeDriverResult();
                changeDriverResult.parse(jsonObjecrt);
                if (changeDriverResult.isChangeSuccess) {
                    carOrder.carDriver = changeDriverResult.changedDriver;
                    carOrder.status = 4;
                    carOrder.substatus = 4001;
                    mView.setTitle(ResourcesHelper.getString(mContext , R.string.car_title_onservice_wait_arrival));
                    EventBus2.getInstance().publish("driver_bar_event_update_driver");
                } else {
                    if (changeDriverResult.needPay) {
                        carOrder.status = 5;
                        carOrder.substatus = 5002;
                        AlertDialogInfo info = buildDriverReasonDialog(changeDriverResult.newControlCancelMsg);
                        showDialog(info);
                    } else {
                        carOrder.status = 2;
                        carOrder.substatus = 2002;
                        CarCancelTrip cancelTrip = new CarCancelTrip();
                        // With newControl the cancel record takes newControlCancelMsg as both
                        // title and tips when it is non-empty; otherwise the push tip becomes the
                        // title only when it is non-empty.
                        if (changeDriverResult.newControl) {
                            cancelTrip.controlNewFlag = true;
                            if (!StringUtils.isEmpty(changeDriverResult.newControlCancelMsg)) {
                                cancelTrip.showTitle = changeDriverResult.newControlCancelMsg;
                                cancelTrip.showTips = changeDriverResult.newControlCancelMsg;
                            }
                        } else {
                            if (!StringUtils.isEmpty(message.getCommonTipMessage())) {
                                cancelTrip.controlNewFlag = false;
                                cancelTrip.showTitle = message.getCommonTipMessage();
                            }
                        }
                        Logger2.debug("CommonPushMsg", "endChangeDriver " + cancelTrip);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("cancel_trip_content", cancelTrip);
                        bundle.putBoolean("BUNDLE_KEY_MAP_NEED", true);
                        bundle.putBoolean("extra_cancel_service_show_back_button" , true);
                        forward(CancelServiceFragment.class, bundle);
                        NotificationHelper.cancelNotification(mContext);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Dialog id 10 must match the check in onDialogAction, where the positive action loads the
     * cancel order detail.
     */
    private AlertDialogInfo buildDriverReasonDialog(String cancelMsg) {
        AlertDialogInfo info = new AlertDialogInfo(10);
        info.setIconType(AlertController.IconType.INFO);
        info.setIconVisible(true);
        info.setCloseVisible(false);
        info.setTitle(ResourcesHelper.getString(mContext , R.string.car_cancel_trip_title_driver_reason));
        info.setMessage(cancelMsg);
        info.setPositiveText(ResourcesHelper.getString(mContext , R.string.guide_i_know));
        return info;
    }


    /**
     * Non-cancelable loading dialog with id 11; each callback of loadCancelOrderDetail dismisses
     * it by that id.
     */
    private LoadingDialogInfo createLoadingDialog() {
        LoadingDialogInfo info = new LoadingDialogInfo(11);
        info.setContent(ResourcesHelper.getString(mContext , R.string.car_cancel_trip_loading_tip));
        info.setCancelable(false);
        return info;
    }


    /**
     * Dialog id 12 is the new-user guide; in onDialogAction action 2 publishes
     * "event_new_user_send_im".
     */
    private GuideDialogInfo createNewUserGuideDialog() {
        GuideDialogInfo guideDialogInfo = new GuideDialogInfo(12);
        guideDialogInfo.setTitle(mContext.getResources().getString(R.string.gua_new_user_guide_title));
        guideDialogInfo.setItems(mContext.getResources().getStringArray(R.array.gua_new_user_guide_items));
        guideDialogInfo.setNegativeText(mContext.getResources().getString(R.string.gua_new_user_guide_left));
        guideDialogInfo.setPositiveText(mContext.getResources().getString(R.string.gua_new_user_guide_right));
        return guideDialogInfo;
    }

    /**
     * Does nothing for a null message or while another dialog is showing. The dialog is shown at
     * once with title, subtitle and a button that only dismisses it. When a background URL is
     * given, Glide loads it as a bitmap in the background and drops it into the image view when it
     * arrives.
     */
    private void showUpgradeDialog(NextCommonPushMsg.DialogMessage message) {
        if (message == null || isDialogShowing()) return;
        View view = LayoutInflater.from(mContext).inflate(R.layout.gua_upgrade_alert_dialog , null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.gua_upgrade_dialog_image_view);
        TextView title = (TextView) view.findViewById(R.id.gua_upgrade_dialog_title_view);
        TextView subTitle = (TextView) view.findViewById(R.id.gua_upgrade_dialog_subtitle_view);
        title.setText(message.title);
        subTitle.setText(message.subTitle);

        AlertDialogFragment dialogFragment = new AlertDialogFragment.Builder(mContext)
                .setContentView(view)
                .setPositiveButton(message.button, new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialogFragment, View clickedView) {
                        dialogFragment.dismiss();
                    }
                })
                .setPositiveButtonDefault()
                .create();
        if (!StringUtils.isEmpty(message.background)) {

            Glide.with(mContext)
                    .load(message.background)
                    .asBitmap()
                    .fitCenter()
                    .placeholder(R.drawable.gua_upgrade_img)
                    .error(R.drawable.gua_upgrade_img)
                    .into(new SimpleTarget<Bitmap>() {

                        // Only calls the base implementation; the image view is not changed on
                        // failure, so it keeps what the inflated layout set.
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            showBitmap(resource, glideAnimation);
                        }

                        // Ignores a null bitmap so the image view keeps its current content.
                        public void showBitmap(Bitmap loadedImage, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (loadedImage != null) {
                                imageView.setImageBitmap(loadedImage);
                            }
                        }
                    });
        }
        // Casts mContext to FragmentActivity to get the fragment manager; any Throwable, such as a
        // failed cast, is printed and the dialog is simply not shown.
        try {
            dialogFragment.show(((FragmentActivity)mContext).getSupportFragmentManager(), null);
        } catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    /**
     * Dialog 10 with action 2 swaps to the loading dialog and loads the cancel order detail when
     * an order exists, while action 1 only dismisses it. Dialog 12 with action 2 publishes the
     * new-user IM event. Other ids and actions are left to the base class.
     */
    @Override
    protected void onDialogAction(int id, int action) {
        super.onDialogAction(id, action);
        if (10 == id) {
            if (2 == action) {
                dismissDialog(10);
                CarOrder carOrder = getCurrentOrder();
                if (carOrder != null) {
                    showDialog(createLoadingDialog());
                    loadCancelOrderDetail();
                }
            } else if (1 == action) {
                dismissDialog(10);
            }
        } else if (12 == id) {
            if (action == 2) {
                EventBus2.getInstance().publish("event_new_user_send_im");
            }
        }

    }

    /**
     * Reads carOrder.oid without a null check; both callers confirm a current order before
     * calling. On success the fetched order replaces the stored one and the cancel page opens
     * without a back button. Timeout, error and failure each dismiss loading dialog 11, show a
     * toast and unfreeze polling.
     */
    private void loadCancelOrderDetail() {
        CarOrder carOrder = getCurrentOrder();
        OrderDetailManager.getInstance().requestOrderDetail(mContext, carOrder.oid, new OrderDetailListener() {
            @Override
            public void onSuccess(NextHistoryOrder results, CarOrder order) {
                dismissDialog(11);
                NotificationHelper.cancelNotification(mContext);
                DDTravelOrderStore.setOrder(order);
                Logger2.debug("CommonPushMsg", "endChangeDriver load detail " + order.carCancelTrip);
                Bundle bundle = new Bundle();
                bundle.putBoolean("BUNDLE_KEY_MAP_NEED", true);
                bundle.putSerializable("cancel_trip_content", order.carCancelTrip);
                bundle.putBoolean("extra_cancel_service_show_back_button" , false);
                forward(CancelServiceFragment.class, bundle);
            }

            @Override
            public void onTimeout(NextHistoryOrder results) {
                dismissDialog(11);
                // The timeout toast shows the message carried in the result, while error and
                // failure share one fixed string.
                ToastHelper.showLongCompleted(mContext , results.timeOutMsg);
                if (onServiceTimer != null) {
                    onServiceTimer.freezeRequest(false);
                }
            }

            @Override
            public void onError(NextHistoryOrder results) {
                dismissDialog(11);
                ToastHelper.showShortInfo(mContext , R.string.car_get_order_detail_fail);
                if (onServiceTimer != null) {
                    onServiceTimer.freezeRequest(false);
                }
            }

            @Override
            public void onFail(NextHistoryOrder results) {
                dismissDialog(11);
                ToastHelper.showShortInfo(mContext , R.string.car_get_order_detail_fail);
                if (onServiceTimer != null) {
                    onServiceTimer.freezeRequest(false);
                }
            }
        });
    }

    /**
     * Always consumes back. The reset runs only when getCurrentOrder returns null, which means
     * both the store and the bundle order are empty; it then resets the form and pay-channel
     * stores, clears the notification, disables CarConstants, asks for message unregistration and
     * goes back to root.
     */
    @Override
    protected boolean onBackPressed(IPresenter.BackType backType) {
        if (getCurrentOrder() == null) {
            PayChannelStore.getInstance().reset();
            FormStore.getInstance().reset();
            NotificationHelper.cancelNotification(mContext);
            CarConstants.enabled = false;
            DiDiEventManager.getIntance().sendDiDiEvent(
                    "didi_event_unregister_message", new DiDiDefaultEvent());
            goBackRoot();
        }
        return true;
    }

    /**
     * Subscribed in registerAll to "event_cancel_trip_recall_order"; the key and event payload are
     * not read.
     */
    EventBus2.EventListener2<EventBus2.DefaultEvent> recallOrderListener =
            new EventBus2.EventListener2<EventBus2.DefaultEvent>() {
                @Override
                public void onEvent(String key, EventBus2.DefaultEvent event) {
                    handleRecallOrder(key, event);
                }
            };

    /**
     * Fills FormStore from the order before going back to root and only then clears the stored
     * order, since fillFormStore needs the order.
     */
    private void handleRecallOrder(String key, EventBus2.DefaultEvent event) {
        NotificationHelper.cancelNotification(mContext);

        CarOrder carOrder = getCurrentOrder();
        if (carOrder != null) {
            CarOrderHelper.fillFormStore("", carOrder);
            goBackRoot();
            DDTravelOrderStore.setOrder(null);
        }
    }

    /**
     * Publishes the flag on "event_driver_bar_collapsable" for the driver bar to follow.
     */
    private void setBottomBarCollapsable(boolean isCollapsable) {
        Logger2.debug(TAG , "set bottom bar collapsable : " + isCollapsable);
        doPublish("event_driver_bar_collapsable" , isCollapsable);
    }

    /**
     * Turns the current order's status into a page. Status 2 or 6 opens the cancel page. Status 3
     * opens the end page with first view 2 when evaluateMark is 1, else 5. Status 5 opens the
     * unpaid end page for substatus 5001 or the cancel page with first view 3 for 5002. Other
     * values navigate nowhere, but "event_on_service_driving" is published whenever an order
     * exists.
     */
    @Override
    public void onOrderStatusChanged() {
        CarOrder order = getCurrentOrder();
        if (order != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("BUNDLE_KEY_MAP_NEED" , true);
            Log.d(TAG, "status : " + order.status);
            Logger2.debug("CommonPushMsg", "order status change" + order.carCancelTrip);
            switch (order.status) {
                case 2:
                case 6:
                    bundle.putSerializable("cancel_trip_content" , order.carCancelTrip);
                    bundle.putBoolean("extra_cancel_service_show_back_button" , true);
                    forward(CancelServiceFragment.class , bundle);
                    NotificationHelper.cancelNotification(mContext);
                    break;
                case 3:
                    if ((order.evaluateModel != null) && (order.evaluateModel.evaluateMark == 1)) {
                        bundle.putSerializable("extra_end_service_first_view", 2);
                    } else {
                        bundle.putSerializable("extra_end_service_first_view", 5);
                    }
                    bundle.putBoolean("extra_end_service_show_back_button", true);
                    forward(EndServiceFragment.class, bundle);
                    NotificationHelper.cancelNotification(mContext);
                    break;
                case 5:// 待支付
                    if (5001 == order.substatus) {
                        // 结束服务界面
                        bundle.putBoolean("extra_end_service_show_back_button", false);
                        bundle.putInt("extra_end_service_first_view" , 7);
                        bundle.putBoolean("EXTRA_ORDER_STATE_UNPAY" , true);
                        forward(EndServiceFragment.class , bundle);
                        CarNotifier.getInstance().notifyEndServicePay(mContext);
                    } else if (5002 == order.substatus) {
                        bundle.putBoolean("extra_cancel_service_show_back_button", false);
                        bundle.putInt("extra_cancel_service_first_view" , 3);
                        bundle.putSerializable("cancel_trip_content", order.carCancelTrip);
                        forward(CancelServiceFragment.class, bundle);
                    }
                    break;
            }
            EventBus2.getInstance().publish("event_on_service_driving");
        }
    }

    @Override
    public void onOrderSubstatusChanged(CarOrder order) {
        // A mapped type of -1 means the substatus has no push counterpart, and nothing happens.
        int type = CarOrderHelper.switchOrderSubStatusToPushMessageType(order.substatus);
        if (type != -1) {
            // Mapped type 4 matches the driver-prepared case in handleCommonMessage, so the title
            // switches and the periodic position alarm is cancelled.
            if (4 == type) {
                mView.setTitle(ResourcesHelper.getString(mContext , R.string.car_title_onservice_driver_prepared));
                uploadPosition.cancelPostionSendAlarm();
            }
            try {
                // Rebuilds a push message from the polled order: {oid, msg: pushTips}, enriched by
                // prepareSCModel when present, and publishes it on the same channel as live pushes
                // so listeners treat polled and pushed changes alike.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("oid" , order.oid);
                jsonObject.put("msg" , order.pushTips);
                JSONObject jsonResult =
                        order.prepareSCModel == null ? jsonObject : order.prepareSCModel.buildOnRecommonMsg(jsonObject, order.prepareSCModel);
                NextCommonPushMsg msg = new NextCommonPushMsg(type, jsonResult.toString());
                EventBus2.getInstance().publish("event_common_message_received", msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The order parameter is ignored in favour of the current order. Each update publishes the
     * price detail and refreshes the notification with detail.totalFee. Only the first update that
     * finds a substatus other than 4006 sets 4006 and performs the switch to billing. Example:
     * from 4005 the first price runs the billing switch; the next price only republishes and
     * refreshes the notification.
     */
    @Override
    public void onUpdateOrderRealtimePrice(CarOrder order, OrderRealtimePriceCount detail) {
        CarOrder carOrder = getCurrentOrder();
        if (carOrder != null && detail != null) {
            EventBus2.getInstance().publish("event_realtime_time_price_count" , detail);
            // 更新为计费计费中
            if (4006 != carOrder.substatus) {
                carOrder.substatus = 4006;
                showTitle(ResourcesHelper.getString(mContext , R.string.car_title_onservice_billing));
                setBottomBarCollapsable(true);
                EventBus2.getInstance().publish("event_switch_order_status_onservice");
                EventBus2.getInstance().publish("event_on_service_driving");
                EventTracker.putGlobal("g_PageId", (Object) "proc");
                ActivityFinishCollection.notifyActivityFinish();
            }
            showOrderNotification(carOrder , detail.totalFee);
        }
    }

    /**
     * The store order wins; the bundle order is used only when the store is empty, and it is then
     * written back. As a result, clearing the store with setOrder(null) lasts only until the next
     * call while the bundle order is non-null.
     */
    private CarOrder getCurrentOrder() {
        CarOrder order = CarOrderHelper.getOrder();
        if ((order == null) && (this.order != null)) {
            order = this.order;
            DDTravelOrderStore.setOrder(order);
        }
        return order;
    }

    EventBus2.EventListener2<DriverMarkerInfo> driverMarkerReceiver =
            new EventBus2.EventListener2<DriverMarkerInfo>() {
                @Override
                public void onEvent(String key, DriverMarkerInfo driverMarkerInfo) {
                    handleDriverMarker(key , driverMarkerInfo);
                }
            };

    /**
     * Posts an arrival ETA notification from the marker's eta and distance only while the order
     * has an end address and its substatus is 4001 or 4002.
     */
    private void handleDriverMarker(String key, DriverMarkerInfo markerInfo) {
        CarOrder carOrder = getCurrentOrder();
        if (carOrder != null && carOrder.endAddress != null && (4001 == carOrder.substatus || 4002 == carOrder.substatus)) {
            CarNotifier.getInstance().notifyArrivalEta(mContext , markerInfo.eta , markerInfo.distance , carOrder.carDriver , "");
        }
    }
}
