/*
 * Drives the payment of one trip's bill over UnipayTripServiceImpl. Bill calls go straight to the
 * service. doPay builds a PayMethod, gives it the pay callback and pollHandler, and either opens
 * the sign page or sends prepay; prepayCallback passes the answer to PayMethod.onPay. When the
 * channel is done, PayMethod posts the poll message, and pollHandler queries the pay status every
 * pollIntervalMs until payStatusCallback sees a final status or the retry cap. init must run
 * first, and removeCallback ends everything.
 */
package com.didi.unifiedPay.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.didi.unifiedPay.sdk.model.BasicPayInfo;
import com.didi.unifiedPay.sdk.model.PayInfo;
import com.didi.unifiedPay.sdk.model.PayStatus;
import com.didi.unifiedPay.sdk.model.PayTypeObject;
import com.didi.unifiedPay.sdk.model.PrepayInfo;
import com.didi.unifiedPay.sdk.model.VisaPayModel;
import com.didi.unifiedPay.sdk.net.Error;
import com.didi.unifiedPay.sdk.net.UnipayServiceFactory;
import com.didi.unifiedPay.sdk.net.service.UnipayTripServiceImpl;

/**
 * 统一支付 of a trip's bill: the same flow as UnifiedNonTripPayImpl (prepay, the channel, then
 * the pay status polled up to 15 times) over the trip's pay server.
 */
public class UnifiedPayApiImpl implements IUnifiedPayApi {

    /** the poll message, shared with PayMethod */
    public static final int SYSC_PAY_RESULT_MSG = UnifiedNonTripPayImpl.SYSC_PAY_RESULT_MSG;

    /**
     * Floor for the poll interval: syncPayResultFromServer(500) polls every 1000 ms,
     * syncPayResultFromServer(3000) every 3000 ms.
     */
    private static final long MIN_POLL_INTERVAL_MS = 1000;
    /**
     * Pending answers and failed status requests count toward this same cap: retryCount climbs to
     * 15, and the next such answer stops polling and reports PAY_NO_RESULT.
     */
    private static final int MAX_RETRY_COUNT = 15;

    /** the prepay error that means the passenger has no card bound */
    private static final int ERROR_NEED_BIND_CARD = 80200;
    /** the prepay error that means the bill is being paid already */
    private static final int ERROR_PAYING = 12004;

    private final UnipayTripServiceImpl unipayService;
    private PayCallback registeredCallback;
    private PayMethod payMethod;
    private int retryCount;
    private long pollIntervalMs = MIN_POLL_INTERVAL_MS;

    public UnifiedPayApiImpl(Context context, boolean isOnline) {
        unipayService = (UnipayTripServiceImpl) UnipayServiceFactory.createUnipayServiceFactory(context).getService(true, isOnline);
    }

    /**
     * The order to pay, its business id and the passenger's token; before any other call.
     */
    public void init(String oid, int bid, String token) {
        // The service builds its config and HTTP client here, so setOfflineEnv and every request
        // need this call first.
        unipayService.init(oid, bid, token);
    }

    @Override
    public void setOfflineEnv(String env) {
        unipayService.setOfflineEnv(env);
    }

    @Override
    public void getBasicPayInfo(PayServiceCallback<BasicPayInfo> callback) {
        unipayService.getBasicPayInfo(callback);
    }

    @Override
    public void billConfirm(int payType, PayServiceCallback<Object> callback) {
        unipayService.billConfirm(payType, callback);
    }

    @Override
    public void getPayInfo(PayServiceCallback<PayInfo> callback) {
        unipayService.getPayInfo(callback);
    }

    @Override
    public void changeCoupon(String couponId) {
        unipayService.changeCoupon(couponId);
    }

    @Override
    public void changeEnterprisePayType(int payType) {
        unipayService.changeEnterprisePayType(payType);
    }

    @Override
    public void changePayChannel(int channelId) {
        unipayService.changePayChannel(channelId);
    }

    @Override
    public void changePayInfo(PayServiceCallback<PayInfo> callback) {
        unipayService.changePayInfo(callback);
    }

    @Override
    public void registerCallback(PayCallback callback) {
        registeredCallback = callback;
    }

    @Override
    public void registerPushListener(PushReceiver receiver) {
        unipayService.registerPushReceiver(receiver);
    }

    @Override
    public void doPay(Activity activity, PayTypeObject payTypeObject, PayCallback callback) {
        synchronized (UnifiedPayApiImpl.class) {
            // Reset before the null check, so even a call without a pay type clears the retry
            // count of an earlier poll.
            retryCount = 0;
            if (payTypeObject == null) {
                return;
            }
            payMethod = PayMethodFactory.getInstance().getMethod(payTypeObject);
            // A callback passed here wins over the registered one; both may be null, and PayMethod
            // then skips its notifications.
            payMethod.setCallbackListener(callback != null ? callback : registeredCallback);
            payMethod.setHandler(pollHandler);
            // A channel that needs an agreement opens the sign page and sends no prepay; other
            // channels, and sign requests the method does not support, go straight to prepay.
            if (payTypeObject.needSign == 1 && payMethod.supportSign()) {
                payMethod.startSignPage(activity);
            } else {
                payMethod.createPay(activity, unipayService, prepayCallback);
            }
        }
    }

