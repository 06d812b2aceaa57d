/*
 * Wraps a native push library behind an eagerly created singleton. Class initialization reads a
 * remote toggle, picks the native library name and loads it; the native methods then drive
 * connection, loop, request and file-transfer work. The public callback method takes integer-coded
 * events, decodes byte payloads and forwards them to the current IPushCallback, by default a
 * TPushReceiverCenter. A static map separately holds one message listener per flag.
 */
package com.didi.sdk.push.tencent;

import android.content.Context;
import android.support.annotation.Nullable;

import com.didi.hotpatch.Hack;
import com.didi.sdk.app.DIDIBaseApplication;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.util.DiDiLinkerInstance;
import com.didichuxing.apollo.sdk.Apollo;

import java.util.HashMap;
import java.util.Map;

public class Push {

    public static boolean isPushV2;
    private static final String TAG = "tpush-debug";
    private static Logger logger = LoggerFactory.getLogger("TPushReceiverCenter");

    /**
     * Static initializers run in textual order, so this instance is built before the static block
     * loads the native library; the constructor must not call any native method.
     */
    private static Push sInstance = new Push();

    static {
        String libName = "push";
        try {
            // If reading the toggle throws, isPushV2 keeps its default false and the "push"
            // library is loaded.
            isPushV2 = Apollo.getToggle("new_push_switcher").allow();
            if (isPushV2) {
                libName = "push_new";
            }
        } catch (Exception e) {
            libName = "push";
        }
        DiDiLinkerInstance.getLinkerInstance().loadLibrary(DIDIBaseApplication.getAppContext(),
                libName);
    }

    /**
     * Plain int constants; nothing here checks that a priority argument is one of them.
     */
    public static class PushTaskPriority {
        public static final int IMPORTANT = 1;
        public static final int NORMAL = 2;
        public static final int LOW = 3;

        public PushTaskPriority() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * startConnChannel takes its role as a plain int, and nothing here checks it against these
     * codes.
     */
    public static class PushRole {
        public static final int DRIVER = 0;
        public static final int PASSENGER = 1;

        public PushRole() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public native int setFileChannel(String ip, int port);

    public native int stopFileChannel();

    public native int init(android.content.Context context);

    public native int config(int serverUrl, int serverUrlLen, int needAck, int retransmissionCount,
            int sdkId, int clientVersion, int devId_High, int devId_Low,
            int backgroundTargetLoopInterval, int longTimeTargetLoopInterval,
            int longTimeIntervalInMinutes, int heartIntervalInSec,
            int heartTimeoutInSec, int heartTimeoutThreshold, int enableSSL, int enableProtobuf,
            int enableCompress, int enableBackup);

    public native int configLite(int keepaliveSwitch, int backgroundLoopInterval,
            int configPollingTime);

    public native int startConnChannel(String ip, int port, int role, String uid, String token, byte[] hubzhiAuth);

    public native int startLoop();

    public native void destory();

    public native int sendFile(long sequence, int fileType, long fileSize, String filePath,
            int proirityType, byte[] options, byte[] passThrough);

    public native int receiveFile(long sequence, int fileType, String filePath,
            String compliedPath, int priority, byte[] options);

    public native int stopLoop();

    public native boolean isConnected();

    public native int stopConnChannel();

    public native int request(int sequence, byte[] id, int msgType, byte[] header, boolean isBackground);

    /**
     * Target of every dispatch in callback0; while it is null, all events are dropped and null is
     * returned.
     */
    private IPushCallback mPushCallback;
    /**
     * Field initializers run before the constructor body, so this is non-null when the constructor
     * installs it.
     */
    private TPushReceiverCenter mPushCenter = new TPushReceiverCenter();

    private Push() {
        setCallback(mPushCenter);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Maps event code arg1 to one listener method: 0 onConnection, 1 onRequested, 2 onReceive, 3
     * onProgress, 4 onLog, 5 onStatistics, 8 and 9 tracking. Only codes 6 and 7 hand back the
     * listener's result; unknown codes return null. Example: arg1 = 2 decodes body with
     * Message.fromBytes and passes msgType, seqId and body to onReceive.
     */
    @Nullable
    private Object callback0(int arg1, int arg2, String str, byte[] body) {
        if (mPushCallback == null) {
            return null;
        }
        switch (arg1) {
            case 0:
                mPushCallback.onConnection(arg2);
                break;
            case 1:
                IPushCallback.Message msg1 = IPushCallback.Message.fromBytes(body);
                mPushCallback.onRequested(arg2, msg1.msgType, msg1.seqId);
                break;
            case 2:
                IPushCallback.Message msg2 = IPushCallback.Message.fromBytes(body);
                mPushCallback.onReceive(msg2.msgType, msg2.seqId, msg2.body);
                break;
            case 3:
                IPushCallback.Progress progress = IPushCallback.Progress.fromBytes(body);
                mPushCallback.onProgress(progress.seqId, progress.state, progress.percent);
                break;
            case 4:
                mPushCallback.onLog(arg2, str);
                break;
            case 5:
                mPushCallback.onStatistics(IPushCallback.Stats.fromBytes(body));
                break;
            case 6:
                return mPushCallback.onHandleHeader(body);
            case 7:
                return mPushCallback.onApolloSwitch(str);
            case 8:
                IPushCallback.SocketTransactionEvent e1 = IPushCallback.SocketTransactionEvent.fromBytes(body);
                mPushCallback.onTrackTransaction(e1);
                break;
            case 9:
                IPushCallback.SocketConnectionEvent e2 = IPushCallback.SocketConnectionEvent.fromBytes(body);
                mPushCallback.onTrackConnection(e2);
                break;
        }
        return null;
    }

    /**
     * Any Exception from decoding or from the listener becomes a null return, so it never reaches
     * the caller; Errors still escape.
     */
    public Object callback(int arg0, int arg1, String str, byte[] body) {
        try {
            return callback0(arg0, arg1, str, body);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Replaces the default TPushReceiverCenter; null makes callback ignore all events.
     */
    public void setCallback(IPushCallback callback) {
        this.mPushCallback = callback;
    }

    public interface OnPushMessageReceivedListener {
        void onPushMessageReceived(long uid, int seq, int module, Long bizId, byte[] protoBytes);
    }

    /**
     * The first call triggers class initialization, so the native library is loaded before the
     * instance is returned.
     */
    public static Push getInstance() {
        return sInstance;
    }

    /**
     * Returns the live static map, not a copy, so callers iterating or changing it should lock on
     * it as register and unregister do.
     */
    public Map<Integer, OnPushMessageReceivedListener> receivedListenerMap() {
        return mReceiveListenerList;
    }

    /**
     * HashMap is not thread-safe, so both writers below synchronize on the map itself.
     */
    private static final Map<Integer, OnPushMessageReceivedListener>
            mReceiveListenerList = new HashMap<Integer, OnPushMessageReceivedListener>();

    /**
     * 为每个FlAG 单独注册一个Listener，用于消息的单独接收。
     * @param flag
     * @param l
     */
    public static void registerPushMessageReveiveListener(int flag, OnPushMessageReceivedListener l) {
        synchronized (mReceiveListenerList) {
            // Keeps one listener per flag: registering the same flag again replaces the earlier
            // listener.
            mReceiveListenerList.put(flag, l);
        }
    }

    public static void unregisterPushMessageReceiveListener(int flag) {
        synchronized (mReceiveListenerList) {
            // Removing a flag that has no listener does nothing.
            mReceiveListenerList.remove(flag);
        }
    }


}
