/*
 * Receives callbacks from the native push engine and passes them on to the rest of the app.
 * Connection results go to the connection handle and then to the error handle, and incoming
 * messages go to the receiver handle. Statistics and socket transaction or connection events are
 * turned into maps and sent to the tracking SDK, with the statistics report gated by a feature
 * toggle. Before a packet is sent, onHandleHeader parses its protobuf header, writes in the
 * current city id and, on channel "1", a flow tag, and returns the re-encoded bytes.
 */
package com.didi.sdk.push.tencent;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.didi.sdk.app.DIDIApplication;
import com.didi.sdk.app.DIDIBaseApplication;
import com.didi.sdk.lbs.store.ReverseLocationStore;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.push.tencent.handle.PushConnectionHandle;
import com.didi.sdk.push.tencent.handle.PushErrorHandle;
import com.didi.sdk.push.tencent.handle.PushReceiverHandle;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.squareup.wire.Wire;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

public class TPushReceiverCenter implements IPushCallback {

    private static final String TAG = "tpush-debug";
    private Logger logger = LoggerFactory.getLogger("TPushReceiverCenter");

    @Override
    public void onConnection(int retCode) {
        logger.infoEvent(TAG, TAG, "onConnection() called with: retCode = [" + retCode + "]");
        // The connection handle is told first and then the error handle decides how to react to
        // the same code.
        PushConnectionHandle.getInstance().onConnection(retCode);
        PushErrorHandle.getInstance().handleError(retCode);
    }

    @Override
    public void onRequested(int retCode, int msgType, byte[] seqIdIn) {
        logger.infoEvent(TAG, TAG, "onRequested()1 called with: retCode = [" + retCode + "], msgType = [" + msgType + "], seqId = [" + seqIdIn + "]");
    }

    @Override
    public void onReceive(int msgType, byte[] seqIdIn, byte[] msgData) {
        logger.infoEvent(TAG, TAG,
            "onReceive() called with: msgType = [" + msgType + "], seqId = [" + seqIdIn + "], data = [" + msgData +
                "]");
        PushReceiverHandle.getInstance().onReceive(msgType, seqIdIn, msgData);
    }

    @Override
    public void onProgress(byte[] seqIdIn, int progress, int ret) {
        logger.infoEvent(TAG, TAG,
            "onProgress() called with: seqId = [" + seqIdIn + "], progressState = [" + progress + "], progressPercent = [" + ret +
                "]");
    }

    @Override
    public void onLog(int level, String message) {
        logger.infoEvent(TAG, TAG, "native log : level = [" + level + "], msg = [" + message + "]");
    }

    /**
     * 是否为心跳请求或心跳响应消息
     */
    public static boolean isHttpDnsPushMsg(int type) {
        // Returns true only for the heartbeat request and heartbeat response message types.
        return type == MsgType.kMsgTypeConnSvrHeartbeatReq.getValue() || type == MsgType.kMsgTypeConnSvrHeartbeatRsp
            .getValue();
    }

    @Override
    public void onStatistics(Stats stats) {
        if (stats != null) {
            logger.infoEvent(TAG, TAG, stats + "");
            // The statistics report is built only when the "one_pushlite_switch" toggle allows it;
            // otherwise the stats are just logged.
            if (Apollo.getToggle("one_pushlite_switch").allow()) {
                Map params = new HashMap();
                // Network type and carrier details are best effort: any exception here is ignored
                // so the counters below are still reported.
                try {
                    params.put("reachStatus", SystemUtil.getNetworkType());
                    Application context = DIDIBaseApplication.getAppContext();
                    if (context != null) {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        if (telephonyManager != null) {
                            params.put("carrierCode", telephonyManager.getSimOperator());
                        }

                        params.put("carrierName", SystemUtil.getServiceProvider(context));
                    }
                } catch (Exception ignored) {
                }
                params.put("sendBytes", stats.sendBytes);
                params.put("sendPacketsFailCount", stats.sendPacketsFailCount);
                params.put("recvBytes", stats.recvBytes);
                params.put("recvPacketsFailCount", stats.recvPacketsFailCount);
                params.put("connectedDuration", stats.connectedDuration);
                params.put("disconnectedDuration", stats.disconnectedDuration);
                params.put("disconnectedErrorCount", stats.disconnectedErrorCount);
                params.put("heartbeatSendReqCount", stats.heartbeatSendReqCount);
                // Failed heartbeats are derived as sent minus answered, for example 10 requests
                // with 8 responses reports 2.
                params.put("heartbeatSendFailCount", stats.heartbeatSendReqCount - stats.heartbeatRecvRspCount);
                params.put("heartbeatResponseAverageLag", stats.heartbeatResponseAverageLag);
                OmegaSDK.trackEvent("one_socket_statistics_report", params);
            }
        }
    }

