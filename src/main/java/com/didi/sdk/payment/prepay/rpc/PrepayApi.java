/*
 * Declares the remote prepay endpoints as an RPC service interface. Each method is a POST whose
 * map is encoded with Gson and bound by both the body and the query annotations. Each response is
 * decoded into an entity that extends RpcBase. Callbacks are delivered on the main thread, which
 * lets the presenter touch views and start its timers straight from them.
 */
package com.didi.sdk.payment.prepay.rpc;

import com.didi.sdk.payment.prepay.entity.ChannelData;
import com.didi.sdk.payment.prepay.entity.PrepayData;
import com.didi.sdk.payment.prepay.entity.PrepayStatus;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

/**
 * The paths of the methods below sit under this prefix.
 */
@Path("/web_wallet/external")
public interface PrepayApi extends RpcService {

    /**
     * PrepayModel.fetchPayChannels calls this older channel lookup; the presenter does not use
     * that method.
     */
    @Post
    @Path("/payInAdv/detail")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void getPayInAdvDetail(@BodyParameter("") @QueryParameter("") HashMap<String, Object> params,
                           @TargetThread(ThreadType.MAIN) Callback<ChannelData> callback);

    /**
     * PrepayModel.getPayData calls this older submit, which returns order and polling data.
     */
    @Post
    @Path("/card/recharge")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void rechargeCard(@BodyParameter("") @QueryParameter("") HashMap<String, Object> params,
                      @TargetThread(ThreadType.MAIN) Callback<PrepayData> callback);

    /**
     * This channel lookup serves the presenter's channel load through fetchPayChannelsNew.
     */
    @Post
    @Path("/component/prepay/detail")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void getComponentPrepayDetail(@BodyParameter("") @QueryParameter("") HashMap<String, Object> params,
                                  @TargetThread(ThreadType.MAIN) Callback<ChannelData> callback);

    /**
     * This submit serves the presenter's executePay through getPayDataNew; its PrepayData feeds
     * both the payment launch and polling.
     */
    @Post
    @Path("/component/prepay/recharge")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void submitComponentPrepay(@BodyParameter("") @QueryParameter("") HashMap<String, Object> params,
                               @TargetThread(ThreadType.MAIN) Callback<PrepayData> callback);

    /**
     * Both the older and the newer submit flows query results here; the presenter calls it once
     * per polling attempt.
     */
    @Post
    @Path("/card/recharge/result/query")
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void queryRechargeResult(@BodyParameter("") @QueryParameter("") HashMap<String, Object> params,
                             @TargetThread(ThreadType.MAIN) Callback<PrepayStatus> callback);
}
