package com.garmetro.guarana.component.payentrance.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.one.login.LoginFacade;
import com.didi.onecar.component.payentrance.presenter.PayEntrancePresenter;
import com.didi.unifiedPay.sdk.internal.IUnifiedPayApi;
import com.didi.unifiedPay.sdk.internal.PayServiceCallback;
import com.didi.unifiedPay.sdk.internal.UnifiedPayApiImpl;
import com.didi.unifiedPay.sdk.model.BasicPayInfo;
import com.didi.unifiedPay.sdk.model.PayInfo;
import com.didi.unifiedPay.sdk.net.Error;

/**
 * The pay entry of an order paid through the unified pay server: it reads the order's bill (its
 * title and fare) for the entry, and a tap opens the pay card (the "event_pay_entrance_click"
 * step of the end-of-service pages). Subclasses tell the order, the business and the server.
 */
public abstract class AbsUnifiedPayEntrancePresenter extends PayEntrancePresenter {

    protected IUnifiedPayApi mPayApi;

    public AbsUnifiedPayEntrancePresenter(String sid, Context context) {
        super(sid, context);
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        String offlineEnv = getOfflineEnv();
        UnifiedPayApiImpl api = new UnifiedPayApiImpl(mContext, TextUtils.isEmpty(offlineEnv));
        api.init(getOrderId(), getBid(), LoginFacade.getToken());
        mPayApi = api;
        if (!TextUtils.isEmpty(offlineEnv)) {
            mPayApi.setOfflineEnv(offlineEnv);
        }
        mPayApi.getBasicPayInfo(new PayServiceCallback<BasicPayInfo>() {
            @Override
            public void onSuccess(BasicPayInfo info) {
                if (!mRemoved && mView != null && info != null && info.billBasic != null) {
                    showBill(info.billBasic);
                }
            }

            @Override
            public void onFail(Error error) {
            }
        });
    }

    private void showBill(PayInfo.BillBasic bill) {
        mView.setTitle(bill.payTitle);
        String symbol = bill.currencySymbol != null ? bill.currencySymbol : "";
        String fee = bill.totalFeeTxt != null ? bill.totalFeeTxt : String.valueOf(bill.totalFee);
        mView.setFee(bill.currencyPos < 0 ? symbol + fee : fee + symbol);
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        if (mPayApi != null) {
            mPayApi.onDestroy();
            mPayApi = null;
        }
    }

    @Override
    public void onPayClicked() {
        doPublish("end_service", "event_pay_entrance_click");
    }

    /**
     * The business the order is paid for.
     */
    protected abstract int getBid();

    protected abstract String getOrderId();

    /**
     * What the payment is for (the order's fare, a tip...).
     */
    protected abstract String getPayFor();

    /**
     * The test server's base URL when paying against one, "" online.
     */
    protected abstract String getOfflineEnv();
}
