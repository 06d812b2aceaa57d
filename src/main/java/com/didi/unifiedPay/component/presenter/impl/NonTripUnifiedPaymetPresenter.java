/*
 * Presenter for a pay card whose bill lies outside a trip. onAdd takes the PayParam from the page
 * arguments, and createPayApi and getOrderId both build on it, so onAdd has to run first. The
 * presenter names the non-trip business type and uses bid 0.
 */
package com.didi.unifiedPay.component.presenter.impl;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.didi.one.login.LoginFacade;
import com.didi.unifiedPay.component.AbsUnifiedPaymentPresenter;
import com.didi.unifiedPay.component.IViewCallback;
import com.didi.unifiedPay.component.model.PayParam;
import com.didi.unifiedPay.component.view.PayBizType;
import com.didi.unifiedPay.sdk.internal.IUnifiedPayApi;
import com.didi.unifiedPay.sdk.internal.UnifiedNonTripPayImpl;

/**
 * The pay card of a bill outside a trip (tips, fees): the bill is named by the signed pay
 * parameters its business put in the page's arguments ("pay_param", a PayParam).
 */
public class NonTripUnifiedPaymetPresenter extends AbsUnifiedPaymentPresenter {

    public static final String KEY_PAY_PARAM = "pay_param";

    private PayParam mPayParam;

    public NonTripUnifiedPaymetPresenter(Context context, FragmentManager fragmentManager, String sid, IViewCallback viewCallback) {
        super(context, fragmentManager, sid, viewCallback);
    }

    @Override
    public void onAdd(Bundle bundle) {
        // A missing bundle, or a value of another type under the key, yields an empty PayParam
        // rather than null. It is set before super.onAdd, so whatever the base class does during
        // onAdd already sees it.
        mPayParam = bundle != null && bundle.getSerializable(KEY_PAY_PARAM) instanceof PayParam
                ? (PayParam) bundle.getSerializable(KEY_PAY_PARAM) : new PayParam();
        super.onAdd(bundle);
    }

    @Override
    protected PayBizType getPayBizType() {
        return PayBizType.BIZ_NON_TRIP;
    }

    @Override
    protected IUnifiedPayApi createPayApi() {
        // The second argument is true when getOfflineEnv returns null or an empty string.
        UnifiedNonTripPayImpl api = new UnifiedNonTripPayImpl(mContext, android.text.TextUtils.isEmpty(getOfflineEnv()));
        api.init(mPayParam, LoginFacade.getToken());
        return api;
    }

    @Override
    protected void onViewFilled() {
    }

    @Override
    protected int getBid() {
        return 0;
    }

    @Override
    protected String getOrderId() {
        return mPayParam != null ? mPayParam.outTradeId : null;
    }
}
