/*
 * Answers payment-info requests locally, with no network call. getPaymentInfo builds an RpcPayment
 * with errno 0, a localized success message and an empty PaymentInfo, and returns it through the
 * callback. The other four IPaymentModel methods ignore their arguments and return without ever
 * calling back.
 */
package com.didi.sdk.payment.model.mock;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.sdk.fastframe.model.BaseModel;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.payment.DidiPayData;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.entity.CalculationInfo;
import com.didi.sdk.payment.entity.PayInfo;
import com.didi.sdk.payment.entity.PaymentInfo;
import com.didi.sdk.payment.model.IPaymentModel;
import com.didi.sdk.payment.net.entity.RpcCoupons;
import com.didi.sdk.payment.net.entity.RpcCreatePay;
import com.didi.sdk.payment.net.entity.RpcPay;
import com.didi.sdk.payment.net.entity.RpcPayResult;
import com.didi.sdk.payment.net.entity.RpcPayment;
import com.didichuxing.foundation.rpc.RpcService;

public class MockPaymentModel extends BaseModel implements IPaymentModel {
    private Context context;

    public MockPaymentModel(Context context) {
        super(context);
        this.context = context;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void getPaymentInfo(DidiPayData.Param param, RpcService.Callback<RpcPayment> callback) {
        // With a null callback nothing is built and the call has no effect. The param argument is
        // never read.
        if (callback != null) {
            RpcPayment rpc = new RpcPayment();
            rpc.errno = 0;
            // Reads the message from the Context stored by the constructor, so R.string.success
            // must exist in that context's resources.
            rpc.errmsg = context.getResources().getString(R.string.success);
            rpc.data = new PaymentInfo();
            // The callback runs synchronously on the caller's thread, before getPaymentInfo
            // returns.
            callback.onSuccess(rpc);
        }
    }

    @Override
    public void getCoupons(DidiPayData.Param param, String couponid,
                           RpcService.Callback<RpcCoupons> callback) {

    }

    @Override
    public void payCalculate(DidiPayData.Param param, CalculationInfo calculationInfo,
                             RpcService.Callback<RpcPay> callback) {

    }

    @Override
    public void createPay(DidiPayData.Param param, PayInfo.Pay pay,
                          RpcService.Callback<RpcCreatePay> callback) {

    }

    @Override
    public void queryPay(DidiPayData.Param param, ResultCallback<RpcPayResult> callback) {

    }
}
