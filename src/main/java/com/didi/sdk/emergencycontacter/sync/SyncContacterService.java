/*
 * Declares the RPC endpoint that posts a passenger's emergency contacts for syncing. The token and
 * type go in the query string, and the contacts string is form-encoded. Gson turns the reply into
 * a ContacterReponse, which is handed to the callback on the main thread.
 */
package com.didi.sdk.emergencycontacter.sync;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

public interface SyncContacterService extends RpcService {

    String URL = "http://common.example";
    String TEST_URL = "http://203.0.113.10:8080";

    @Post
    @Path("/passenger/syncContacters")
    @Serialization(value = FormSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object syncContacter(
            @QueryParameter("token") String token,
            @BodyParameter("params") String contacters,
            @QueryParameter("type") int type,
            @TargetThread(ThreadType.MAIN) Callback<ContacterReponse> callback);

}
