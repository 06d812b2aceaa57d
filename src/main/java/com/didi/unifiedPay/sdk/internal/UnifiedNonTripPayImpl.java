/*
 * Runs non-trip payments through the unified pay API. Info, bill, coupon, channel and push calls
 * pass straight to a non-trip service taken from the factory. doPay picks a PayMethod for the pay
 * type and either opens its sign page or asks it to create a prepay order; the prepay reply comes
 * back through prepayCallback into the method's onPay. Result polling runs on a main-looper
 * Handler: each SYSC_PAY_RESULT_MSG queries the pay status, and payStatusCallback keeps polling,
 * reports success or failure, or gives up once the shared retry counter reaches its limit.
 * removeCallback tears down the service, the listeners and the handler.
 */
package com.didi.unifiedPay.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.didi.unifiedPay.component.model.PayParam;
import com.didi.unifiedPay.sdk.model.BasicPayInfo;
import com.didi.unifiedPay.sdk.model.PayInfo;
import com.didi.unifiedPay.sdk.model.PayStatus;
import com.didi.unifiedPay.sdk.model.PayTypeObject;
import com.didi.unifiedPay.sdk.model.PrepayInfo;
import com.didi.unifiedPay.sdk.model.VisaPayModel;
import com.didi.unifiedPay.sdk.net.Error;
import com.didi.unifiedPay.sdk.net.UnipayServiceFactory;
import com.didi.unifiedPay.sdk.net.Util;
import com.didi.unifiedPay.sdk.net.service.UnipayNonTripServiceImpl;
import com.didi.unifiedPay.util.LogUtil;

/**
 * 统一支付
 */
public class UnifiedNonTripPayImpl implements IUnifiedPayApi {

    private static final String LOG_TAG="UnifiedNonTripPayImpl";

    /** 同步最新支付结果(成功与否)的消息 */
    public static final int SYSC_PAY_RESULT_MSG = 1;

    /**
     * 当同步最新支付结果的请求间隔小于该数值时,无效
     */
    private final static long MIN_POLL_INTERVAL_MS = 1*1000;

    /** 轮询最大次数 15次 */
    private final static int MAX_RETRY_COUNT = 15;

    private PayCallback registeredCallback;

    private UnipayNonTripServiceImpl unipayService;
    private PayMethod payMethod;

    /**
     * Counts both failed status queries and pending results. It is reset by doPay, by
     * syncPayResultFromServer and by a paid result.
     */
    private int retryCount;

    /**
     * Delay between scheduled polls. It starts at 1000 ms and syncPayResultFromServer only ever
     * raises it above that floor.
     */
    private long pollIntervalMs = MIN_POLL_INTERVAL_MS;

    private Activity activity;

    public UnifiedNonTripPayImpl(Context context, boolean isOnline) {
        // The cast needs the factory to return a UnipayNonTripServiceImpl for these arguments; any
        // other type throws ClassCastException here.
        unipayService = (UnipayNonTripServiceImpl) UnipayServiceFactory.createUnipayServiceFactory(context).getService(false, isOnline);
    }

    @Override
    public void setOfflineEnv(String env) {
        unipayService.setOfflineEnv(env);
    }

    public void init(PayParam payParam, String token){
        unipayService.init(payParam, token);
    }

    @Override
    public void getBasicPayInfo(final PayServiceCallback<BasicPayInfo> callback) {
        unipayService.getBasicPayInfo(callback);
    }

    @Override
    public void billConfirm(int request_id, PayServiceCallback<Object> callback) {
        unipayService.billConfirm(request_id, callback);
    }


    @Override
    public void getPayInfo(PayServiceCallback<PayInfo> callback) {
        unipayService.getPayInfo(callback);
    }

    @Override
    public void changeCoupon(String coupon_id) {
        unipayService.changeCoupon(coupon_id);
    }

    @Override
    public void changeEnterprisePayType(int payType) {
        unipayService.changeEnterprisePayType(payType);
    }

    @Override
    public void changePayChannel(int channelID) {
        unipayService.changePayChannel(channelID);
    }

    @Override
    public void changePayInfo(PayServiceCallback<PayInfo> callback) {
        unipayService.changePayInfo(callback);
    }

