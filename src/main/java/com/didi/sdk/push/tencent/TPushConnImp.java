/*
 * Wraps the native Push engine in one process-wide instance that configures it, runs its event
 * loop and opens its message and file channels for a logged-in user. Callers first give it a
 * Context through init, which also initializes the engine, and connection details through
 * setTPushParam. startPush then calls config, startLoop, startConnChannel and setFileChannel in
 * that order. The mIsStart flag is shared state: startPush sets it and returns early while it is
 * true, and logout, distoryNow and destory clear it so push can start again. Most other methods
 * forward to the engine and return its integer result.
 */
package com.didi.sdk.push.tencent;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.push.tencent.config.TPushConfig;
import com.didi.sdk.push.tencent.config.TPushConn;
import com.didi.sdk.push.tencent.handle.PushErrorHandle;
import com.didi.sdk.util.Utils;

public class TPushConnImp implements TPushConn {

    private static final String TAG = "tpush-debug";

    /**
     * Created lazily by getInstance, which is synchronized, so only one instance is ever built
     * even if several threads ask at once.
     */
    private static volatile TPushConnImp sInstance;

    private Logger logger = LoggerFactory.getLogger("TPushConnImp");

    /**
     * Connection details read by startConnChannel and setFileChannel; while null, startConnChannel
     * returns -1 and setFileChannel falls back to TPushConfig.
     */
    private TPushParam tPushParam;

    private Push mPush;

    /**
     * True from the moment startPush passes its checks until logout, distoryNow or destory clears
     * it; it does not track whether the engine is actually connected.
     */
    private boolean mIsStart = false;

    private Context mContext;

    public void setTPushParam(TPushParam tPushParam) {
        this.tPushParam = tPushParam;
    }

    private TPushConnImp() {
        mPush = Push.getInstance();
    }

    public static synchronized TPushConnImp getInstance() {
        if (sInstance == null) {
            sInstance = new TPushConnImp();
        }

        return sInstance;
    }