    @Override
    public void syncPayResultFromServer(long ms) {
        // Starts a fresh round of 15 retries at the new interval; the message sent below polls at
        // once.
        retryCount = 0;
        pollIntervalMs = ms > MIN_POLL_INTERVAL_MS ? ms : MIN_POLL_INTERVAL_MS;
        if (pollHandler != null) {
            pollHandler.removeMessages(SYSC_PAY_RESULT_MSG);
            pollHandler.sendEmptyMessage(SYSC_PAY_RESULT_MSG);
        }
    }

    @Override
    public void onDestroy() {
        removeCallback();
    }

    @Override
    public void removeCallback() {
        // Marks the service destroyed, so answers of requests still in flight and later pushes are
        // dropped before reaching any callback.
        unipayService.onDestroy();
        registeredCallback = null;
        if (payMethod != null) {
            payMethod.removeListener();
        }
        if (pollHandler != null) {
            pollHandler.removeMessages(SYSC_PAY_RESULT_MSG);
            // Without the handler, no later poll from PayMethod or syncPayResultFromServer runs,
            // so this instance can't poll again.
            pollHandler = null;
        }
        registerPushListener(null);
    }

    private PayCallback resolveCallback() {
        return payMethod != null && payMethod.getCallbackLisenter() != null ? payMethod.getCallbackLisenter() : registeredCallback;
    }

    /**
     * Polls the pay status: one query now, the next after the poll interval, until a final
     * status, the retry cap or removeCallback.
     */
    private Handler pollHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Both this class and PayMethod.initPayResultCheckAlarm send this message, so
            // SYSC_PAY_RESULT_MSG and PayMethod.MSG_CHECK_PAY_RESULT must keep the same value.
            if (msg.what != SYSC_PAY_RESULT_MSG) {
                return;
            }
            unipayService.getPayStatus(payStatusCallback);
            PayCallback callback = resolveCallback();
            if (callback != null) {
                callback.onQueryPayResult();
            }
            // The next poll is queued without waiting for this answer, and only stopPolling
            // removes it, so the loop runs until a final status, the cap or removeCallback.
            sendEmptyMessageDelayed(SYSC_PAY_RESULT_MSG, pollIntervalMs);
        }
    };

    private void stopPolling() {
        if (pollHandler != null) {
            pollHandler.removeMessages(SYSC_PAY_RESULT_MSG);
        }
    }

    private final PayServiceCallback<PayStatus> payStatusCallback = new PayServiceCallback<PayStatus>() {
        @Override
        public void onSuccess(PayStatus payStatus) {
            PayCallback callback = resolveCallback();
            if (callback == null) {
                return;
            }
            // Paid and failed end the loop; any other status, e.g. 0 unpaid or 1 and 2 paying,
            // only counts toward the cap.
            switch (payStatus.payStatus) {
                case PayStatus.PAID:
                    stopPolling();
                    retryCount = 0;
                    callback.onPaySuccess(payMethod == null ? 0 : payMethod.getPaytype());
                    break;
                case PayStatus.FAILED:
                    stopPolling();
                    callback.onPayFail(new PayError(PayError.PAY_SERVER_FAILED), "");
                    break;
                default:
                    // still unpaid or paying: the delayed poll goes on until the cap
                    if (retryCount < MAX_RETRY_COUNT) {
                        retryCount++;
                    } else {
                        stopPolling();
                        callback.onPayFail(new PayError(PayError.PAY_NO_RESULT), "");
                    }
                    break;
            }
        }

        @Override
        public void onFail(Error error) {
            // A failed request skips the interval: the queued poll is removed and a new one is
            // sent at once, counted toward the same cap as pending answers.
            stopPolling();
            if (retryCount < MAX_RETRY_COUNT) {
                retryCount++;
                if (pollHandler != null) {
                    pollHandler.sendEmptyMessage(SYSC_PAY_RESULT_MSG);
                }
            } else {
                PayCallback callback = resolveCallback();
                if (callback != null) {
                    callback.onPayFail(new PayError(PayError.PAY_NO_RESULT), "");
                }
            }
        }
    };

    private final PayServiceCallback<PrepayInfo> prepayCallback = new PayServiceCallback<PrepayInfo>() {
        @Override
        public void onSuccess(PrepayInfo info) {
            if (payMethod != null && info != null) {
                payMethod.onPay(info);
            }
        }

        @Override
        public void onFail(Error error) {
            if (error == null || payMethod == null) {
                return;
            }
            // A bind-card error becomes a pay-type answer with isNeedBindCard set, so it passes
            // through the method's own data check.
            if (error.code == ERROR_NEED_BIND_CARD) {
                PrepayInfo info = new PrepayInfo();
                info.visaPayModel = new VisaPayModel();
                info.visaPayModel.isNeedBindCard = true;
                payMethod.onPay(info);
            } else if (error.code == ERROR_PAYING) {
                PrepayInfo info = new PrepayInfo();
                // A bill that is already being paid becomes a query answer, so PayMethod.onPay
                // polls its result.
                info.resultType = PrepayInfo.RESULT_TYPE_QUERY;
                payMethod.onPay(info);
            } else {
                PayCallback callback = payMethod.getCallbackLisenter();
                if (callback != null) {
                    // Other prepay errors go to onPrePayFail with the Error's code and message,
                    // and nothing polls.
                    callback.onPrePayFail(error.code, error.msg);
                }
            }
        }
    };
}
