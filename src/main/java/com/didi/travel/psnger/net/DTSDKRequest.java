/*
 * Sends the order requests as form posts to the business host and turns each JSON answer into the
 * model the caller expects. Each public method merges the caller's map over the common parameters
 * through params. It then calls the matching OrderApi path and hands getRpcCallback the listener
 * with a new, empty model of the answer's type. One instance is shared, and getInstance replaces
 * it when the configured host changes.
 */
package com.didi.travel.psnger.net;

import android.content.Context;

import com.didi.travel.psnger.model.response.CarCancelTrip;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.EstimateModel;
import com.didi.travel.psnger.model.response.NextHistoryOrder;
import com.didi.travel.psnger.model.response.NextOrderState;
import com.didi.travel.psnger.model.response.PrePayTipsModel;
import com.didi.travel.psnger.net.base.BaseObject;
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
import java.util.Map;

/**
 * The order requests to the business host (DiDiHostGroupManager): estimate, create, status,
 * detail, cancel (before and after a driver took the order) and tips. Each sends the common
 * parameters with the caller's and answers through a ResponseListener on the main thread.
 */
public class DTSDKRequest extends BaseRequest {

    /**
     * Shared instance; read and replaced only inside the synchronized getInstance.
     */
    private static DTSDKRequest instance;

    private final Context context;

    /**
     * The host the api was built for; getInstance compares it with the configured one to tell when
     * to rebuild.
     */
    private final String host;

    private final OrderApi api;

    /**
     * Private so instances come only from getInstance; the api is bound to the host passed to the
     * factory here and keeps it for the instance's life.
     */
    private DTSDKRequest(Context context) {
        this.context = context;
        this.host = DiDiHostGroupManager.getInstance().getDiDiBizHost();
        this.api = RPCServiceWrapper.wrap(context,
                new RpcServiceFactory(context).newRpcService(OrderApi.class, host));
    }

    /**
     * The requests to the business host now configured; made again when the host changes.
     */
    public static synchronized DTSDKRequest getInstance(Context context) {
        // Read on every call, so a host switch takes effect at the next getInstance; a caller
        // still holding the old instance keeps sending to the old host.
        String host = DiDiHostGroupManager.getInstance().getDiDiBizHost();
        if (instance == null || !instance.host.equals(host)) {
            // Holds the application context, which lives as long as the app, so the shared
            // instance keeps no single page alive.
            instance = new DTSDKRequest(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Common parameters come first and the caller's entries are put after, so a key in both takes
     * the caller's value. Keys become strings with String.valueOf, so a key 7 is sent as "7". A
     * null map sends the common parameters alone.
     */
    private HashMap<String, Object> params(Map params) {
        HashMap<String, Object> all = createBaseParams(context);
        if (params != null) {
            for (Object entry : params.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                all.put(String.valueOf(e.getKey()), e.getValue());
            }
        }
        return all;
    }

    /**
     * Returns the caller's map as given, not the merged one that is sent.
     */
    public Object getEstimatePrice(Map params, ResponseListener<EstimateModel> listener) {
        api.estimate(params(params), getRpcCallback(listener, new EstimateModel()));
        return params;
    }

    public void createOrder(Map params, ResponseListener<CarOrder> listener) {
        api.createOrder(params(params), getRpcCallback(listener, new CarOrder()));
    }

    public void getOrderStatus(Map params, ResponseListener<NextOrderState> listener) {
        api.orderStatus(params(params), getRpcCallback(listener, new NextOrderState()));
    }

    public void getOrderDetail(Map params, ResponseListener<NextHistoryOrder> listener) {
        api.orderDetail(params(params), getRpcCallback(listener, new NextHistoryOrder()));
    }

    /**
     * The answer is parsed into a plain BaseObject, as this call has no model of its own.
     */
    public void cancelOrder(Map params, ResponseListener<BaseObject> listener) {
        api.cancelOrder(params(params), getRpcCallback(listener, new BaseObject()));
    }

    public void cancelTrip(Map params, ResponseListener<CarCancelTrip> listener) {
        api.cancelTrip(params(params), getRpcCallback(listener, new CarCancelTrip()));
    }

    public void prePayTips(HashMap<String, Object> params, ResponseListener<PrePayTipsModel> listener) {
        api.prePayTips(params(params), getRpcCallback(listener, new PrePayTipsModel()));
    }

    /**
     * The order paths of the business host; each takes a form and answers JSON text.
     */
    public interface OrderApi extends RpcService {

        @Path("order/estimate")
        @Post
        @Serialization(FormSerializer.class)
        @Deserialization(StringDeserializer.class)
        void estimate(@BodyParameter("") HashMap<String, Object> params,
                      @TargetThread(ThreadType.MAIN) Callback<String> callback);

        @Path("order/create")
        @Post
        @Serialization(FormSerializer.class)
        @Deserialization(StringDeserializer.class)
        void createOrder(@BodyParameter("") HashMap<String, Object> params,
                         @TargetThread(ThreadType.MAIN) Callback<String> callback);

        @Path("order/status")
        @Post
        @Serialization(FormSerializer.class)
        @Deserialization(StringDeserializer.class)
        void orderStatus(@BodyParameter("") HashMap<String, Object> params,
                         @TargetThread(ThreadType.MAIN) Callback<String> callback);

        @Path("order/detail")
        @Post
        @Serialization(FormSerializer.class)
        @Deserialization(StringDeserializer.class)
        void orderDetail(@BodyParameter("") HashMap<String, Object> params,
                         @TargetThread(ThreadType.MAIN) Callback<String> callback);

        @Path("order/cancel")
        @Post
        @Serialization(FormSerializer.class)
        @Deserialization(StringDeserializer.class)
        void cancelOrder(@BodyParameter("") HashMap<String, Object> params,
                         @TargetThread(ThreadType.MAIN) Callback<String> callback);

        @Path("order/cancelTrip")
        @Post
        @Serialization(FormSerializer.class)
        @Deserialization(StringDeserializer.class)
        void cancelTrip(@BodyParameter("") HashMap<String, Object> params,
                        @TargetThread(ThreadType.MAIN) Callback<String> callback);

        @Path("order/prePayTips")
        @Post
        @Serialization(FormSerializer.class)
        @Deserialization(StringDeserializer.class)
        void prePayTips(@BodyParameter("") HashMap<String, Object> params,
                        @TargetThread(ThreadType.MAIN) Callback<String> callback);
    }
}