    /**
     * Keeps the application context rather than the one passed in, so the long-lived singleton
     * does not hold on to an Activity.
     */
    public void setContext(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Must run before startPush, because startConnChannel reads device and network details through
     * mContext; returns this so calls can be chained.
     */
    public TPushConnImp init(Context context) {

        mContext = context.getApplicationContext();

        if (mPush != null && mContext != null) {
            mPush.init(mContext);
        }

        return this;
    }

    public boolean isStart() {
        logger.debug("isStart() called with: isStart = [" + mIsStart + "]");
        return mIsStart;
    }

    public void setIsStart(boolean isStart) {
        logger.debug("setIsStart() called with: isStart = [" + isStart + "]");
        this.mIsStart = isStart;
    }

    @Override
    public int config() {

        // Fixed tuning values handed to the engine in this exact positional order; cancel is
        // derived as 16 * 8 = 128.
        int loopCreate = 1024;
        int channelCreate = 1024;
        int initConn = 5;
        int connDelay = 5;
        int connStable = 30;
        int channelRequest = 3;
        int heartbeat = 5;
        int sendBuffer = 100 * 1024;
        int sendTimeout = 1024;
        int sendResend = 1;
        int handshake = 5;
        int networkChange = 5;
        int keepalive = 15;
        int big = 16;
        int loopDestroy = 120;
        int channelDestroy = 30;
        int channelCancel = 16;
        int cancel = channelCancel * 8;

        // The engine's return code is passed back unchanged; startPush ignores it.
        return mPush
            .config(loopCreate, channelCreate, initConn, connDelay, connStable, channelRequest, heartbeat, sendBuffer,
                sendTimeout, sendResend, handshake, networkChange, keepalive, big, loopDestroy, channelDestroy,
                channelCancel, cancel);
    }

    @Override
    public int startConnChannel() {
        // Stays -1 when tPushParam is null or any of phone, token, pushIP or pushPort is empty, so
        // no connection is attempted in that case.
        int ret = -1;

        if (tPushParam != null && !TextUtils.isEmpty(tPushParam.phone) && !TextUtils
            .isEmpty(tPushParam.token) && !TextUtils.isEmpty(tPushParam.pushIP) && !TextUtils
            .isEmpty(tPushParam.pushPort)) {
            String token = tPushParam.token;
            String phone = tPushParam.phone;
            String pushIP = tPushParam.pushIP;
            String pusPort = tPushParam.pushPort;
            int port = 0;

            // If pushPort is not a number, the exception is only printed and port stays 0, but the
            // connect call below still runs with port 0.
            try {
                port = Integer.valueOf(pusPort);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String os_ver = Build.VERSION.RELEASE;
            String model = Utils.getModel();
            String client_ver = Utils.getCurrentVersion(mContext);

            Double latitude = 0.0;
            Double longitude = 0.0;
            // Index 0 of the returned array is used as the carrier and index 1 as the network
            // type; a null entry becomes an empty string.
            String[] netWorkType = Utils.getNetWorkType(mContext);
            String network = netWorkType[1] == null ? "" : netWorkType[1];
            String carrier = netWorkType[0] == null ? "" : netWorkType[0];
            // The user agent describes the device; its location is "type,lat,lng", and with both
            // coordinates fixed at 0.0 it always ends in ",0.00000,0.00000".
            UserAgent.Builder builder = new UserAgent.Builder();
            builder.os_type("android");
            builder.os_ver(os_ver);
            builder.model(model);
            builder.client_ver(client_ver);
            builder.network(network);
            /**
             * 格式：[坐标系],[坐标],[坐标]
             */
            builder.location(String.format("%d,%3.5f,%3.5f", CoordinateType.GCJ_02.getValue(), latitude, longitude));
            builder.carrier_operator(carrier);
            UserAgent userAgent = builder.build();
            logger.debug("pushIp=" + pushIP + " pushPort=" + port + "phone=" + phone);
            logger.debug("token=" + token);
            Log.d("urlmapping", "pushIp=" + pushIP + " pushPort=" + port);
            // The serialized user agent is sent along with the phone and token when the channel
            // opens.
            ret = mPush.startConnChannel(pushIP, port, 1, phone, token, userAgent.toByteArray());
        }
        return ret;
    }

    @Override
    public int startLoop() {

        // The engine loop runs on its own thread named TPush so the caller is not held while
        // mPush.startLoop() runs; the second log line is written only once that call returns.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    logger.debug("startLooper run() called with:");
                    mPush.startLoop();
                    logger.debug("interrupt startLooper run() called with:");
                } catch (Exception e) {
                    logger.debug("startLooper errer");
                    e.printStackTrace();
                }
            }
        }, "TPush");
        thread.start();

        // Returns 0 right after starting the thread, whatever the loop later does.
        return 0;
    }

    @Override
    public int setFileChannel() {
        // The defaults are parsed before the tPushParam override is checked, so a non-numeric
        // default port throws NumberFormatException even when tPushParam supplies a valid one;
        // startPush catches it.
        String fileIP = TPushConfig.getsPushFileIP();
        int filePort = Integer.parseInt(TPushConfig.getsPushFilePort());
        if (tPushParam != null && !TextUtils.isEmpty(tPushParam.fileIP) && !TextUtils
            .isEmpty(tPushParam.filePort)) {
            fileIP = tPushParam.fileIP;
            filePort = Integer.parseInt(tPushParam.filePort);
        }
        logger.debug("fileIP= " + fileIP + "   filePort=" + filePort);
        mPush.setFileChannel(fileIP, filePort);

        return 0;
    }

    @Override
    public int stopLoop() {

        logger.debug("stopLoop() called with: " + mIsStart);
        return mPush.stopLoop();
    }

    @Override
    public int request(int msgType, byte[] data, int priority, byte[] seqIdOut, boolean reponse) {

        logger.debug("request() called with: msgType = [" + msgType + "], data = [" + data + "], priority = [" + priority + "], seqIdOut = [" + seqIdOut + "], needResponse = [" + reponse + "]");
        /// 通用请求，参数包括请求的消息类型、包体数据包、优先级、消息ID指针以及是否需要回复标志
        return mPush.request(msgType, data, priority, seqIdOut, false);
    }

    @Override
    public void destory() {
        // Clearing the flag first lets startPush run again after the engine is torn down.
        mIsStart = false;
        mPush.destory();
    }

    @Override
    public int stopConnChannel() {
        return mPush.stopConnChannel();
    }

    @Override
    public int sendFile(long reqId, int priority, long sid, String reqFileId, int msgType, byte[] exFileId,
                        byte[] seqIdOut) {

        return mPush.sendFile(reqId, priority, sid, reqFileId, 0, exFileId, seqIdOut);
    }

    @Override
    public int receiveFile(long reqId, int priority, String fileId, String filePath, int msgType, byte[] seqIdOut) {

        return mPush.receiveFile(reqId, priority, fileId, filePath, 0, seqIdOut);
    }

    @Override
    public boolean isConnected() {

        // Reports false rather than failing when the engine instance is missing.
        return mPush == null ? false : mPush.isConnected();
    }

    /**
     * Does nothing but clear the flag when not logged in, and does nothing when already started,
     * so repeated calls do not restart the engine.
     */
    public void startPush(boolean isLogin) {
        if (!isLogin) {
            logger.debug(" 腾讯push 未登录！！！！！");
            mIsStart = false;
            return;

        }
        if (mIsStart) {
            logger.debug(" 腾讯push 已经启动的了！！！！！ startPush");
            return;
        }
        // Set before the engine calls, so a second call returns early even if startup later
        // throws.
        mIsStart = true;
        logger.infoEvent(TAG, TAG, "准备启动腾讯push startPush");
        try {
            config();
            startLoop();
            startConnChannel();
            setFileChannel();
        } catch (UnsatisfiedLinkError error) {
            error.printStackTrace();
            PushErrorHandle.getInstance().retryConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the flag, then stops the loop before the message channel; unlike distoryNow it also
     * closes the channel.
     */
    public void logout() {
        mIsStart = false;
        try {

            stopLoop();
            stopConnChannel();
            logger.debug("pushLogout method call");
        } catch (UnsatisfiedLinkError e) {
            logger.debug("pushLogout method call  error() java.lang.UnsatisfiedLinkError with: ");
            e.printStackTrace();
        } catch (Exception e) {
            logger.debug("pushLogout method call  error() java.lang.Exception with: ");
            e.printStackTrace();
        }

    }

    /**
     * Stops only the engine loop and leaves the channel and engine instance in place, unlike
     * logout and destory.
     */
    public void distoryNow() {

        mIsStart = false;
        try {

            stopLoop();
            logger.debug("distoryNow ");
        } catch (UnsatisfiedLinkError e) {
            logger.debug("distoryNow  error() java.lang.UnsatisfiedLinkError with: ");
            e.printStackTrace();
        } catch (Exception e) {
            logger.debug("distoryNow  error() java.lang.Exception with: ");
            e.printStackTrace();
        }
    }

    /**
     * Holds connection and file-server details; the outer class reads its private fields directly,
     * and they cannot change after build().
     */
    public static class TPushParam {

        private String phone;
        private String token;
        private String pushIP;
        private String pushPort;
        private String fileIP;
        private String filePort;

        public TPushParam(TPushBuilder builder) {
            this.phone = builder.phone;
            this.token = builder.token;
            this.pushIP = builder.pushIP;
            this.pushPort = builder.pushPort;
            this.fileIP = builder.fileIP;
            this.filePort = builder.filePort;
        }

        /**
         * Fields left unset stay null, which startConnChannel treats as empty and setFileChannel
         * replaces with TPushConfig defaults.
         */
        public static class TPushBuilder {

            private String phone;
            private String token;
            private String pushIP;
            private String pushPort;
            private String fileIP;
            private String filePort;

            public TPushBuilder() {
            }

            public TPushBuilder setPhone(String phone) {
                this.phone = phone;
                return this;
            }

            public TPushBuilder setToken(String token) {
                this.token = token;
                return this;
            }

            public TPushBuilder setPushIP(String pushIP) {
                this.pushIP = pushIP;
                return this;
            }

            public TPushBuilder setPushPort(String pushPort) {
                this.pushPort = pushPort;
                return this;
            }

            public TPushBuilder setFileIP(String fileIP) {
                this.fileIP = fileIP;
                return this;
            }

            public TPushBuilder setFilePort(String filePort) {
                this.filePort = filePort;
                return this;
            }

            public TPushParam build() {

                return new TPushParam(this);
            }
        }
    }
}
