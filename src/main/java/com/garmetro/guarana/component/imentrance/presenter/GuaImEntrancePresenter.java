/*
 * Runs the in-app chat entrance for the current order: it binds the order's driver data to the
 * entrance, fetches the order's chat security config and decides whether a tap can open chat right
 * away. A silent fetch runs when the presenter is added, and the returned secret is stored in the
 * business param. A tap (or the "event_new_user_send_im" event) either opens chat through the
 * parent class or fetches the secret first behind a progress dialog. It then opens chat only if
 * that secret is non-empty.
 */
package com.garmetro.guarana.component.imentrance.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.one.login.LoginFacade;
import com.didi.onecar.base.BaseEventPublisher.Event;
import com.didi.onecar.base.EventBus2.EventListener2;
import com.didi.onecar.component.imentrance.model.IMEntranceModel;
import com.didi.onecar.component.imentrance.presenter.AbsIMEntrancePresenter;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.StringUtils;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.IMOrNOSecurity;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.garmetro.guarana.R;
import com.garmetro.guarana.biz.CarOrderHelper;
import com.garmetro.guarana.net.CarRequest;

import java.util.HashMap;
import java.util.Map;

public class GuaImEntrancePresenter extends AbsIMEntrancePresenter {
    /**
     * Created lazily on the first tap-driven fetch and reused after that.
     */
    private ProgressDialogFragment progressDialog;
    private Context context;


    public GuaImEntrancePresenter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onAdd(Bundle savedInstanceState) {
        super.onAdd(savedInstanceState);
        // The same listener instance is unsubscribed in onRemove, so the subscription does not
        // outlive the presenter.
        subscribe("event_new_user_send_im", imClickListener);
        mView.setIcon(R.drawable.icon_chat);
        bindOrderInfo();
        // Silent prefetch with no dialog, so a later tap can usually open chat without waiting for
        // the network.
        requestSecretInfo(false);

    }

    @Override
    protected void onRemove() {
        super.onRemove();
        unsubscribe("event_new_user_send_im", imClickListener);
    }

    /**
     * Binds nothing unless both the order and its driver exist, so the entrance can stay unbound
     * until a later call succeeds.
     */
    private void bindOrderInfo() {
        CarOrder order = CarOrderHelper.getOrder();
        if (order != null && order.carDriver != null) {
            IMEntranceModel imEntranceModel = new IMEntranceModel();
            imEntranceModel.productId = order.productid;
            imEntranceModel.cityId = String.valueOf(order.startAddress.getCityId());
            imEntranceModel.orderId = order.oid;
            // An empty driver id leaves driverId unset rather than storing an empty string.
            if (!StringUtils.isEmpty(order.carDriver.did)) {
                imEntranceModel.driverId = StringUtils.safeString(order.carDriver.did);
            }
            imEntranceModel.driverName = order.carDriver.name;
            imEntranceModel.avatarUrl = order.carDriver.avatarUrl;
            bind(imEntranceModel);
        }
    }

    /**
     * Returns without a request or a dialog when there is no order or its oid is empty. The
     * isClickIm flag decides whether a dialog is shown and whether the response opens chat.
     */
    public void requestSecretInfo(final boolean isClickIm) {
        final CarOrder order = CarOrderHelper.getOrder();

        if (order == null || TextUtils.isEmpty(order.oid)) {
            return;
        }

        if (isClickIm) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialogFragment();
                progressDialog.setContent(context.getString(R.string.loading_txt), false);
            }
            // The isAdded check stops repeated taps from showing the same dialog fragment twice.
            if (!progressDialog.isAdded()) {
                progressDialog.show(getHost().getFragmentManager(), "");
            }
        }

        CarRequest.getIMOrNOSecurityConfig(context, order.oid, 1, new ResponseListener<IMOrNOSecurity>() {
            @Override
            public void onFinish(IMOrNOSecurity imOrNOSecurity) {
                super.onFinish(imOrNOSecurity);
                // Only the tap path showed the dialog, so only that path dismisses it.
                if (isClickIm) {
                    if ((progressDialog != null) && progressDialog.isAdded())
                        progressDialog.dismissAllowingStateLoss();
                }
                if (imOrNOSecurity != null) {
                    Logger2.logInfo("pGetPanelConfig---imSecret empty = " + TextUtils.isEmpty(imOrNOSecurity.imSecret) + " numberProtectSecret = "
                            + imOrNOSecurity.numberProtectSecret + " isClickIm = " + isClickIm);
                } else {
                    Logger2.logInfo("pGetPanelConfig---null");
                }
                // Retries the binding in case the order was not available at onAdd, so the secret
                // can be stored below.
                if (getBusinessParam() == null) {
                    bindOrderInfo();
                }
                if (null != imOrNOSecurity) {
                    // 将imSecret保存到BusinessParam
                    if (order.status != 6 && order.status != 2
                            && order.status != 3 && getBusinessParam() != null) {
                        getBusinessParam().setSecret(imOrNOSecurity.imSecret);
                    }
                    // A null response on the tap path only closes the dialog, with no toast and no
                    // chat.
                    if (isClickIm) {
                        if (!TextUtils.isEmpty(imOrNOSecurity.imSecret)) {
                            startIMActivity();
                        } else {
                            ToastHelper.showLongInfo(context, R.string.next_im_toast_secret_error);
                        }
                    }
                }
            }
        });
    }

    /**
     * Example: status 6 with a business param clears the secret and opens chat at once. Status 6
     * without one fetches first, and chat then opens only if the returned secret is non-empty. Any
     * other status opens at once when a secret is already stored, and otherwise fetches first.
     */
    @Override
    public void onIMEntranceClicked() {
        CarOrder order = CarOrderHelper.getOrder();
        if (order == null) {
            return;
        }
        //埋点
        EventTracker.trackEvent("Brazil_IM_button_ck", "g_OrderId", order.oid);
        if (order.status == 6 || order.status == 2
                || order.status == 3) {
            if (getBusinessParam() != null) {
                getBusinessParam().setSecret("");
                super.onIMEntranceClicked();
                return;
            } else {
                requestSecretInfo(true);
            }
        } else {
            if ((getBusinessParam() == null || TextUtils.isEmpty(getBusinessParam().getSecret()))) {
                requestSecretInfo(true);
            } else {
                super.onIMEntranceClicked();
            }
        }
    }

    /**
     * order_id and driver_id are added only when the order and a non-empty driver id exist; pas_id
     * is always added.
     */
    private Map<String, Object> buildTrackParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        CarOrder order = CarOrderHelper.getOrder();
        if (order != null) {
            params.put("order_id", order.oid);
            if (order.carDriver != null && !TextUtils.isEmpty(order.carDriver.did)) {
                params.put("driver_id", order.carDriver.did);
            }
        }

        params.put("pas_id", LoginFacade.getPid());
        return params;
    }

    /**
     * Any event on the subscribed key is treated as a tap, whatever its key or payload.
     */
    EventListener2<Event> imClickListener = new EventListener2<Event>() {
        @Override
        public void onEvent(String key, Event event) {
            onImClicked(key, event);
        }

        public void onImClicked(String key, Event event) {
            onIMEntranceClicked();
        }
    };
}
