package com.didi.unifiedPay.sdk.internal;

import android.app.Activity;
import android.os.Handler;

import com.didi.sdk.payment.UnsupportException;
import com.didi.unifiedPay.sdk.model.PrepayInfo;
import com.didi.unifiedPay.sdk.net.service.IUnipayService;

/**
 * 支付方式: pays a bill through one channel. createPay asks the server for the channel's data,
 * onPay hands it to the channel; the result is then polled from the server
 * (initPayResultCheckAlarm) or told through the PayCallback.
 */
public abstract class PayMethod {

    /** the message the pay APIs' poll handlers poll the pay status on (SYSC_PAY_RESULT_MSG) */
    public static final int MSG_CHECK_PAY_RESULT = 1;

    protected Activity mActivity;
    protected PayCallback mCallback;
    protected String mAppid;
    private Handler mHandler;

    public void setCallbackListener(PayCallback callback) {
        mCallback = callback;
    }

    public PayCallback getCallbackLisenter() {
        return mCallback;
    }

    public void removeListener() {
        mCallback = null;
        mHandler = null;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Whether the channel pays through an agreement the passenger signs first (startSignPage).
     */
    public boolean supportSign() {
        return false;
    }

    public void startSignPage(Activity activity) {
    }

    /**
     * Asks the server to prepare the payment; its answer goes to prepayCallback.
     */
    public void createPay(Activity activity, IUnipayService service, PayServiceCallback<PrepayInfo> prepayCallback) {
        mActivity = activity;
        if (mCallback != null) {
            mCallback.onStartPrepayRequest();
        }
        service.prepay(prepayCallback);
    }

    /**
     * Checks the prepay data and that the channel can pay; true when the subclass goes on paying.
     * A prepay answer that needs nothing on the phone starts polling the result instead.
     */
    public <T> boolean onPay(T data) {
        if (data instanceof PrepayInfo && ((PrepayInfo) data).resultType == PrepayInfo.RESULT_TYPE_QUERY) {
            initPayResultCheckAlarm();
            return false;
        }
        if (!checkDataValid(data)) {
            notifyFail(PayError.PAY_DATA_INVALID);
            return false;
        }
        try {
            if (!checkPaySupport(data)) {
                notifyFail(PayError.PAY_UNSUPPORTED);
                return false;
            }
        } catch (UnsupportException e) {
            notifyFail(PayError.PAY_UNSUPPORTED);
            return false;
        }
        if (mCallback != null) {
            mCallback.onStartPayRequest(getPaytype(), "");
        }
        return true;
    }

    private void notifyFail(int errorCode) {
        if (mCallback != null) {
            mCallback.onPayFail(new PayError(errorCode), "");
        }
    }

    /**
     * The channel is done (or paid on the server): polls the pay status. Safe from any thread.
     */
    protected void initPayResultCheckAlarm() {
        Handler handler = mHandler;
        if (handler != null) {
            handler.removeMessages(MSG_CHECK_PAY_RESULT);
            handler.sendEmptyMessage(MSG_CHECK_PAY_RESULT);
        }
    }

    protected abstract <T> boolean checkDataValid(T data);

    protected abstract <T> boolean checkPaySupport(T data) throws UnsupportException;

    /**
     * The channel's pay type, the same number PayMethodFactory builds it for.
     */
    public abstract int getPaytype();
}
