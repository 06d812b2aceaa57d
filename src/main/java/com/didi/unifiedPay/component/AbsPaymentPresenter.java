/*
 * Abstract base presenter for the pay view. Subclasses supply the order id and the passenger id.
 * It keeps the view, fragment, context and host callback. Close and back both run the close trace
 * and then `onClose`, and `startActivityForResult` goes through the host callback. Most lifecycle
 * hooks are empty defaults. Every tracking call reads the pay method from `mView`, so `setIView`
 * must run before any click, failure or success event is tracked.
 */
package com.didi.unifiedPay.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.didi.beatles.im.utils.UiThreadHandler;
import com.didi.hotpatch.Hack;
import com.didi.unifiedPay.component.model.BackKeyType;
import com.didi.unifiedPay.component.model.PayChannelItem;
import com.didi.unifiedPay.component.model.PlatformPayItem;
import com.didi.unifiedPay.component.presenter.IPresenter;
import com.didi.unifiedPay.component.view.DeductionItemType;
import com.didi.unifiedPay.component.view.IPayView;
import com.didi.unifiedPay.util.LogUtil;
import com.didi.unifiedPay.util.OmegaUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsPaymentPresenter implements IPresenter<IPayView>, IPayView.PayViewListener {
    private static final String TAG = "AbsPaymentPresenter";

    protected static final int PAY_TO_EVALUATE_DURATION = 1500;
    protected static final int PAY_SUCCESS_ON_BTTON_DURATION = 1000;

    /**
     * Bundle key that `onClose` sets to true before asking the host to close the view.
     */
    public static final String KEY_RETURN_FROM_PAYVIEW = "KEY_RETURN_FROM_PAYVIEW";

    protected IPayView mView;
    protected Fragment mFragment;
    protected Context mContext;
    public IViewCallback mViewCallback;

    /**
     * When this is null, `onClose` skips writing the return flag and still closes.
     */
    protected Bundle mBundle;

    public AbsPaymentPresenter(Context context, IViewCallback viewCallback){
        mContext = context;
        mViewCallback = viewCallback;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void setIView(IPayView view) {
        mView = view;
    }

    /**
     * `onBackPressed` also lands here, so the back key and the close button record the same
     * "payCard_close" event before closing.
     */
    @Override
    public void onCloseBtnClick() {
        backClickTraceEvent();
        onClose();
    }

    /**
     * The flag is written before `closeView` is called. With a null callback, only the flag is set
     * and nothing closes.
     */
    protected void onClose() {
        if(mBundle!=null){
            mBundle.putBoolean(KEY_RETURN_FROM_PAYVIEW,true);
        }
        if (mViewCallback != null) {
            mViewCallback.closeView();
        }
    }

    @Override
    public void onPageStart() {

    }

    public void backClickTraceEvent() {
        addPoint("payCard_close");
    }

    /**
     * Acts only on a non-null item of type 3 when `b` is false. Selecting it removes the
     * third-party channels and deselecting it shows them again. Other items leave the view
     * unchanged. `mView` must already be set.
     */
    @Override
    public void onPlatformItemSelectChange(int usableCouponCount, boolean selected, PlatformPayItem item, boolean b) {
        if (item != null && !b && item.type == 3){
            if (selected){
                mView.removeThirdPartPay();
            } else {
                mView.showThirdPartPay();
            }
        }
    }

    @Override
    public void itemClicked(int position, PlatformPayItem item) {

        LogUtil.d(TAG, "itemClicked index:" + position);
    }

    @Override
    public void unSelectThirdPartItem(int payMethor, PayChannelItem payInfo) {
    }

    @Override
    public void onRemove() {
        UiThreadHandler.removeCallbacks(null);
    }

    @Override
    public void onPageStop() {
        LogUtil.d(TAG, "onPageStop");
    }

    @Override
    public void onPageHide() {
        LogUtil.d(TAG, "onPageHide");
    }

    @Override
    public void onPageResume() {

    }

    @Override
    public void onPagePause() {

    }

    @Override
    public void onPageShow() {

    }

    @Override
    public void onBackHome(Bundle bundle) {

    }

    @Override
    public void onLeaveHome() {

    }

    /**
     * Returns without doing anything if no host callback is set.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (mViewCallback != null) {
            mViewCallback.callStartActivityForResult(intent, requestCode);
        }
    }

    /**
     * Reads the view on every call, so each event carries the selection at that moment. Throws
     * `NullPointerException` if `setIView` has not run.
     */
    private String currentPayMethod() {
        return mView.getPayMethod();
    }

    /**
     * Records "payCard_pay" first. The method-change event follows only if the selection differs
     * from the initial one.
     */
    @Override
    public void onPayButtonClick() {
        addPoint("payCard_pay");
        payMethodChangeTrace();
    }

    @Override
    public void onVoucherDeductibleClick() {
        addPoint("payCard_switchCoupon_ck");
    }

    @Override
    public void onDeductionItemClick(DeductionItemType type) {

    }

    @Override
    public void onShowQueryPayResultView() {
        addPoint("payCard_resultwait_sw");
    }

    @Override
    public void onPaySuccess() {
        addPoint("payCard_suc");
    }

    public void payCardShowTraceEvent() {
        addPoint("payCard_sw");
    }

    /**
     * `isNoResult` picks the "pays" value. For example, true sends {id, paym, pays:"noresult"} as
     * "payCard_ab_sw", and false sends pays:"fail". The cancel and retry traces below build the
     * same map under their own event names.
     */
    public void payFailedTraceEvent(boolean isNoResult) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", getOid());
        map.put("paym", currentPayMethod());
        if (isNoResult) {
            map.put("pays", "noresult");
        } else {
            map.put("pays", "fail");
        }
        OmegaUtils.trackEvent("payCard_ab_sw", null, map);
    }

    /**
     * Ignores the key type and always reports the press as handled after closing.
     */
    @Override
    public boolean onBackPressed(BackKeyType type) {
        onCloseBtnClick();
        return true;
    }

    public void payFailedDialogCancelTrance(boolean isNoResult) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", getOid());
        map.put("paym", currentPayMethod());
        if (isNoResult) {
            map.put("pays", "noresult");
        } else {
            map.put("pays", "fail");
        }
        OmegaUtils.trackEvent("payCard_ab_cancel", null, map);
    }

    /**
     * 支付失败弹层点击重试按钮
     */
    public void payFailedDialogRetryTrance(boolean isNoResult) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", getOid());
        map.put("paym", currentPayMethod());
        if (isNoResult) {
            map.put("pays", "noresult");
        } else {
            map.put("pays", "fail");
        }
        OmegaUtils.trackEvent("payCard_ab_retry", null, map);
    }

    /**
     * 支付员切换
     */
    public void payMethodChangeTrace() {
        // `init` must be non-null or `equals` throws. A null current method simply counts as a
        // change. If the view reports initial "X" and current "Y", the event carries paym1 "X",
        // paym2 "Y" and the passenger id.
        String init = mView.getInitPayMethod();
        String chooseed = currentPayMethod();
        if (!init.equals(chooseed)){
            Map<String, Object> map = new HashMap<>();
            map.put("paym1", init);
            map.put("paym2", chooseed);
            map.put("uid", getPid());
            OmegaUtils.trackEvent("payCard_paymch_ck", null, map);
        }
    }

    /**
     * 获得订单ID
     */
    public abstract String getOid(); //订单id

    /**
     * 获得乘客id
     */
    public abstract String getPid();

    /**
     * Shared payload for simple events: the current pay method plus the order id, sent under the
     * given name with a null second argument.
     */
    protected void addPoint(String name) {
        Map<String, Object> map = new HashMap<>();
        map.put("paym", currentPayMethod());
        map.put("id", getOid());
        OmegaUtils.trackEvent(name,null, map);

    }

}
