/*
 * Declares the payment calls a presenter can make, each taking the order's DidiPayData.Param and
 * answering through an asynchronous callback: load payment info, page through coupons, recalculate
 * with the user's choices, create the payment and poll its result.
 */
package com.didi.sdk.payment.model;

import com.didi.sdk.fastframe.model.IModel;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.payment.DidiPayData;
import com.didi.sdk.payment.entity.CalculationInfo;
import com.didi.sdk.payment.entity.PayInfo;
import com.didi.sdk.payment.net.entity.RpcCoupons;
import com.didi.sdk.payment.net.entity.RpcCreatePay;
import com.didi.sdk.payment.net.entity.RpcPay;
import com.didi.sdk.payment.net.entity.RpcPayResult;
import com.didi.sdk.payment.net.entity.RpcPayment;
import com.didichuxing.foundation.rpc.RpcService;

public interface IPaymentModel extends IModel {

    /* 获取支付信息。 */
    void getPaymentInfo(DidiPayData.Param param, RpcService.Callback<RpcPayment> callback);

    /**
     * paging is passed through unchanged as the request's paging parameter in PaymentModel.
     */
    void getCoupons(DidiPayData.Param param, String paging, RpcService.Callback<RpcCoupons> callback);

    /* 重新计算接口。 */
    void payCalculate(DidiPayData.Param param, CalculationInfo calculationInfo, RpcService
            .Callback<RpcPay> callback);

    void createPay(DidiPayData.Param param, PayInfo.Pay pay, RpcService.Callback<RpcCreatePay>
            callback);

    // 查询支付状态，结果未定时按间隔重试。
    void queryPay(DidiPayData.Param param, ResultCallback<RpcPayResult> callback);

}
