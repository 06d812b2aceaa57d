/*
 * Declares what a payment screen must show: loading state, messages, the calculation type, payment
 * and pre-created order details, arbitrary data and the pay result. It extends IView, so
 * implementers also meet that interface.
 */
package com.didi.sdk.payment.view;

import com.didi.sdk.fastframe.view.IView;
import com.didi.sdk.payment.entity.CalculationInfo;
import com.didi.sdk.payment.entity.PayCalculateInfo;
import com.didi.sdk.payment.entity.PayResultInfo;
import com.didi.sdk.payment.entity.PaymentInfo;

import java.util.HashMap;

public interface PaymentView2 extends IView {
    /**
     * 显示等待框
     */
    void showLoading();

    /**
     * 隐藏等待框
     */
    void hideLoading();

    void dismissDialog();

    /**
     * 显示信息
     */
    void showMessage(String msg);

    /**
     * 显示countlation类型
     */
    void showCalculationType(CalculationInfo.CalculationType type);

    /**
     * 显示支付信息
     */
    void showPaymentInfo(PaymentInfo info);

    /**
     * 展示预创单的结果
     */
    void showCalculateInfo(PayCalculateInfo result);


    /**
     * 显示数据
     */
    void showData(HashMap<String, Object> params);

    /**
     * 展示支付结果
     */
    void showPayResult(PayResultInfo info);

}
