/*
 * Routes incoming push frames by their outer message type. CDN-server-down requests and heartbeat
 * responses go as raw bodies to the `Push` listener registered under that type; a heartbeat is
 * first parsed to log its response code. App push messages are decoded into `PushMsg` and their
 * `p_id` is reported to the server. The decoded message then goes to the `Push` listener matching
 * its inner type, and afterwards to the `PushReceiverListener`s under the key for outer and inner
 * type. Any other type reaches `PushReceiverListener`s under the key for that type and payload
 * type 0, with a null message.
 */
package com.didi.sdk.push.tencent.handle;

import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.sdk.app.DIDIBaseApplication;
import com.didi.sdk.app.ISchemeDispatcherHandler;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.log.Logger;
import com.didi.sdk.push.http.PushServerProtocol;
import com.didi.sdk.push.protobuffer.RspMsg;
import com.didi.sdk.push.tencent.MsgType;
import com.didi.sdk.push.tencent.Push;
import com.didi.sdk.push.tencent.PushMsg;
import com.didi.sdk.push.tencent.PushUtils;
import com.didi.sdk.util.SingletonHolder;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class PushReceiverHandle {

    /**
     * `pushMsg` is the decoded app push message, or null for frames of other types.
     */
    public interface PushReceiverListener {
        void onReceive(byte[] header, PushMsg pushMsg);
    }

    /**
     * To receive frames of types not handled specially, register under
     * `msgTypeAndpushType2Key(type, DEFAULT_PAYLOAD_TYPE)`.
     */
    public static final int DEFAULT_PAYLOAD_TYPE = 0;
    /**
     * Keys come from `PushUtils.msgTypeAndpushType2Key`; each list is a plain `LinkedList` created
     * on first use of its key.
     */
    private ConcurrentMap<Long, List<PushReceiverListener>> pushRcvListenerMap = new ConcurrentHashMap<Long, List<PushReceiverListener>>();
    private Push mPush = Push.getInstance();
    /**
     * One `Wire` parser per thread, made the first time that thread decodes a body.
     */
    private static final ThreadLocal<Wire> WIRE_THREAD_LOCAL = new ThreadLocal<Wire>();

    private PushReceiverHandle() {
        // hotpatch class reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    public static PushReceiverHandle getInstance() {
        return SingletonHolder.getInstance(PushReceiverHandle.class);
    }

    /**
     * A key with no listeners gets a new empty list stored under it, so dispatching to an
     * unregistered key also leaves an entry behind.
     */
    private List<PushReceiverListener> getPushReceiverListeners(Long key) {
        List<PushReceiverListener> listeners = pushRcvListenerMap.get(key);
        if (listeners == null) {
            listeners = new LinkedList<PushReceiverListener>();
            pushRcvListenerMap.put(key, listeners);
        }
        return listeners;
    }

    public void addPushReceiverListener(long key, PushReceiverListener listener) {
        // Duplicates are kept, so a listener added twice under one key is called twice per
        // message.
        getPushReceiverListeners(key).add(listener);
    }


    public void removePushReceiverListener(int key, PushReceiverListener listener) {
        // The int key is boxed as a `Long`, so it matches a key stored by
        // `addPushReceiverListener` with the same numeric value. Unlike adding, it never creates
        // an entry.
        List<PushReceiverListener> listeners = pushRcvListenerMap.get(Long.valueOf(key));
        if (listeners != null) {
            listeners.remove(listener);
        }
    }


    public void onReceive(int msgType, byte[] header, byte[] body) {
        if (msgType == MsgType.kMsgTypeCdntSvrDownReq.getValue()) {
            handleCdntSvrDownReq(body);

        } else if (msgType == MsgType.kMsgTypeAppPushMessageReq.getValue()) {//Push下发消息
            handleAppPushMessageReq(body, header);

        } else if (msgType == MsgType.kMsgTypeConnSvrHeartbeatRsp.getValue()) {
            //心跳 数据
            handlerHeartBreak(body);

        } else {
            // Reads the first 8 header bytes as a little-endian long for the debug log; `getLong`
            // throws `BufferUnderflowException` if the header is shorter than 8 bytes.
            long seqId = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getLong();
            Log.d("PUSH_TEST", String.format("MessageType is %d, seqid little_endian is %d", msgType, seqId));
            long key = PushUtils.msgTypeAndpushType2Key(msgType, DEFAULT_PAYLOAD_TYPE);
            // The copy lets listeners add or remove listeners while being called, without a
            // `ConcurrentModificationException`.
            List<PushReceiverListener> listeners = new ArrayList<PushReceiverListener>(getPushReceiverListeners(key));
            for (PushReceiverListener listener : listeners) {
                listener.onReceive(header, null);
            }
        }
    }

    private void handlerHeartBreak(byte[] body) {
        RspMsg rspMsg = null;
        try {
            // Reuses this thread's parser or creates and stores one.
            Wire wire = WIRE_THREAD_LOCAL.get();
            if (wire == null) {
                wire = new Wire();
                WIRE_THREAD_LOCAL.set(wire);
            }
            rspMsg = wire.parseFrom(body, RspMsg.class);
        } catch (IOException e) {
            // A body that fails to parse is dropped without notifying anyone.
            e.printStackTrace();
            return;
        }
        Log.d("TPush", "onReceive: rsp_code=" + rspMsg.rsp_code);
        Log.d("TPush-dns", "onReceive: rsp_code=" + rspMsg.rsp_code);

        int cdnSvrMsgCode = MsgType.kMsgTypeConnSvrHeartbeatRsp.getValue();
        if (mPush == null) {
            Log.d("TPush", "handlerHeartBreak mPush is null");
            return;
        }
        // The map's monitor is held while matching keys and while the listener runs.
        synchronized (mPush.receivedListenerMap()) {
            Set<Integer> keys = mPush.receivedListenerMap().keySet();
            for (Integer key : keys) {
                // Map keys are unique, so at most one listener is called; the loop amounts to a
                // lookup by the heartbeat type.
                if (cdnSvrMsgCode == key) {
                    Push.OnPushMessageReceivedListener listener = mPush.receivedListenerMap().get(key);
                    // Activity id and app id are 0 and no `p_id` is passed; the listener gets the
                    // undecoded body.
                    listener.onPushMessageReceived(0, 0, key,
                            null, body);
                }
            }
        }
    }

    private void handleCdntSvrDownReq(byte[] body) {
        if (mPush == null) {
            Log.d("TPush", "handleCdntSvrDownReq mPush is null");
            return;
        }
        int cdnSvrMsgCode = MsgType.kMsgTypeCdntSvrDownReq.getValue();
        // Same lookup as the heartbeat path, but the body is forwarded without being parsed.
        synchronized (mPush.receivedListenerMap()) {
            Set<Integer> keys = mPush.receivedListenerMap().keySet();
            for (Integer key : keys) {
                if (cdnSvrMsgCode == key) {
                    Push.OnPushMessageReceivedListener listener = mPush.receivedListenerMap().get(key);
                    listener.onPushMessageReceived(0, 0, key,
                            null, body);
                }
            }
        }
    }


    private void handleAppPushMessageReq(byte[] body, byte[] header) {
        PushMsg push = null;
        try {
            Wire wire = WIRE_THREAD_LOCAL.get();
            if (wire == null) {
                wire = new Wire();
                WIRE_THREAD_LOCAL.set(wire);
            }
            push = wire.parseFrom(body, PushMsg.class);

            if (push == null) {
                return;
            }
        } catch (IOException e) {
            // A parse failure or a null result drops the message silently, so no listener and no
            // server report sees it.
            return;
        }
        // `Wire.get` substitutes the default when the field is unset, so a message without `type`,
        // `product` or `activity_id` still gets usable values.
        int pushMsgCode = Wire.get(push.type, PushMsg.DEFAULT_TYPE).intValue();

        int appid = Wire.get(push.product, PushMsg.DEFAULT_PRODUCT).intValue();
        long ActivityId = Wire.get(push.activity_id, 0L).longValue();
        //上报服务端
        if (push.p_id != null) {
            // The report is sent before, and independently of, listener delivery, so it happens
            // even when `mPush` is null below.
            ISchemeDispatcherHandler protocolHandler = ComponentLoadUtil.getComponent(ISchemeDispatcherHandler.class);
            if (protocolHandler != null) {
                protocolHandler.uploadBackToServer(DIDIBaseApplication.getAppContext(), 3, String.valueOf(push.p_id), PushServerProtocol.URL);
            }
        }

        if (mPush == null) {
            Log.d("TPush", "handleAppPushMessageReq mPush is null");
            return;
        }

        Logger.easylog("TPush", "handleAppPushMessageReq() called with: data = [" + body + "]回调－－－－－》" + pushMsgCode);
        synchronized (mPush.receivedListenerMap()) {
            Set<Integer> keys = mPush.receivedListenerMap().keySet();
            for (Integer integer : keys) {
                // Stops at the first matching key, so one `Push` listener at most gets the payload
                // bytes, not the whole body.
                if (pushMsgCode == integer) {
                    Push.OnPushMessageReceivedListener key = mPush.receivedListenerMap().get(integer);
                    key.onPushMessageReceived(ActivityId, appid, integer, push.p_id, push.payload.toByteArray());
                    break;
                }
            }
        }
        // Combines the outer app-push type with the decoded inner type; a listener added under
        // `msgTypeAndpushType2Key(kMsgTypeAppPushMessageReq value, T)` receives only messages
        // whose `type` resolves to T.
        long key = PushUtils.msgTypeAndpushType2Key(MsgType.kMsgTypeAppPushMessageReq.getValue(), pushMsgCode);
        List<PushReceiverListener> listeners = new ArrayList<PushReceiverListener>(getPushReceiverListeners(key));
        for (PushReceiverListener listener : listeners) {
            listener.onReceive(header, push);
        }
    }
}
