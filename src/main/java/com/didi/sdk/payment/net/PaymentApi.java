/*
 * Declares the RPC interface for the aggregated payment flow. It has five POST endpoints: open the
 * payment page, list available coupons, calculate the amount, create the payment and query its
 * result. Every method takes one HashMap of request fields, annotated as both body and query
 * parameter. Gson serializes the request and deserializes the reply into the matching Rpc*
 * response class. Each callback is marked to run on the main thread. The comments mark queryPay as
 * the endpoint that is polled for the payment result.
 */
package com.didi.sdk.payment.net;

import com.didi.sdk.payment.net.entity.RpcCoupons;
import com.didi.sdk.payment.net.entity.RpcCreatePay;
import com.didi.sdk.payment.net.entity.RpcPay;
import com.didi.sdk.payment.net.entity.RpcPayResult;
import com.didi.sdk.payment.net.entity.RpcPayment;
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

@Path("/ddpay")
public interface PaymentApi extends RpcService {
    /**
     * 拉起聚合支付页面
     */
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Post
    @Path("/payMain")
    void payMain(@BodyParameter("") @QueryParameter("") HashMap<String, Object> param,
                 @TargetThread(ThreadType.MAIN) RpcService.Callback<RpcPayment> callback);

    /**
     * 可用优惠券的接口
     */
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Post
    @Path("/getAvailableCoupons")
    void getAvailableCoupons(@BodyParameter("") @QueryParameter("") HashMap<String, Object> param,
                             @TargetThread(ThreadType.MAIN) RpcService.Callback<RpcCoupons> callback);

    /**
     * payCalc接口
     */
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Post
    @Path("/payCalc")
    void payCalc(@BodyParameter("") @QueryParameter("") HashMap<String, Object> param,
                 @TargetThread(ThreadType.MAIN) RpcService.Callback<RpcPay> callback);

    /**
     * create接口
     */
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Post
    @Path("/createPay")
    void createPay(@BodyParameter("") @QueryParameter("") HashMap<String, Object> param,
                   @TargetThread(ThreadType.MAIN) RpcService.Callback<RpcCreatePay> callback);

    /**
     * 轮询支付结果接口
     */
    @Serialization(GsonSerializer.class)
    @Deserialization(GsonDeserializer.class)
    @Post
    @Path("/queryPay")
    void queryPay(@BodyParameter("") @QueryParameter("") HashMap<String, Object> param,
                  @TargetThread(ThreadType.MAIN) RpcService.Callback<RpcPayResult> callback);
}
