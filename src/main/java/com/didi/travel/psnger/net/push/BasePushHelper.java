/*
 * Routes incoming push messages to typed callbacks. registerPushReceived wraps a parser and a
 * callback in a push-manager listener keyed by message type; its topic is the type as a decimal
 * string and its channel is Tencent push. On each push, the body bytes go through the parser, the
 * result is logged, and the callback runs later on the UI thread. A static map keeps the listener
 * per type so unregisterPushReceived can find the same object and hand it back to the push
 * manager. sendPushMessage passes bytes straight to the Tencent push helper.
 */
package com.didi.travel.psnger.net.push;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didi.sdk.push.manager.DPushManager;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.tencent.TPushHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.travel.psnger.utils.LogUtil;

/**
 * 销毁时 ，应该取消注册
 */
public class BasePushHelper {

    /**
     * Static and shared by every caller, with no synchronization; the key is the message type and
     * the value is the listener most recently registered for it.
     */
    private static ArrayMap<Integer, DPushLisenter> pushListeners = new ArrayMap<Integer, DPushLisenter>();

    /**
     * T is both what the parser yields and what the callback receives. Registration stays active
     * until unregisterPushReceived is called with the same msgType.
     */
    protected static <T extends PushParse> void registerPushReceived(final int msgType, final PushCallBackListener<T> listener, final T parser) {
        DPushLisenter pushLisenter = new DPushLisenter() {

            private T parsedData;

            @Override
            public DPushType pushType() {
                return DPushType.TENCENT_PUSH;
            }

            @Override
            public void pushBody(DPushBody dPushBody) {
                if (dPushBody != null && dPushBody.getData() != null) {
                    // The cast is unchecked and relies on the parser returning T. The parser may
                    // return null, and the callback then receives null.
                    parsedData = (T) parser.parseByte(dPushBody.getData());
                    LogUtil.fi("msgType = " + msgType + "|"
                            + (parsedData != null ? (parsedData.getClass().getSimpleName() + parsedData.toString()) : "null"));
                } else {
                    LogUtil.d("BasePushHelper pudhBody dpushbody isnull");
                }
                // Copied into a final local because the Runnable runs later and may only capture
                // effectively final values.
                final T data = parsedData;
                // Posting makes onReceive run asynchronously on the UI thread rather than inside
                // pushBody, so callbacks may touch views.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onReceive(data);
                        }
                    }
                });

            }

            @Override
            public String topic() {
                // The topic is the decimal type, e.g. msgType 4002 gives "4002".
                return msgType + "";
            }
        };
        // put replaces any earlier map entry for the same msgType.
        pushListeners.put(msgType, pushLisenter);
        DPushManager.getInstance().registerPush(pushLisenter);
    }


    public static void unregisterPushReceived(int msgType) {
        LogUtil.fi("msgType = " + msgType);
        // The entry is looked up before removal so the exact instance given to registerPush is the
        // one unregistered.
        DPushLisenter dPushLisenter = pushListeners.get(msgType);
        DPushManager.getInstance().unregisterPush(dPushLisenter);
        pushListeners.remove(msgType);
    }

    public static void sendPushMessage(int type, byte[] bytes, Context context) {
        TPushHelper.sendPushMessage(type, bytes, context);

    }


}
