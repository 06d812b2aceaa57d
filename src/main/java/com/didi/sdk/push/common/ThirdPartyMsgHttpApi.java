/*
 * Sends two reports to the push server: the push ids this device got from the third-party
 * channels, and an ack that a message arrived or was opened. Each call flattens its params object
 * into a form map, replacing null strings with "". It then adds the common request parameters and
 * posts the map through a newly made RPC service. The answer is only logged.
 */
package com.didi.sdk.push.common;

import android.content.Context;
import android.util.Log;

import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.util.CommonParamsUtil;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.IOException;
import java.util.HashMap;

/**
 * The push server's calls about third-party push: this device's push ids, and the report that a
 * message arrived or was opened.
 */
public class ThirdPartyMsgHttpApi {
    private static final String TAG = "ThirdPartyMsgHttpApi";
    public static final String BASE_URL = "https://msggate.example/server";

    /**
     * Each method posts its map as form fields and reads the answer as a plain string; the
     * callback runs on a worker thread, not the main thread.
     */
    public interface ThirdPartyMsgService extends RpcService {
        @Post
        @Path("/p_thirdidcollector")
        @Serialization(FormSerializer.class)
        @Deserialization(StringDeserializer.class)
        void uploadThirdId(@BodyParameter("") HashMap<String, Object> params,
                           @TargetThread(ThreadType.WORKER) Callback<String> callback);

        @Post
        @Path("/msgmonitor/update")
        @Serialization(FormSerializer.class)
        @Deserialization(StringDeserializer.class)
        void uploadBackToServer(@BodyParameter("") HashMap<String, Object> params,
                                @TargetThread(ThreadType.WORKER) Callback<String> callback);
    }

    public static void uploadThirdId(Context context, UploadThirdIdParams params) {
        HashMap<String, Object> fields = new HashMap<String, Object>();
        fields.put("app_type", params.app_type);
        // Nulls become "", so every key is present in the form; app_type is an int and is always
        // sent, 0 if never set.
        fields.put("brand_id", params.brand_id == null ? "" : params.brand_id);
        fields.put("cid", params.cid == null ? "" : params.cid);
        fields.put("fcm_id", params.fcm_id == null ? "" : params.fcm_id);
        fields.put("appversion", params.appversion == null ? "" : params.appversion);
        fields.put("imei", params.imei == null ? "" : params.imei);
        // The common parameters are added last, into the same map, after this call's own fields.
        CommonParamsUtil.addCommonParam(fields, context);
        service().uploadThirdId(fields, logging("uploadThirdId"));
    }

    public static void uploadBackToServer(Context context, PushAckParams params) {
        HashMap<String, Object> fields = new HashMap<String, Object>();
        fields.put("p_id", params.pId == null ? "" : params.pId);
        fields.put("state", params.state);
        fields.put("app_type", params.appType);
        CommonParamsUtil.addCommonParam(fields, context);
        service().uploadBackToServer(fields, logging("uploadBackToServer"));
    }

    private static ThirdPartyMsgService service() {
        // A new service object is made on each call; nothing is kept between calls.
        return DDRpcServiceHelper.getRpcServiceFactory().newRpcService(ThirdPartyMsgService.class, BASE_URL);
    }

    /**
     * The callback only logs, so neither call tells its caller the outcome, and a failed report is
     * not sent again.
     */
    private static RpcService.Callback<String> logging(final String call) {
        return new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, call + " answered " + result);
            }

            @Override
            public void onFailure(IOException e) {
                Log.d(TAG, call + " failed: " + e);
            }
        };
    }
}
