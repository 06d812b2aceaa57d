/*
 * Declares the coupon-list presenter contract: refreshCoupons reloads the list and loadCoupons
 * fetches more coupons to append.
 */
package com.didi.sdk.payment.presenter;

import com.didi.sdk.fastframe.presenter.IPresenter;
import com.didi.sdk.payment.DidiPayData;

public interface ICouponPresenter extends IPresenter {
    public void refreshCoupons(DidiPayData.Param param, String cid);

    public void loadCoupons(DidiPayData.Param param, String cid);
}
