/*
 * Declares RPC endpoints for loading and deleting history records, with the RPC layer building the
 * implementation from the annotations. Each method joins the outer /passenger path with its own
 * path, sends the given map as query parameters and delivers the Gson-parsed reply to the
 * callback.
 */
package com.didi.sdk.sidebar.history.net;

import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.sidebar.history.model.HistoryOrdersResponse;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

public class HistoryService {

    @Path("/passenger")
    public interface HistoryServiceRpc extends RpcService {

        @Path("/history")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        Object getHistoryRecords(@QueryParameter("") HashMap<String, String> params,
                                 @TargetThread(ThreadType.WORKER) Callback<HistoryOrdersResponse> callback);

         /**
          * Only BaseObject is parsed from the delete reply, so callers see the shared base fields
          * and no order data.
          */
         @Path("/deleteorder")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        Object deleteRecords(@QueryParameter("") HashMap<String, String> params,
                                 @TargetThread(ThreadType.WORKER) Callback<BaseObject> callback);
    }


}