    @Override
    public void registerCallback(PayCallback callback) {
        // This callback is used only while no pay method is set, because resolveCallback prefers
        // the method's own listener.
        this.registeredCallback = callback;
    }

    @Override
    public void registerPushListener(PushReceiver receiver) {
        unipayService.registerPushReceiver(receiver);
    }

    @Override
    public void doPay(Activity activity, PayTypeObject payTypeObject, PayCallback callback) {
        synchronized (UnifiedPayApiImpl.class) {
            // Each payment starts with a fresh retry budget. If payTypeObject is null or the
            // factory has no method for it, nothing else happens and no callback fires.
            retryCount = 0;
            this.activity = activity;
            if (payTypeObject != null) {
                payMethod = PayMethodFactory.getInstance().getMethod(payTypeObject);
                if (payMethod != null) {
                    // From here on, the callback passed to doPay is the one resolveCallback
                    // returns, in place of registeredCallback.
                    payMethod.setCallbackListener(callback);
                    payMethod.setHandler(pollHandler);
                    // The sign page opens only when needSign is 1 and the method supports signing;
                    // otherwise a prepay request goes out and is answered in prepayCallback.
                    if (payTypeObject.needSign == 1 && payMethod.supportSign()) {
                        payMethod.startSignPage(activity);
                    } else {
                        payMethod.createPay(activity, unipayService, prepayCallback);
                    }
                }
            }
        }
    }


    @Override
    public void syncPayResultFromServer(long ms) {
        retryCount = 0;
        pollIntervalMs = MIN_POLL_INTERVAL_MS;
        // For example, ms=500 or ms=1000 keeps the 1000 ms floor, while ms=3000 sets a 3000 ms
        // interval.
        if (ms > MIN_POLL_INTERVAL_MS) {
            pollIntervalMs = ms;
        }
        if (pollHandler != null) {
            // Dropping any queued tick first keeps a single chain of poll messages, and the
            // immediate send runs the first query without waiting.
            pollHandler.removeMessages(SYSC_PAY_RESULT_MSG);
            pollHandler.sendEmptyMessage(SYSC_PAY_RESULT_MSG);
        }
    }

    @Override
    public void onDestroy() {
        removeCallback();
    }


    /**
     * 异步轮询获取最新支付结果
     */
    private Handler pollHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SYSC_PAY_RESULT_MSG:
                    // Each tick sends an asynchronous status query and schedules the next tick
                    // whatever the reply. Replies end the chain only by removing the queued
                    // message. With 1000 ms, queries go out at 0, 1000, 2000 ms until one of them
                    // stops it.
                    unipayService.getPayStatus(payStatusCallback);
                    PayCallback payCallback = resolveCallback();
                    if (null != payCallback) {
                        payCallback.onQueryPayResult();
                    }
                    sendEmptyMessageDelayed(SYSC_PAY_RESULT_MSG, pollIntervalMs);
                    break;

