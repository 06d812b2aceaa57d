/*
 * Loads an order's detail and routes the user to the page that matches its status.
 * recoverOrderDetail shows a progress dialog, requests the detail through OrderDetailManager, and
 * stores the converted order in DDTravelOrderStore. It then schedules a fragment transition that
 * runs one second later on the UI thread. The progress dialog is dismissed inside that transition
 * or directly on any outcome that does not navigate. The recovery flag chooses the progress and
 * failure texts, the order source written onto the order, and whether RecoverStore is told of
 * success or failure.
 */
package com.didi.onecar.business.car.b;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.didi.onecar.base.GlobalContext;
import com.didi.onecar.business.car.support.CarConstants;
import com.didi.onecar.business.car.support.PayChannelStore;
import com.didi.onecar.business.car.ui.dialog.RecoverDialogManager;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.template.endservice.CancelServiceFragment;
import com.didi.onecar.template.endservice.EndServiceFragment;
import com.didi.onecar.template.onservice.OnServiceFragment;
import com.didi.onecar.template.waitrsp.WaitRspFragment;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.home.model.BusinessInfo;
import com.didi.sdk.map.mapbusiness.departure.DepartureController;
import com.didi.sdk.recover.RecoverStore;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.travel.psnger.event.DiDiEventManager;
import com.didi.travel.psnger.model.event.CreateOrderEvent;
import com.didi.travel.psnger.model.event.DiDiDefaultEvent;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.NextHistoryOrder;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.garmetro.guarana.R;
import com.garmetro.guarana.biz.CarOrderHelper;

/**
 * 消息订单恢复定位
 */
public class RecoveryNavigator {

    /**
     * 查看订单详情
     */
    public void recoverOrderDetail(final BusinessContext businessContext,
                                   final String orderId, final boolean recovery,
                                   final RecoverDialogManager.DialogCallback callback) {

        // A null business context, or an order already held by CarOrderHelper, stops the flow
        // before any progress dialog appears, so an existing order is never replaced here.
        if (businessContext == null) {
            Logger2.log("recovery detail busineSsscontext is null");
            return;
        }

        Logger2.logDebug("recovery detail recoveryOrderDetail recovery is " + recovery);

        if (CarOrderHelper.getOrder() != null) {
            Logger2.log("recovery detail recoveryOrderDetail carorder is not null .");
            return;
        }

        // The context is captured so the asynchronous callbacks below can use it for resource
        // strings and toasts.
        final Context context = businessContext.getContext();
        if (recovery) {
            RecoverDialogManager.getInstance().showProgress(businessContext,
                    ResourcesHelper.getString(context, R.string.car_recover_detail_tip));
        } else {
            RecoverDialogManager.getInstance().showProgress(businessContext,
                    ResourcesHelper.getString(context, R.string.car_get_order_detail));
        }

        // The listener below dismisses the progress dialog on every path, either directly or
        // through navigateToFragment.
        OrderDetailManager.getInstance().requestOrderDetail(context, orderId,
                new OrderDetailListener() {

                    @Override
                    public void onSuccess(NextHistoryOrder beforeConvertOrder,
                            CarOrder afterConvertOrder) {
                        // Distance checks are disabled again and the pay channel store is reset
                        // before the order is shown.
                        DepartureController.disableCheckDistance();
                        PayChannelStore.getInstance().reset();

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("BUNDLE_KEY_MAP_NEED", true);
                        // The order source is 2 for recovery and 1 otherwise, written into both
                        // the bundle and the order; this overrides any source that
                        // OrderDetailManager copied from the stored order.
                        if (recovery) {
                            updateRecoverState(true);
                            bundle.putInt("param_order_source", 2);
                            afterConvertOrder.orderSource = 2;
                        } else {
                            bundle.putInt("param_order_source", 1);
                            afterConvertOrder.orderSource = 1;
                        }

                        // Stored before the switch, so the store already holds the order during
                        // the one-second delay before the transition.
                        DDTravelOrderStore.setOrder(afterConvertOrder);

                        // Statuses 1 and 4 open OnServiceFragment, 2 and 6 open
                        // CancelServiceFragment, and 3 opens EndServiceFragment. Status 5 opens
                        // EndServiceFragment or CancelServiceFragment depending on the substatus,
                        // and 7 opens WaitRspFragment. Any other status only dismisses the
                        // progress dialog and navigates nowhere.
                        switch (afterConvertOrder.status) {
                            case 1:
                            case 4:
                                sendRegisterEvent();
                                bundle.putBoolean("extra_on_service_show_back_button",
                                        false);
                                bundle.putSerializable("param_order_bean", afterConvertOrder);
                                navigateToFragment(businessContext, bundle,
                                        afterConvertOrder.productid, OnServiceFragment.class);
                                break;
                            case 2:
                            case 6:
                                sendRegisterEvent();
                                bundle.putBoolean("extra_cancel_service_show_back_button",
                                        true);
                                bundle.putSerializable("cancel_trip_content",
                                        afterConvertOrder.carCancelTrip);
                                bundle.putSerializable("param_order_bean",
                                        afterConvertOrder);
                                navigateToFragment(businessContext, bundle,
                                        afterConvertOrder.productid, CancelServiceFragment.class);
                                break;

                            case 3:
                                bundle.putBoolean(
                                        "extra_end_service_show_back_button",
                                        true);
                                bundle.putSerializable("param_order_bean",
                                        afterConvertOrder);
                                // The first view is 5 when an evaluation model exists with
                                // evaluateMark 1; it is 8 otherwise, including when evaluateModel
                                // is null.
                                if (afterConvertOrder.evaluateModel != null
                                        && afterConvertOrder.evaluateModel.evaluateMark == 1) {
                                    bundle.putSerializable(
                                            "extra_end_service_first_view",
                                            5);
                                } else {
                                    bundle.putSerializable(
                                            "extra_end_service_first_view",
                                            8);
                                }
                                sendRegisterEvent();
                                navigateToFragment(businessContext, bundle,
                                        afterConvertOrder.productid, EndServiceFragment.class);
                                break;
                            case 5:
                                sendRegisterEvent();
                                bundle.putSerializable("param_order_bean",
                                        afterConvertOrder);
                                // Substatus 5001 opens the end-service page with first view 7, the
                                // unpaid flag and no back button. Any other substatus opens the
                                // cancel page with first view 3 and sets the global
                                // CarConstants.enabled flag.
                                if (5001
                                        == afterConvertOrder.substatus) {
                                    bundle.putBoolean(
                                            "extra_end_service_show_back_button",
                                            false);
                                    bundle.putInt("extra_end_service_first_view",
                                            7);
                                    bundle.putBoolean("EXTRA_ORDER_STATE_UNPAY",
                                            true);
                                    navigateToFragment(businessContext, bundle,
                                            afterConvertOrder.productid, EndServiceFragment.class);

                                } else {
                                    CarConstants.enabled = true;
                                    bundle.putBoolean(
                                            "extra_cancel_service_show_back_button",
                                            false);
                                    bundle.putSerializable("cancel_trip_content",
                                            afterConvertOrder.carCancelTrip);
                                    bundle.putInt(
                                            "extra_cancel_service_first_view",
                                            3);
                                    navigateToFragment(businessContext, bundle,
                                            afterConvertOrder.productid,
                                            CancelServiceFragment.class);
                                }

                                break;

                            // Only this branch sends the create-order event; statuses 1 to 6 send
                            // the register-message event instead.
                            case 7:
                                DiDiEventManager.getIntance()
                                        .sendDiDiEvent("didi_event_create_order",
                                                new CreateOrderEvent());
                                bundle.putBoolean(
                                        "extra_on_service_show_back_button", false);
                                bundle.putSerializable("param_order_bean",
                                        afterConvertOrder);
                                navigateToFragment(businessContext, bundle,
                                        afterConvertOrder.productid, WaitRspFragment.class);
                                break;
                            default:
                                RecoverDialogManager.getInstance().dismissProgress();
                                break;
                        }
                        // Runs for every status, including the default one, as soon as navigation
                        // has been scheduled, so the callback fires before the one-second
                        // transition.
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }

                    @Override
                    public void onTimeout(NextHistoryOrder beforeConvertOrder) {
                        RecoverDialogManager.getInstance().dismissProgress();
                        ToastHelper.showShortInfo(context, beforeConvertOrder.timeOutMsg);
                        if (recovery) {
                            updateRecoverState(false);
                        }
                        if (callback != null) {
                            callback.onFinished();
                        }
                    }

                    @Override
                    public void onError(NextHistoryOrder beforeConvertOrder) {
                        RecoverDialogManager.getInstance().dismissProgress();
                        if (recovery) {
                            ToastHelper.showShortInfo(context, R.string.car_recover_detail_fail_tip);
                            updateRecoverState(false);
                        } else {
                            ToastHelper.showShortInfo(context, R.string.car_get_order_detail_fail);
                        }
                    }

                    @Override
                    public void onFail(NextHistoryOrder beforeConvertOrder) {
                        RecoverDialogManager.getInstance().dismissProgress();
                        if (recovery) {
                            ToastHelper.showShortInfo(context, R.string.car_recover_detail_fail_tip);
                            updateRecoverState(false);
                        } else {
                            ToastHelper.showShortInfo(context, R.string.car_get_order_detail_fail);
                        }
                    }
                });
    }

