package com.didi.sdk.commonhttp;

import android.content.Context;

import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.util.HashMap;

/**
 * Requests of the common web app service under a base URL.
 */
public class GeneralRequest {

    private final ShareTripContentService service;

    public GeneralRequest(Context context, String baseUrl) {
        service = new RpcServiceFactory(context).newRpcService(ShareTripContentService.class, baseUrl);
    }

    /**
     * Asks for the share content of the trips sofarIds names; the callback gets the answer text on
     * the main thread. Returns the call.
     */
    public Object getShareTripInfo(String sofarIds, int shareType, RpcService.Callback<String> callback) {
        SortedParams params = new SortedParams();
        params.put("sofar_ids", sofarIds);
        params.put("share_type", String.valueOf(shareType));
        return service.getShareTripContent(new HashMap<String, Object>(params), callback);
    }
}