    /**
     * Keeps one Wire instance per callback thread so each thread reuses its own parser instead of
     * building one on every header.
     */
    private static final ThreadLocal<Wire>  WIRE_THREAD_LOCAL  = new ThreadLocal<>();

    @Override
    public byte[] onHandleHeader(byte[] headerBuffer) {
        byte[] ddMsgHeaderBuffer = ByteBuffer.wrap(headerBuffer).order(ByteOrder.LITTLE_ENDIAN).array();
        byte[] HeaderBytes = null;
        try {
            Wire wire = WIRE_THREAD_LOCAL.get();
            if (wire == null) {
                wire = new Wire();
                WIRE_THREAD_LOCAL.set(wire);
            }
            Header header = wire.parseFrom(ddMsgHeaderBuffer, Header.class);

            Header.Builder headerBuilder = new Header.Builder(header);

            int cityId = ReverseLocationStore.getsInstance().getCityId();
            // A city id of -1 means no current value, so the cached city id is tried; if the app
            // context is also missing, -1 is written into the header.
            if (cityId == -1) {
                Application appContext = DIDIApplication.getAppContext();
                if (appContext != null) {
                    cityId = ReverseLocationStore.getsInstance().getCachedCityId(appContext);
                }
            }
            headerBuilder.city_id((long) cityId);
            // Only on channel "1" is flow_tag set to 1; on other channels the parsed value is
            // kept.
            if (SystemUtil.getChannelId().equals("1")) {
                headerBuilder.flow_tag(1);
            }

            HeaderBytes = headerBuilder.build().toByteArray();
        } catch (Throwable t) {
        }
        return HeaderBytes;
    }

    @Override
    public boolean onApolloSwitch(String param) {
        Log.d("LongLinkStat", "param :" + param);
        // Lets the native engine ask whether a named feature toggle is on.
        boolean allow = Apollo.getToggle(param).allow();
        Log.d("LongLinkStat", "apollo allow?" + allow);
        return allow;
    }

    @Override
    public void onTrackTransaction(SocketTransactionEvent event) {
        if (event != null) {
            Log.d("LongLinkStat", event.toString());
            Map m = new HashMap();
            // "ver" is 2 when Push.isPushV2 is set and 1 otherwise; the same rule is used for
            // connection events below.
            m.put("ver", Push.isPushV2 ? 2 : 1);
            m.put("seqid", event.seqId);
            m.put("up", event.up);
            m.put("down", event.down);
            m.put("time", event.time);
            m.put("type", event.msgType);
            OmegaSDK.trackSocketTransactionEvent(m);
        }
    }

    @Override
    public void onTrackConnection(SocketConnectionEvent event) {
        if (event != null) {
            Log.d("LongLinkStat", event.toString());
            Map m = new HashMap();
            m.put("ver", Push.isPushV2 ? 2 : 1);
            m.put("ec", event.code);
            m.put("ct", event.costTime);
            m.put("fct", event.diffStartTime);
            m.put("cfc", event.failCount);
            OmegaSDK.trackSocketConnectionEvent(m);
        }
    }
}
