/*
 * Drives the operation panel while an order is in service: it picks panel items from the order's
 * status and substatus, and it handles clicks for cancel, share, help and showing the PIN. onAdd
 * needs a bundle, since it reads "param_order_bean" from it without a null check, then loads the
 * items and registers two event bus listeners. onRemove unregisters them, clears tips and
 * dismisses the PIN dialog. Either event switches the panel to share, help and, when allowed, PIN,
 * with web entry 2. Orders come from getOrder, which prefers the global order store and falls back
 * to the bundle order.
 */
package com.garmetro.guarana.component.operation.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.one.login.LoginFacade;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.GlobalContext;
import com.didi.onecar.base.dialog.Dialog2;
import com.didi.onecar.business.car.support.CancelHelpNavigator;
import com.didi.onecar.business.car.support.WebParamsManager;
import com.didi.onecar.component.operation.a.PanelItem;
import com.didi.onecar.component.operation.view.OperationView;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.PreferenceStore;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.Utils;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.NextCommonPushMsg;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.didi.travel.psnger.utils.NumberUtil;
import com.garmetro.guarana.R;
import com.garmetro.guarana.biz.CarOrderHelper;
import com.garmetro.guarana.component.operation.action.CommonTripShareManager;
import com.garmetro.guarana.component.operation.presenter.impl.GuaOperationPanelPresenter;
import com.garmetro.guarana.dialog.ShowPinDialog;
import com.garmetro.guarana.dialog.ShowPinDialogInfo;

import java.util.ArrayList;

/**
 * 服务进行中操作面板Presenter
 */
public class GuaOnServiceOPanelPresenter extends BaseGuaOperationPresenter {
    private static final String TAG = "GuaOnServiceOPanelPresenter";

    private Context context;
    private OperationView operationView;
    private GuaOperationPanelPresenter panelPresenter;
    /**
     * Order taken from the onAdd bundle; used only as a fallback when the global store holds none.
     */
    private CarOrder order;
    /**
     * Created on the first PIN request and reused afterwards.
     */
    private Dialog2 pinDialog;

    public GuaOnServiceOPanelPresenter(
        Context context, OperationView operationView, GuaOperationPanelPresenter presenter) {
        super(context);
        this.context = context;
        this.operationView = operationView;
        this.panelPresenter = presenter;
    }

    private void loadOperations() {
        // With no order from either source the panel is left unchanged.
        CarOrder order = getOrder();
        if (order != null) {

            ArrayList<PanelItem> operations = new ArrayList<>();
            // Status 4 with substatus 4005 or 4006 gives share, help and maybe PIN with entry 2.
            // Any other state, such as status 4 with substatus 4001, gives cancel, share and help
            // with entry 1.
            if (4 == order.status
                && (4005 == order.substatus
                || 4006 == order.substatus)) {
                operations.add(PanelItem.SHARE_ITEM);
                operations.add(PanelItem.HELP_ITEM);

                // The PIN check reads the order from CarOrderHelper, not the local order used for
                // the status test.
                if (isPinOperationAvailable(CarOrderHelper.getOrder())) {
                    operations.add(PanelItem.PIN_ITEM);
                    Logger2.debug("dev", "add OP_PIN");
                    showPinTips();
                }
                WebParamsManager.getInstance().setEntry(2);
            } else {
                operations.add(PanelItem.CANCEL_ITEM);
                operations.add(PanelItem.SHARE_ITEM);
                operations.add(PanelItem.HELP_ITEM);
                WebParamsManager.getInstance().setEntry(1);
            }
            panelPresenter.setOperations(operations);
        }
    }

    @Override
    public void onAdd(Bundle savedInstanceState) {
        super.onAdd(savedInstanceState);
        // The bundle itself must not be null; a missing key only leaves the fallback order empty.
        order = (CarOrder) savedInstanceState.getSerializable("param_order_bean");
        loadOperations();
        // These registrations must stay paired with the unregister calls in onRemove, which pass
        // the same listener instances.
        EventBus2.getInstance().register("event_common_message_received", commonMessageListener);
        EventBus2.getInstance().register("event_switch_order_status_onservice",
            switchStatusListener);

    }

