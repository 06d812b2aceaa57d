/*
 * Declares the RPC endpoints for credit card withholding: fetching a public key, verifying a code,
 * submitting a sign request and polling its status. Each method POSTs its parameter map with Gson
 * serialization and deserialization and delivers the parsed entity to a Callback on the main
 * thread. CreditCardModel calls these methods through getService against PayUrls.PAY_URL after
 * filling the maps, so the order of calls is decided there and in the presenter.
 */
package com.didi.sdk.payment.creditcard.api;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.payment.creditcard.entity.PublicKeyInfo;
import com.didi.sdk.payment.nopassword.entity.SignResult;
import com.didi.sdk.payment.nopassword.entity.SignStatus;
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
import java.util.Map;

@Path("/web_wallet/passenger")
public interface CreditCardService extends RpcService {
    /**
     * 获取公钥请求
     */
    @Path("/withhold/v1/channel/key/query")
    @Post
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object queryPublicKey(@BodyParameter("") @QueryParameter("") Map<String, Object> params,
                          @TargetThread(ThreadType.MAIN) Callback<PublicKeyInfo> callback);

    /**
     * 进行验证码验证请求
     */
    @Path("/passenger/withhold/code/verify")
    @Post
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    Object verifyWithholdCode(@BodyParameter("") @QueryParameter("") Map<String, Object> params,
                          @TargetThread(ThreadType.MAIN) Callback<RpcBase> callback);

    /**
     * 信用卡签约请求
     */
    @Path("/withholdSign")
    @Post
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void signWithhold(@BodyParameter("") @QueryParameter("") HashMap<String, Object> params,
                      @TargetThread(ThreadType.MAIN) Callback<SignResult> callback);

    /**
     * 信用卡签约轮询接口
     */
    @Path("/withholdPollingQuery")
    @Post
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    void queryPollingStatus(@BodyParameter("") @QueryParameter("") HashMap<String, Object> params,
                            @TargetThread(ThreadType.MAIN) Callback<SignStatus> callback);
}
