/*
 * Declares an RPC call that issues a GET to webapp/sharetrips/content. The same map is bound as
 * both body and query parameters. The reply is deserialized as a plain String and handed to the
 * callback on the main thread.
 */
package com.didi.sdk.commonhttp;

import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

interface ShareTripContentService extends RpcService {
    @Path("webapp/sharetrips/content")
    @Get
    @Deserialization(value = StringDeserializer.class)
    public Object getShareTripContent(@BodyParameter("") @QueryParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<String> callback);
}
