/*
 * Drives the cancel-trip action while an order waits for a response. On add it subscribes to two
 * bus events, keeps the order from the bundle as a fallback, shows a single cancel item and starts
 * a progress animator built from the order's operation model. Tapping cancel opens either a
 * config-driven dialog or a fixed confirm dialog, both under id 100 and both handled by
 * onDialogAction. Confirming shows loading dialog 101 and publishes a cancel request. The outcome
 * comes back through cancelOrderListener, which closes the loading dialog and reacts to the result
 * type. onRemove undoes the subscriptions, stops the animator and closes dialog 100.
 */
package com.garmetro.guarana.component.operation.lifecycle;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.dialog.AlertDialogInfo;
import com.didi.onecar.base.dialog.DialogInfo2;
import com.didi.onecar.base.dialog.LoadingDialogInfo;
import com.didi.onecar.component.operation.a.PanelItem;
import com.didi.onecar.component.operation.view.OperationView;
import com.didi.onecar.component.service.model.CancelOrderResult;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.ScreenUtil;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.OperationCancelModel;
import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.garmetro.guarana.R;
import com.garmetro.guarana.biz.CarOrderHelper;
import com.garmetro.guarana.component.operation.presenter.impl.GuaOperationPanelPresenter;
import com.garmetro.guarana.delegate.GuaActivityDelegate;
import com.garmetro.guarana.utils.CarHttpHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 等待应答阶段的操作面板
 */
public class GuaWaitRspOPanelPresenter extends BaseGuaOperationPresenter {

    /**
     * Panel view whose item list refreshOperations replaces.
     */
    private OperationView operationView;

    /**
     * Owning panel presenter, used to show and dismiss dialogs 100 and 101 and to navigate back
     * after a successful cancel.
     */
    private GuaOperationPanelPresenter panelPresenter;

    private Context context;

    /**
     * Null until startProgressAnimator builds one, and nulled again in onRemove; while it is
     * running, onItemClick prefers the order's configured cancel dialog.
     */
    private ValueAnimator progressAnimator;

    /**
     * Order passed in the add bundle, used only when CarOrderHelper has no current order.
     */
    private CarOrder pendingOrder;

    private final int NOTIFICATION_ID = 10088;


    /**
     * The context is kept for resource strings, toasts and the network check.
     */
    public GuaWaitRspOPanelPresenter(Context context, OperationView operationView, GuaOperationPanelPresenter panelPresenter) {
        super(context);
        this.context = context;
        this.operationView = operationView;
        this.panelPresenter = panelPresenter;
    }


    /**
     * Shows the non-cancelable loading dialog first, so the user cannot act again before
     * cancelOrderListener receives the response event and dismisses dialog 101.
     */
    private void sendCancelOrderRequest() {
        panelPresenter.showDialog(createCancelingDialog());
        EventBus2.getInstance().publish("event_request_action_cancel_order");
    }


    /**
     * Cancelable confirm dialog under id 100, so its buttons are routed to the case 100 branch of
     * onDialogAction.
     */
    private DialogInfo2 createCancelConfirmDialog() {
        AlertDialogInfo info = new AlertDialogInfo(100);
        info.setIconType(AlertController.IconType.INFO);
        info.setCloseVisible(false);
        info.setCancelableFlag(true);
        info.setMessage(ResourcesHelper.getString(context, R.string.car_confrim_cancel_order));
        info.setPositiveText(ResourcesHelper.getString(context, R.string.flier_willing_wait_more));
        info.setNegativeText(ResourcesHelper.getString(context, R.string.flier_willing_not_wait));
        return info;
    }


    /**
     * The left text becomes the negative button and the right text the positive one, so the
     * caller's argument order decides which action id each label produces.
     */
    private DialogInfo2 createCancelDialog(String title, String message, String leftText, String rightText) {
        AlertDialogInfo info = new AlertDialogInfo(100);
        info.setIconType(AlertController.IconType.INFO);
        info.setCloseVisible(false);
        info.setCancelableFlag(true);
        info.setTitle(title);
        info.setMessage(message);
        info.setPositiveText(rightText);
        info.setNegativeText(leftText);
        return info;
    }

    private DialogInfo2 createCancelDialog(String message, String leftText, String rightText) {
        AlertDialogInfo info = new AlertDialogInfo(100);
        info.setIconType(AlertController.IconType.INFO);
        info.setCloseVisible(false);
        info.setCancelableFlag(true);
        info.setMessage(message);
        info.setPositiveText(rightText);
        info.setNegativeText(leftText);
        return info;
    }

