/*
 * Customizes the unified payment flow for the current ride order: it sets the card title and
 * success text, and reacts to payment results. On success it posts a notification with the
 * formatted total and lets the base class finish. After a delay it sets the stored order's status
 * to 3 and publishes a paid event on the event bus. On failure it sends a tracking event with the
 * error code and order id, then posts a simple failure notification. Order and bill data are read
 * from the shared order store and pay-info manager, not kept in fields.
 */
package com.garmetro.guarana.component.payment.presenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.business.car.notification.CarNotifier;
import com.didi.onecar.devmode.DevActivity;
import com.didi.onecar.devmode.DevModeStorage;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.EventTracker;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.StringUtils;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.didi.unifiedPay.component.AbsUnifiedPaymentPresenter;
import com.didi.unifiedPay.component.IViewCallback;
import com.didi.unifiedPay.component.presenter.PayInfoManager;
import com.didi.unifiedPay.sdk.internal.PayError;
import com.didi.unifiedPay.sdk.model.PayInfo;
import com.garmetro.guarana.R;
import com.garmetro.guarana.biz.CarOrderHelper;

import java.util.HashMap;
import java.util.Map;

public class GuaPaymentPresenter extends AbsUnifiedPaymentPresenter {
    private static final String TAG = "GuaPaymentPresenter";

    public GuaPaymentPresenter(Context context2, FragmentManager fm, String extra, IViewCallback iviewcallback) {
        super(context2, fm, extra, iviewcallback);
    }

    @Override
    public void onAdd(Bundle saveInstanceState) {
        super.onAdd(saveInstanceState);
        // 设置title
        mView.setCradTitle(mContext.getString(R.string.gua_payment_title));
    }

    @Override
    protected String getPaySuccessedText() {
        return mContext.getString(R.string.gua_payment_success_text);
    }

    @Override
    protected void onPaySuccessed() {
        Logger2.log(TAG, "onPaySuccessed");
        // The notification is built before the base handler runs, from the bill cached under this
        // order id.
        showPaySuccessNotify();
        super.onPaySuccessed();

        // The order is read again when the runnable fires, so if the store holds no order by then,
        // the status change and the event are both skipped.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CarOrder oldOrder = DDTravelOrderStore.getOrder();
                if (oldOrder != null) {
                    Logger2.log("payment success order substatus = " + oldOrder.substatus);
                    // The stored order object is changed in place before subscribers on the
                    // end_service topic receive the paid event.
                    oldOrder.status = 3;
                    EventBus2 eb = EventBus2.getInstance();
                    eb.publish("end_service", "event_paid");
                }
            }
        }, mView.isShowSuccessOnBtn() ? 1000L : 1500L);

    }

    /**
     * 显示支付成功后的通知
     */
    private void showPaySuccessNotify() {
        Context context = mContext;
        CarOrder oldOrder = DDTravelOrderStore.getOrder();

        if (oldOrder == null) {
            return;
        }

        // The car level is dereferenced here, so it must be non-null. An empty tab name means no
        // notification is shown.
        String switchBusiness = BusinessHelper.getSecondTabName(oldOrder.productid, oldOrder.carLevel.getCarTypeId());

        if (StringUtils.isEmpty(switchBusiness)) {
            return;
        }

        PayInfo payInfo = PayInfoManager.getInstance().getmPayInfo(getOrderId());
        if (payInfo == null || payInfo.billBasic == null) {
            return;
        }
        String pirceTxt;
        // A negative currencyPos puts the symbol before the amount, otherwise after: with symbol
        // "$" and total "12.50", -1 gives "$12.50" and 0 gives "12.50$".
        if (payInfo.billBasic.currencyPos < 0) {
            pirceTxt = payInfo.billBasic.currencySymbol + payInfo.billBasic.totalFeeTxt;
        } else {
            pirceTxt = payInfo.billBasic.totalFeeTxt + payInfo.billBasic.currencySymbol;
        }
        String notifyContent = ResourcesHelper.getString(context, R.string.gua_pay_success_notify_text, pirceTxt);
        CarNotifier.getInstance().showNotification(context, switchBusiness, notifyContent);
    }

    @Override
    protected void onPayFailed(PayError error, String message) {
        // Base handling runs first. The tracking event is sent even when no order or tab name is
        // found for the notification.
        super.onPayFailed(error, message);
        reportPayFail(error.errorCode);
        Context context = mContext;
        CarOrder oldOrder = DDTravelOrderStore.getOrder();

        if (oldOrder == null) {
            return;
        }
        String switchBusiness = BusinessHelper.getSecondTabName(oldOrder.productid, oldOrder.carLevel.getCarTypeId());

        if (StringUtils.isEmpty(switchBusiness)) {
            return;
        }
        String notifyContent = ResourcesHelper.getString(context, R.string.gua_pay_failed_notify_text);
        CarNotifier.getInstance().showSimpleNotification(context, switchBusiness, notifyContent);
    }

    private void reportPayFail(int errcode) {
        Map<String, Object> params = new HashMap<>();
        // Every negative code is collapsed into the value "fail"; zero and positive codes are sent
        // as numbers, e.g. -2 gives "fail" and 1003 gives 1003.
        if (errcode < 0) {
            params.put("type", "fail");
        } else {
            params.put("type", errcode);
        }
        // The order id is attached only when an order is available.
        CarOrder trip = CarOrderHelper.getOrder();
        if(trip != null){
            params.put("g_OrderId", trip.getOid());
        }
        EventTracker.trackEvent("Brazil_pay_fail", params);
    }

    /**
     * Nothing extra is done after the view is filled.
     */
    @Override
    protected void onViewFilled() {

    }

    @Override
    protected int getBid() {
        return BusinessHelper.getBusinessIdByName(mSid);
    }

    @Override
    protected String getOrderId() {
        return DDTravelOrderStore.getOid();
    }

    @Override
    protected String getOfflineEnv() {
        // Uses the same rule as the pay entrance: the stored environment is returned only in a
        // debug build, and only when it is non-empty.
        if (!DevActivity.isDebugBuild() || StringUtils.isEmpty(DevModeStorage.getOfflineEnv(mContext))) {
            return "";
        }else{
            return DevModeStorage.getOfflineEnv(mContext);
        }
    }
}
