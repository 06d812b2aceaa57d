/*
 * Static entry points for other code to check the push connection, register connection listeners,
 * send messages and swap push server settings. Sends go through receiverCenter, which packs the
 * arguments into a private parameter holder and dispatches on TPushSendType to the TPushConnImp
 * singleton. A missing native link during a send triggers a retry through PushErrorHandle.
 */
package com.didi.sdk.push.tencent;

import android.content.Context;

import com.didi.sdk.log.Logger;
import com.didi.sdk.push.tencent.config.TPushConfig;
import com.didi.sdk.push.tencent.handle.PushConnectionHandle;
import com.didi.sdk.push.tencent.handle.PushErrorHandle;

public class TPushHelper {

    /**
     * The same 8-byte array is passed as seqIdOut on every call, so its contents are not tied to
     * any single request.
     */
    private static final byte[] EMPTY = new byte[8];

    public static boolean isConnected() {

        return TPushConnImp.getInstance().isConnected();
    }

    public static void registConnectionListener(PushConnectionHandle.ConnectionCodeListener listener) {
        PushConnectionHandle.registReconnectionListener(listener);
    }

    public static void unregistConnectionListener(PushConnectionHandle.ConnectionCodeListener listener) {
        PushConnectionHandle.unRegistReconnectionListener(listener);
    }

    /**
     * The message is dropped silently when not connected; the context argument is not used.
     */
    public static void sendPushMessage(int msgType, byte[] data, Context context) {

        if (TPushConnImp.getInstance().isConnected()) {

            TPushParam tPushParam = new TPushParam();
            tPushParam.msgType = msgType;
            tPushParam.data = data;
            receiverCenter(TPushSendType.SEND_MESSAGE, tPushParam);
        }
    }

    /**
     * Replaces the stored push and file server addresses through TPushConfig.update.
     */
    public static void testPushConfig(String pushIp, String pushPort, String fileIp, String filePort, Context context) {
        Logger.t("TPush").d("setPushConfig");
        TPushConfig.update(context, pushIp, pushPort, fileIp, filePort);
    }

    public static void testPushDefault(Context context) {
        Logger.t("TPush").d("setPushConfig+testPushDefault");
        TPushConfig.updateOffline(context);
    }

    /**
     * Only UnsatisfiedLinkError is caught here and leads to a reconnect attempt; other runtime
     * exceptions from the engine reach the caller.
     */
    private static void receiverCenter(TPushSendType type, TPushParam tPushParam) {

        try {
            switch (type) {
                case SEND_MESSAGE:
                    // Priority is always 0 here, and the response flag is fixed to true.
                    TPushConnImp.getInstance().request(tPushParam.msgType, tPushParam.data, 0, EMPTY, true);
                    break;
                case SEND_MESSAGE_REPONSE:
                    TPushConnImp.getInstance()
                        .request(tPushParam.msgType, tPushParam.data, 0, EMPTY, tPushParam.response);
                    break;
                case SEND_AUDIO:
                    TPushConnImp.getInstance()
                        .sendFile(tPushParam.sid, tPushParam.msgType, tPushParam.reqId, tPushParam.filePath, 0,
                            tPushParam.metaData, EMPTY);
                    break;
                case RECEIVER_AUDIO:
                    TPushConnImp.getInstance()
                        .receiveFile(tPushParam.sid, tPushParam.msgType, tPushParam.fileId, tPushParam.filePath, 0,
                            EMPTY);
                    break;
            }
        } catch (UnsatisfiedLinkError error) {
            error.printStackTrace();
            PushErrorHandle.getInstance().retryConnection();
        }
    }

    /**
     * Holds arguments for one dispatch; fields the chosen send type does not use keep their
     * defaults of 0, null or false.
     */
    private static class TPushParam {

        private int msgType;
        private byte[] data;
        private long sid;
        private long reqId;
        private String filePath;
        private String fileId;
        private byte[] metaData;
        private boolean response;

    }

    enum TPushSendType {
        SEND_MESSAGE,
        SEND_AUDIO,
        RECEIVER_AUDIO,
        SEND_MESSAGE_REPONSE
    }
}