    @Override
    public void onRemove() {
        super.onRemove();
        EventBus2.getInstance().unregister("event_common_message_received",
            commonMessageListener);
        EventBus2.getInstance().unregister("event_switch_order_status_onservice",
            switchStatusListener);
        operationView.clearTips();
        // The dialog is closed here so it does not outlive the presenter.
        dismissPinDialog();
    }


    @Override
    public void onItemClick(PanelItem item, boolean isShowOperationTip) {
        super.onItemClick(item, isShowOperationTip);
        if (PanelItem.CANCEL_ITEM.itemId == item.itemId) {

            // Cancelling is not done here; it is requested over the event bus.
            EventBus2.getInstance().post("event_start_cancel_trip");

        } else if (PanelItem.SHARE_ITEM.itemId == item.itemId) {
            // Any open one-key share dialog is dismissed on every share click, even one filtered
            // out as a fast double click.
            CommonTripShareManager.getInstance().disMissOneKeyShareDialog();

            if (!Utils.isFastDoubleClick()) {
                CarOrder carOrder = getOrder();
                if (carOrder != null) {
                    CommonTripShareManager.getInstance()
                        .getTripShareInfo((Activity) context, carOrder.oid, carOrder.productid);
                }
            }

        } else if (PanelItem.HELP_ITEM.itemId == item.itemId) {
            int code = getOrder().substatus;
            // Substatus 4006 opens help for a result with request code 200, so onActivityResult
            // can react to a cancel done there; other substatuses open the help page without a
            // result.
            if (code == 4006) {
                Intent intent = CancelHelpNavigator.createHelpIntent(context, true);
                if (intent != null) {
                    panelPresenter.startActivityForResult(intent, 200);
                }
            } else {
                CancelHelpNavigator.openHelpPage(context, false);
            }

        } else if (PanelItem.PIN_ITEM.itemId == item.itemId
            && isPinOperationAvailable(getOrder())) {
            showPinDialog();
        }
    }