    /**
     * Loading dialog 101 has cancelable set to false, so it stays until a result branch in
     * cancelOrderListener dismisses it.
     */
    private DialogInfo2 createCancelingDialog() {
        LoadingDialogInfo info = new LoadingDialogInfo(101);
        info.setContent(ResourcesHelper.getString(context, R.string.car_canceling_order));
        info.setCancelable(false);
        return info;
    }


    /**
     * Both cancel dialogs share id 100, so one branch serves them: action 2 only closes the dialog
     * and logs, and action 1 starts the cancel.
     */
    @Override
    public void onDialogAction(int dialogId, int action) {
        super.onDialogAction(dialogId, action);

        switch (dialogId) {
            case 100:
                if (2 == action) {
                    dismissDialog(100);
                    CarOrder order = getCurrentOrder();
                    // Logs the keep-waiting click only for pool-station orders that have a station
                    // model; booking-assign orders of type 1 get their own event with the order
                    // id.
                    if (order != null && order.flierFeature != null && order.flierFeature.isPoolStation && order.flierFeature.flierPoolStationModel != null) {
                        EventTracker.trackEvent("cplpp_ppwait_ck");
                    }

                    if (order != null && order.getOrderType() == 1 && order.isBookingAssign()) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("order_id", order.oid);
                        EventTracker.trackEvent("gulf_book_cancel_tc_nc_ck", "", map);
                    }

                } else if (1 == action) {
                    // When offline, the method returns before dismissing, so the dialog stays open
                    // and only a toast appears.
                    if (!ScreenUtil.isNetworkAvailable(context)) {
                        ToastHelper.showShortInfo(context, R.string.car_net_fail_tip);
                        return;
                    }
                    sendCancelOrderRequest();
                    CarOrder order = getCurrentOrder();
                    // The order is read before the dialog closes, and it is used only for
                    // tracking; the cancel request has already been published.
                    dismissDialog(100);
                    if (order != null && order.getOrderType() == 1 && order.isBookingAssign()) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("order_id", order.oid);
                        EventTracker.trackEvent("gulf_book_cancel_tc_cancel_ck", "", map);
                    }
                }
                break;
        }
    }


    /**
     * Does nothing without an order, so the view keeps whatever items it had; otherwise the list
     * becomes exactly one cancel item.
     */
    private void refreshOperations() {
        CarOrder order = getCurrentOrder();
        if (order == null) {
            return;
        }

        ArrayList<PanelItem> operationItems = new ArrayList<>();
        operationItems.add(PanelItem.CANCEL_TRIP_ITEM);
        operationView.setOperations(operationItems);
    }


    /**
     * Reverses onAdd: both listeners are removed so late bus events no longer reach a removed
     * presenter.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        unsubscribe("event_willing_wait_dialog_close", this.willingWaitCloseListener);
        unsubscribe("event_response_action_cancel_order", this.cancelOrderListener);

        // Cancelling and nulling the animator makes the running check in onItemClick fail, which
        // selects the plain confirm dialog.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }

        panelPresenter.dismissDialog(100);
    }

    /**
     * The bundle must be non-null, because getSerializable is called on it directly.
     */
    @Override
    public void onAdd(Bundle bundle) {
        super.onAdd(bundle);

        subscribe("event_willing_wait_dialog_close", this.willingWaitCloseListener);
        subscribe("event_response_action_cancel_order", this.cancelOrderListener);

        // The order is stored before refreshOperations and startProgressAnimator run, because both
        // reach it through getCurrentOrder when CarOrderHelper returns null.
        pendingOrder = (CarOrder) bundle.getSerializable("param_order_bean");

        refreshOperations();
        startProgressAnimator();
        Logger2.info("GuaWaitRspOPanelPresenter has onadd()");
    }


    /**
     * Only the cancel item is handled here; any other item goes to the superclass alone.
     */
    @Override
    public void onItemClick(PanelItem item, boolean fromMarker) {
        super.onItemClick(item, fromMarker);

        if (PanelItem.CANCEL_TRIP_ITEM.itemId == item.itemId) {
            EventTracker.trackEvent("requireDlg_cancelOrder_ck");

            /**
             * 进度动画运行中且订单带有取消配置时弹对应弹窗，否则弹confirm dialog
             */
            CarOrder order = getCurrentOrder();
            if (order == null) {
                return;
            }
            // All three conditions must hold for the configured dialog: an animator, still
            // running, and an order carrying an operation cancel model.
            if (progressAnimator != null && progressAnimator.isRunning() && order.mOperationModel != null && order.mOperationModel.operationCancelModel != null) {
                OperationCancelModel mOperationCancelModel = order.mOperationModel.operationCancelModel;
                String title = mOperationCancelModel.subject;
                // The message uses only the first description, so {"A","B"} gives "A" and an empty
                // array gives "".
                String message = mOperationCancelModel.descList.length > 0 ? mOperationCancelModel.descList[0] : "";
                // cancelButton goes in as the left (negative) text and keepButton as the right
                // (positive) text, matching the button roles of the fixed confirm dialog.
                DialogInfo2 dialog = createCancelDialog(title, message, mOperationCancelModel.cancelButton, mOperationCancelModel.keepButton);
                panelPresenter.showDialog(dialog);
            } else {
                DialogInfo2 dialog = createCancelConfirmDialog();
                panelPresenter.showDialog(dialog);
            }
        }
    }


    /**
     * Prefers the order from CarOrderHelper; if there is none, it falls back to pendingOrder and
     * also writes it through DDTravelOrderStore.setOrder. It returns null only when both are
     * absent.
     */
    private CarOrder getCurrentOrder() {
        CarOrder order = CarOrderHelper.getOrder();
        if (order == null && pendingOrder != null) {
            order = pendingOrder;
            DDTravelOrderStore.setOrder(order);
        }
        return order;
    }

    /**
     * No order or no operation model means no animator, so progressAnimator stays null.
     */
    private void startProgressAnimator() {
        CarOrder order = getCurrentOrder();
        if (order == null || order.mOperationModel == null) {
            return;
        }

        progressAnimator = AnimatorCreator.createProgressAnimator(order.mOperationModel, new AnimatorListenerAdapter() {

        });
        // AnimatorCreator may return null, and then nothing starts.
        if (progressAnimator != null) {
            progressAnimator.start();
        }
    }



    /**
     * Receives the reply to the request published by sendCancelOrderRequest. A null result is
     * ignored.
     */
    EventBus2.EventListener2<CancelOrderResult> cancelOrderListener = new EventBus2.EventListener2<CancelOrderResult>() {
        @Override
        public void onEvent(String type, CancelOrderResult cancelOrderResult) {
            if (cancelOrderResult != null) {
                switch (cancelOrderResult.getResultType()) {
                    // Success: close the loading dialog, go back with is_change_address set to
                    // true, then clear the stored order.
                    case 0:
                        panelPresenter.dismissDialog(101);
                        ToastHelper.showShortCompleted(context,
                                ResourcesHelper.getString(context, R.string.car_cancel_success_txt));
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("is_change_address", true);
                        panelPresenter.goBack(bundle);
                        DDTravelOrderStore.setOrder(null);
                        return;
                    // Type 1 hands the response object to CarHttpHelper.validate with the
                    // delegate's activity, cast to FragmentActivity; the loading dialog closes
                    // only when data is present.
                    case 1:
                        BaseObject baseObject = (BaseObject) cancelOrderResult.getData();
                        if (baseObject != null) {
                            panelPresenter.dismissDialog(101);
                            CarHttpHelper.validate((FragmentActivity) GuaActivityDelegate.getActivity(), baseObject);
                        }
                        return;
                    // Failure: show the server's error message, or the generic cancel-failed text
                    // when that message is empty.
                    case 2:
                        BaseObject baseObject2 = (BaseObject) cancelOrderResult.getData();
                        if (baseObject2 != null) {
                            panelPresenter.dismissDialog(101);
                            if (TextUtil.isEmpty(baseObject2.getErrorMsg())) {
                                ToastHelper.showShortError(context, context.getString(R.string.car_confrim_cancel_fail));
                            } else {
                                ToastHelper.showShortError(context, baseObject2.getErrorMsg());
                            }
                        }

                        break;
                }
            }
        }
    };


    /**
     * Closes the cancel dialog 100 whenever the willing-wait close event is published.
     */
    EventBus2.EventListener2<EventBus2.BaseEvent> willingWaitCloseListener = new EventBus2.EventListener2<EventBus2.BaseEvent>() {
        @Override
        public void onEvent(String type, EventBus2.BaseEvent eventBase) {
            panelPresenter.dismissDialog(100);
        }
    };


    private void clearState() {
    }

    private void showNotification(String title, String content) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(context);

        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

        int iconSmall = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.drawable.oc_theme_ic_notification : R.drawable.biz_ic_notification;
        notificationCompat.setSmallIcon(iconSmall)
                .setWhen(System.currentTimeMillis())
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setLocalOnly(true)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setContentText(content);

        manager.notify(NOTIFICATION_ID, notificationCompat.build());
    }

}
