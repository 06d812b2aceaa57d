/*
 * Pays through the Alipay SDK. onPay reads the payString from the PrepayInfo's zfbParams and runs
 * PayTask.pay on a new thread. AliPayResult parses the returned string, and its status either
 * starts the result-check alarm or reports a failure to mCallback on the main looper.
 */
package com.didi.unifiedPay.sdk.alipay;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.didi.unifiedPay.sdk.internal.PayError;
import com.didi.unifiedPay.sdk.internal.PayMethod;
import com.didi.unifiedPay.sdk.model.AliPayModel;
import com.didi.unifiedPay.sdk.model.PrepayInfo;
import com.didi.unifiedPay.util.LogUtil;

public class AliPayMethod extends PayMethod{

    @Override
    protected <T> boolean checkDataValid(T data) {
        // A non-null data object of a type other than PrepayInfo throws ClassCastException here
        // instead of returning false.
        PrepayInfo prepayInfo = (PrepayInfo) data;
        return prepayInfo != null && prepayInfo.zfbParams != null;
    }

    @Override
    protected <T> boolean checkPaySupport(T data) {
        return true;
    }

    private void notifyPayFail(final int errNo,final String errMsg) {
        // Failures are posted to the main looper because they are raised on the worker thread that
        // ran the pay call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onPayFail(new PayError(errNo), errMsg);
                }
            }
        });
    }

    @Override
    public <T> boolean onPay(final T data) {
        if (super.onPay(data)) {
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    AliPayModel  mAliPayModel= ((PrepayInfo) data).zfbParams;
                    PayTask aliPay = new PayTask(mActivity);
                    String result = aliPay.pay(mAliPayModel.payString, true);
                    AliPayResult payResult = new AliPayResult(result);

                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    LogUtil.fi("AliPayMethod", "pay result: resultInfo:" + resultInfo + " resultStatus:" + resultStatus);
                    // Statuses "9000" and "8000" both start the result-check alarm instead of
                    // reporting success directly. "6001" reports error 1, and any other status,
                    // including null, reports error 0.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        initPayResultCheckAlarm();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        notifyPayFail(1, "");
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        initPayResultCheckAlarm();
                    } else {
                        notifyPayFail(0, "");
                    }
                }
            };
            // Returning true only means the pay thread was started; the outcome comes later.
            Thread payThread = new Thread(payRunnable);
            payThread.start();
            return true;
        }
        return false;
    }

    @Override
    public int getPaytype() {
        // Matches case 128 in PayMethodFactory.getMethod.
        return 128;
    }

}
