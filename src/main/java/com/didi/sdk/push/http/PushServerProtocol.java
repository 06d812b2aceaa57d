/*
 * Holds the state codes and the endpoint used to report push message events back to the message
 * server, plus the RPC interface that sends them. URL is chosen once, at class load, from
 * LoginAPI.isTestNow(), so a later environment switch does not change it.
 * UploadBackToServerService form-serializes a parameter map to the /update path and returns the
 * raw string reply on a worker thread.
 */
package com.didi.sdk.push.http;

import com.didi.hotpatch.Hack;
import com.didi.one.login.net.LoginAPI;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

public class PushServerProtocol {

    /**
     * These are the values UploadPushId.uploadBackToServer sends as its state parameter.
     */
    public static final int MSG_ARRIVED = 2;
    public static final int MSG_ARRIVED_PASS = 3;
    public static final int MSG_CLICK = 4;
    public static final String URL = LoginAPI.isTestNow() ? "http://10.94.105.57:9009/server/msgmonitor"
            : "http://msggate.example/server/msgmonitor";

    public PushServerProtocol() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public interface UploadBackToServerService extends RpcService {
        @Deserialization(StringDeserializer.class)
        @Path("/update")
        @Serialization(FormSerializer.class)
        void uploadBackToServer(@QueryParameter("") HashMap<String, Object> params,
                                @TargetThread(ThreadType.WORKER) Callback<String> callback);
    }
}
