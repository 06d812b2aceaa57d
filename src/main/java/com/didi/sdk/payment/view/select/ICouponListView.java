/*
 * Callbacks of a coupon list screen: adding or replacing loaded coupons, reporting a chosen
 * coupon, and load and refresh completion.
 */
package com.didi.sdk.payment.view.select;

import com.didi.sdk.fastframe.view.IListView;
import com.didi.sdk.payment.entity.CouponInfo;

import java.util.List;

public interface ICouponListView extends IListView{

    void appendCoupons(List<CouponInfo> coupons);
    void replaceCoupons(List<CouponInfo> coupons);
    void onCouponSelected(CouponInfo selectedCoupon);
    @Override
    void loadComplete();
    @Override
    void refreshComplete();

}