                default:
                    break;
            }
        }
    };



    /**
     * get pay status callback
     * Query server API
     */
    PayServiceCallback<PayStatus> payStatusCallback = new PayServiceCallback<PayStatus>() {

        @Override
        public void onSuccess(PayStatus payStatus) {
            handlePayStatus(payStatus);
        }

        @Override
        public void onFail(Error error) {
            // A failed query drops the queued tick and, while retries remain, fires a new query at
            // once instead of waiting for the interval.
            if (pollHandler != null) {
                pollHandler.removeMessages(SYSC_PAY_RESULT_MSG);
            }
            if (retryCount < MAX_RETRY_COUNT) {
                retryCount++;
                if (pollHandler != null) {
                    pollHandler.sendEmptyMessage(SYSC_PAY_RESULT_MSG);
                }
            } else {
                // Once the limit is reached, the queued tick has already been removed, so polling
                // ends here with PAY_NO_RESULT.
                PayCallback callback = resolveCallback();
                if (null != callback) {
                    callback.onPayFail(new PayError(PayError.PAY_NO_RESULT), "");
                }
            }
            return;
        }

        public void handlePayStatus(PayStatus payStatus) {
            PayCallback callback = resolveCallback();
            // With no callback the status is ignored, and the queued tick keeps polling.
            if (null == callback)
                return;
            LogUtil.fi(LOG_TAG, "unified pay payStatus" + Util.jsonFromObject(payStatus));
            switch (payStatus.payStatus) {
                case 0:
                case 1:
                case 2:
                    // Statuses 0 to 2 count as still pending: polling keeps going through the
                    // delayed message. The counter is shared with query failures, so 15 pending
                    // results or failures in total end polling with PAY_NO_RESULT.
                    if (retryCount < MAX_RETRY_COUNT) {//不足15次，继续由异步轮询机制查询支付结果
                        retryCount++;
                    } else {//15次之后停止轮询
                        if (pollHandler != null) {
                            pollHandler.removeMessages(SYSC_PAY_RESULT_MSG);
                        }
                        callback.onPayFail(new PayError(PayError.PAY_NO_RESULT), "");
                    }
                    break;
                case PayStatus.PAID:
                    // Reports the current method's pay type, or 0 when no method is set.
                    callback.onPaySuccess(payMethod==null?0:payMethod.getPaytype());
                    retryCount = 0;
                    //需要清除异步轮询机制
                    if(pollHandler!=null){
                        pollHandler.removeMessages(SYSC_PAY_RESULT_MSG);
                    }
                    break;
                case PayStatus.FAILED://支付失败时需要停止轮询,通知支付失败
                    if (pollHandler != null) {
                        pollHandler.removeMessages(SYSC_PAY_RESULT_MSG);
                    }
                    // A failed payment stops polling and is reported as PAY_SERVER_FAILED.
                    callback.onPayFail(new PayError(PayError.PAY_SERVER_FAILED), "");
                    break;
                default:
                    break;
            }

        }//end of handle payStatus
    };




    /**
     * 预支付回调
     */
    private PayServiceCallback<PrepayInfo> prepayCallback = new PayServiceCallback<PrepayInfo>() {
        @Override
        public void onSuccess(PrepayInfo object) {
            handlePrepayInfo(object);
        }

        public void handlePrepayInfo(PrepayInfo object) {
            // A null prepay result, or no current method, is silently ignored.
            if (payMethod != null && null != object) {
                payMethod.onPay(object);
            }
        }//end of handlePrepayInfo

        @Override
        public void onFail(Error error) {
            if (error == null) {
                return;
            }
            // The bind-card error code is turned into a result rather than a failure. A PrepayInfo
            // carrying only visaPayModel.isNeedBindCard is passed to the method's onPay.
            if (error.code == 80200) { //需要绑卡的错误码，需要做特殊处理
                VisaPayModel result = new VisaPayModel();
                result.isNeedBindCard = true;
                PrepayInfo prepayResult = new PrepayInfo();
                prepayResult.visaPayModel = result;
                payMethod.onPay(prepayResult);
            } else if(error.code == 12004){
                PrepayInfo prepayResult = new PrepayInfo();
                prepayResult.resultType = 0;
                handlePrepayInfo(prepayResult);
            } else {
                // Other errors reach only the pay method's listener, never registeredCallback, as
                // onPrePayFail with the server code and message.
                PayCallback payCallback = payMethod.getCallbackLisenter();
                if (null != payCallback) {
                    payCallback.onPrePayFail(error.code, error.msg);
                }
            }
        }//end of onFail
    };//end of prepayCallback


    @Override
    public void removeCallback() {
        if (unipayService != null) {
            // Teardown runs in order: stop the service, drop both callbacks, cancel any queued
            // poll, then null the handler. After that, the null checks in syncPayResultFromServer
            // and payStatusCallback skip any handler use.
            unipayService.onDestroy();
        }
        this.registeredCallback = null;
        if(payMethod!=null){
            payMethod.removeListener();
        }
        if (pollHandler != null) {
            pollHandler.removeMessages(SYSC_PAY_RESULT_MSG);
            pollHandler = null;
        }
        // Clears the push receiver on the service by registering null.
        registerPushListener(null);
    }

    private PayCallback resolveCallback() {
        // The current pay method's listener wins whenever a method is set, even when that listener
        // is null.
        return payMethod != null ? payMethod.getCallbackLisenter() : registeredCallback;
    }

}