    /**
     * Delays the transition by 1000 ms on the UI thread. When it runs, it fills BusinessInfo from
     * the product id if the context has none and publishes the context to GlobalContext. It then
     * dismisses the progress dialog, adds the business name as the current sid to the bundle, and
     * transitions to the fragment class through the context's navigation.
     */
    private void navigateToFragment(final BusinessContext businessContext, final Bundle bundle,
                                    int businessId,
                                    final Class<? extends Fragment> fragmentClass) {
        final int productid = businessId;
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BusinessContext context = businessContext;
                // Only a missing BusinessInfo is replaced, so an existing one with a different
                // product id stays as it is.
                if (context.getBusinessInfo() == null) {
                    context.setBusinessInfo(
                            new BusinessInfo(BusinessHelper.getBusinessName(productid),
                                    productid));
                }
                GlobalContext.setBusinessContext(context);

                RecoverDialogManager.getInstance().dismissProgress();

                // 界面skip
                Intent intent = new Intent();
                // This is the bundle built in onSuccess, and it is changed here one second after
                // it was filled.
                bundle.putString("extra_base_current_sid",
                        BusinessHelper.getBusinessName(productid));
                intent.putExtras(bundle);
                intent.setClass(context.getContext(), fragmentClass);
                context.getNavigation().transition(context, intent);
            }
        }, 1 * 1000L);
    }

    /**
     * Sends a default event under the register-message name; it is called before each navigation
     * for statuses 1 through 6.
     */
    private void sendRegisterEvent() {
        DiDiEventManager.getIntance().sendDiDiEvent("didi_event_register_message",
                new DiDiDefaultEvent());
    }

    /**
     * 恢复成功的状态通知
     *
     * @param isSuccess 是否恢复成功
     */
    private void updateRecoverState(boolean isSuccess) {
        // Writes the result only when RecoverStore reports a new-order recovery; otherwise the
        // value passed in is discarded.
        if (RecoverStore.isNewOrderRecover()) {
            RecoverStore.getInstance().setIsRecoverSuccess(isSuccess);
        }
    }
}
