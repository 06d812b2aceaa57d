/*
 * Posts activity requests to the resources host and reads each answer into a MisBannerResponse for
 * the caller's listener. One shared instance serves every call. The host is read once when the
 * instance is built, so, unlike DTSDKRequest, a later change of resources host does not reach it.
 */
package com.didi.travel.psnger.net;

import android.content.Context;

import com.didi.travel.psnger.model.response.MisBannerResponse;
import com.didi.travel.psnger.net.base.BaseRequest;
import com.didi.travel.psnger.net.base.RPCServiceWrapper;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.didi.travel.psnger.service.module.DiDiHostGroupManager;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

/**
 * The requests to the resources host (DiDiHostGroupManager): the operation activities (banners)
 * of the pages.
 */
public class SpecialRequest extends BaseRequest {

    private static SpecialRequest instance;

    private final Context context;

    private final ActivityApi api;

    private SpecialRequest(Context context) {
        this.context = context;
        this.api = RPCServiceWrapper.wrap(context, new RpcServiceFactory(context).newRpcService(ActivityApi.class,
                DiDiHostGroupManager.getInstance().getDiDiResourcesHost()));
    }

    /**
     * Creates the instance on first use from the application context and returns the same one
     * after that; synchronized so two first calls can't build two.
     */
    public static synchronized SpecialRequest getInstance(Context context) {
        if (instance == null) {
            instance = new SpecialRequest(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The activities of the resources the parameters name ("resource_names", "city_id", ...).
     */
    public void getActivityMulti(HashMap<String, Object> params, ResponseListener<MisBannerResponse> listener) {
        // Common parameters go in first and the caller's after, so a key given by both is sent
        // with the caller's value. A null map sends the common ones alone.
        HashMap<String, Object> all = createBaseParams(context);
        if (params != null) {
            all.putAll(params);
        }
        // Each call gets a new, empty MisBannerResponse, so answers don't share a model.
        api.getMulti(all, getRpcCallback(listener, new MisBannerResponse()));
    }

    public interface ActivityApi extends RpcService {
        /**
         * Posts the map as one form body and keeps the answer as text; the callback runs on the
         * main thread.
         */
        @Path("/resapi/activity/getMulti")
        @Post
        @Serialization(FormSerializer.class)
        @Deserialization(StringDeserializer.class)
        void getMulti(@BodyParameter("") HashMap<String, Object> params,
                      @TargetThread(ThreadType.MAIN) Callback<String> callback);
    }
}
