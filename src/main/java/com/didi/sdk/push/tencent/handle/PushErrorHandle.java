/*
 * Logs push connection results and schedules reconnect attempts on the main looper. `handleError`
 * always posts a logging message first. For any nonzero code it marks `TPushConnImp` as not
 * started, and for seven listed codes it calls `retryConnection` if the network flag is set.
 * `retryConnection` counts attempts and posts a delayed message; when that message is handled it
 * restarts the push component through `IPushComponent.startPush` only if the flag is still set.
 * `mRetryCount` and `netWorkAble` are the state shared between these calls and the handler.
 */
package com.didi.sdk.push.tencent.handle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.didi.hotpatch.Hack;
import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.push.tencent.TPushConnImp;
import com.didi.sdk.util.SingletonHolder;
import com.didi.share.spi.TheOneComponentManager;

/**
 * Tpush回调处理类
 */
public class PushErrorHandle {

    private static final String TAG = "tpush-debug";

    /**
     * `what` values the handler switches on.
     */
    private static final int ERROR_TAG = 1;
    private static final int TOAST_TAG = 2;
    private static final int CONNECTION_TAG = 3;
    private static final int RETRY_MESSAGE_TAG = 4;

    /**
     * Once the attempt count reaches 5, the reconnect delay grows from 3000 ms to 5000 ms.
     */
    private static final int MAX_RETRY_COUNT = 5;
    private static final int RETRY_CONNECTION_INTERVAL = 3000;
    private static final int MAX_RETRY_INTERVAL = 5000;

    private Logger logger = LoggerFactory.getLogger("PushErrorHandle");

    /**
     * Raised by each `retryConnection`; put back to 0 only when a reconnect message is handled
     * with the count already at 5 or more.
     */
    private int mRetryCount = 0;

    /**
     * Starts true, so retries are scheduled until `setNetWorkAble(false)` is called.
     */
    private boolean netWorkAble = true;

    public PushErrorHandle() {
        // hotpatch class reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    public boolean isNetWorkAble() {
        return netWorkAble;
    }

    public void setNetWorkAble(boolean netWorkAble) {
        this.netWorkAble = netWorkAble;
    }

    /**
     * Bound to the main looper, so every message below is handled on the main thread, whichever
     * thread sent it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable ignored) {
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ERROR_TAG:
                    // Restarts the cycle after the long-delay attempt; with one retry at a time
                    // the delays run 3000, 3000, 3000, 3000, 5000 ms and then repeat.
                    if (mRetryCount >= MAX_RETRY_COUNT) {
                        mRetryCount = 0;
                    }
                    logger.debugEvent(TAG, "retry connection Tencent Push " + mRetryCount + "  网络状态 = " + netWorkAble);
                    // Checked again at delivery because the flag may have changed during the
                    // delay; when false, no attempt is made and nothing new is scheduled.
                    if (netWorkAble) {
                        IPushComponent component = TheOneComponentManager.getInstance().getComponent(IPushComponent.class);
                        component.startPush();
                    } else {
                        logger.debugEvent(TAG, "************网络已经断开无法重新连接**************");
                    }
                    break;

                case CONNECTION_TAG:
                    int code = msg.arg1;
                    // Only logs; -16 is logged as a successful connection, and any other nonzero
                    // code as a failure with its value.
                    if (code == 0) {
                        logger.debugEvent(TAG, "腾讯push 连接成功");
                    } else if (code == -11) {
                        logger.debugEvent(TAG, "腾讯push 断开无网络");
                    } else if (code == -16) {
                        logger.debugEvent(TAG, "腾讯push 连接成功 code = RetCodeHasStartedError");
                    } else {
                        logger.debugEvent(TAG, "腾讯push 连接失败 错误码" + msg.arg1);
                    }
                    break;

                case RETRY_MESSAGE_TAG:
                    logger.debugEvent(TAG, "腾讯push 尝试" + mRetryCount + "次连接");
                    break;
            }
        }
    };

    public void retryConnection() {
        // Incremented before the delay is chosen, so the fifth call already gets the 5000 ms
        // delay.
        mRetryCount++;
        handler.sendEmptyMessage(RETRY_MESSAGE_TAG);
        //达到5次后使用更长的间隔
        int retryInterval = RETRY_CONNECTION_INTERVAL;
        if (mRetryCount >= MAX_RETRY_COUNT) {
            retryInterval = MAX_RETRY_INTERVAL;
        }
        // This delayed message is what performs the reconnect; the message above only logs the
        // count.
        handler.sendEmptyMessageDelayed(ERROR_TAG, retryInterval);
    }

    public static PushErrorHandle getInstance() {
        return SingletonHolder.getInstance(PushErrorHandle.class);
    }

    public void handleError(final int errorCode) {

        // The result is logged for every code, including 0.
        Message contectionMsg = Message.obtain();
        contectionMsg.what = CONNECTION_TAG;
        contectionMsg.arg1 = errorCode;
        handler.sendMessage(contectionMsg);

        if (errorCode == 0) {
            //连接成功
        } else {
            logger.debugEvent(TAG, "handleError() called with: code = [" + errorCode + "]");
            // Every nonzero code clears the started flag, even a code that schedules no retry.
            TPushConnImp.getInstance().setIsStart(false);
            // Only these seven codes lead to a retry; any other nonzero code is logged and left
            // alone.
            switch (errorCode) {
                case -9:
                case -10:
                case -11:
                case -18:
                case -19:
                case -20:
                case -21:
                    // Checked here and again when the delayed message is handled.
                    if (netWorkAble) {
                        retryConnection();
                    }
                    break;
            }
        }


    }
}