    private void showPinTips() {
        // The tip runs 100 ms later on the UI thread. The stored flag is set before the tip shows,
        // so the tip appears at most once across all orders that use this preference store.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PreferenceStore store = new PreferenceStore(context);
                if (!store.isPinOperationTipsShown()) {
                    store.setPinOperationTipsShown(true);
                    operationView.showTipRes(PanelItem.PIN_ITEM.itemId, R.string.pin_button_tips);
                }
            }
        }, 100);
    }

    /**
     * Global store first; if it is empty, the bundle order is used and written back into the store
     * so later reads find it.
     */
    private CarOrder getOrder() {
        CarOrder order = DDTravelOrderStore.getOrder();
        if (order == null && this.order != null) {
            order = this.order;
            DDTravelOrderStore.setOrder(order);
        }

        return order;
    }

    /**
     * Listener fields are created with the presenter, so they already exist when onAdd registers
     * them.
     */
    EventBus2.EventListener2<NextCommonPushMsg> commonMessageListener = new EventBus2.EventListener2<NextCommonPushMsg>() {
        @Override
        public void onEvent(String eventName, NextCommonPushMsg message) {
            handleCommonMessage(eventName, message);
        }

        public void handleCommonMessage(String eventName, NextCommonPushMsg msg) {

            if ("event_common_message_received".equals(eventName)) {
                // 仅对推荐类型 6 和 10 的推送刷新操作按钮
                if (6 == msg.getRecommendType()
                    || 10 == msg.getRecommendType()) {
                    // A matching push drops the cancel item and shows the same set as the
                    // in-service branch of loadOperations.
                    ArrayList<PanelItem> operations = new ArrayList<>();
                    operations.add(PanelItem.SHARE_ITEM);
                    operations.add(PanelItem.HELP_ITEM);
                    if (isPinOperationAvailable(CarOrderHelper.getOrder())) {
                        operations.add(PanelItem.PIN_ITEM);
                        Logger2.debug("dev", "add OP_PIN");
                        showPinTips();
                    }
                    panelPresenter.setOperations(operations);
                    WebParamsManager.getInstance().setEntry(2);
                }


            }
        }
    };
    EventBus2.EventListener2<EventBus2.Event> switchStatusListener = new EventBus2.EventListener2<EventBus2.Event>() {
        @Override
        public void onEvent(String eventName, EventBus2.Event event) {
            handleSwitchStatus(eventName, event);
        }

        public void handleSwitchStatus(String eventName, EventBus2.Event event) {
            // The event payload is ignored; every status-switch event rebuilds the in-service set.
            ArrayList<PanelItem> operations = new ArrayList<>();
            operations.add(PanelItem.SHARE_ITEM);
            operations.add(PanelItem.HELP_ITEM);
            if (isPinOperationAvailable(CarOrderHelper.getOrder())) {
                operations.add(PanelItem.PIN_ITEM);
                Logger2.debug("dev", "add OP_PIN");
                showPinTips();
            }
            panelPresenter.setOperations(operations);
            WebParamsManager.getInstance().setEntry(2);

        }


    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for request 200 from the help flow are handled, and only with RESULT_OK and
        // a non-null intent.
        if (requestCode == 200
            && resultCode == Activity.RESULT_OK
            && intent != null) {
            // A true cancel_result means the order was cancelled on the help page, so the screen
            // returns to the root.
            if (intent.hasExtra("cancel_result")
                && intent.getBooleanExtra("cancel_result", false)) {
                Logger2.debug(TAG, "go back root");
                goBackRoot();

            }
        }
    }


    /**
     * Returns false for a null order, a product that is not 99Taxi, a missing car level, a car
     * type id other than 1800, or a pay type other than 128, 256 or 512. For example, car type
     * "1800" with pay type 256 gives true.
     */
    private boolean isPinOperationAvailable(CarOrder order) {
        if (order == null) {
            return false;
        }
        if (!BusinessHelper.is99Taxi(order.productid)) {
            return false;
        }
        if (order.carLevel == null) {
            return false;
        }
        int carLevelId = NumberUtil.parseInt(order.carLevel.getCarTypeId());
        if (1800 != carLevelId) {
            return false;
        }

        return order.payType == 128
            || order.payType == 256
            || order.payType == 512;

    }

    private void showPinDialog() {
        String pin = LoginFacade.getPin();
        // The PIN from LoginFacade must be exactly 3 characters; otherwise no dialog is shown.
        if (TextUtils.isEmpty(pin) || pin.length() != 3) {
            return;
        }
        // Fresh info is built on every call, so a reused dialog always shows the current PIN.
        ShowPinDialogInfo info = new ShowPinDialogInfo(10);
        info.setPin(pin);
        info.setTitle(context.getResources().getString(R.string.show_pin_dlg_title));
        info.setButton(context.getResources().getString(R.string.show_pin_dlg_confirm));
        info.setCancelable(true);
        if (pinDialog == null) {
            // The first call builds the dialog with the business context; its listener dismisses
            // it on any result code.
            pinDialog = new ShowPinDialog.DialogBuilder(GlobalContext.getBusinessContext()).setDialogInfo(info).setListener(new Dialog2.DialogResultListener() {
                @Override
                public void onResult(int resultCode) {
                    pinDialog.dismiss();
                }
            })
                .build();
            pinDialog.show();
        } else {
            // A visible dialog is dismissed first, then updated and shown again, so it never stays
            // open with old info.
            if (pinDialog.isShowing()) {
                pinDialog.dismiss();
                pinDialog.update(info);
                pinDialog.show();
            } else {
                pinDialog.update(info);
                pinDialog.show();
            }
        }

    }

    private void dismissPinDialog() {
        if (pinDialog != null && pinDialog.isShowing()) {
            // The dismiss is wrapped so onRemove always completes.
            try {
                pinDialog.dismiss();
            } catch (Throwable e) {
                // dismiss failures are ignored
            }
        }

    }
}
