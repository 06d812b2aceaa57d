/*
 * Declares the backend RPC interface for the no-password page under /web_wallet/passenger. It
 * covers four POST calls: verify withholding, fetch the channel list for the sign-up guide, sign,
 * and poll the sign status. Three of them send a HashMap as both body and query parameter with
 * Gson on both sides. Every callback is marked for the main thread. Each response type is its own
 * entity class; only verification comes back as a plain RpcBase.
 */
package com.didi.sdk.payment.nopassword.net;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.payment.nopassword.entity.SignChannelModel;
import com.didi.sdk.payment.nopassword.entity.SignResult;
import com.didi.sdk.payment.nopassword.entity.SignStatus;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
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

import java.util.HashMap;
import java.util.Map;

//无密页面后台接口
@Path("/web_wallet/passenger")
public interface WithholdApi extends RpcService {
    /**
     * Unlike the other three calls, verifyWithhold form-encodes its request with FormSerializer,
     * sends the map only as a body parameter and accepts any Map. Gson still decodes the reply.
     * The reply type is the bare RpcBase, so the caller gets only the base status fields.
     */
    @Deserialization(GsonDeserializer.class)
    @Serialization(FormSerializer.class)
    @Post
    @Path("/withhold/verify")
    void verifyWithhold(@BodyParameter("") Map<String, Object> param,
                        @TargetThread(ThreadType.MAIN) RpcService.Callback<RpcBase> callback);

    /**
     * 获取无密签约引导页信息
     */
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Post
    @Path("/pay/withhold/newbee/channel/list")
    void queryChannels(@BodyParameter("") @QueryParameter("") HashMap<String, Object> param,
                       @TargetThread(ThreadType.MAIN) RpcService.Callback<SignChannelModel> callback);

    /**
     * 签约接口
     */
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Post
    @Path("/withholdSign")
    void withholdSign(@BodyParameter("") @QueryParameter("") HashMap<String, Object> param,
                      @TargetThread(ThreadType.MAIN) RpcService.Callback<SignResult> callback);

    /**
     * 轮询签约结果，签约之后需要轮询签约结果
     */
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Post
    @Path("/withholdPollingQuery")
    void queryWithholdStatus(@BodyParameter("") @QueryParameter("") HashMap<String, Object> param,
                             @TargetThread(ThreadType.MAIN) RpcService.Callback<SignStatus> callback);

}
