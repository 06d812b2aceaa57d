/*
 * Sends the GET to alipay/login_prepare for a user id and hands the Gson-parsed AlipayLoginInfo to
 * the caller's callback. The constructor takes the process-wide RpcServiceFactory from
 * PayRpcServiceFactory and binds the AlipayLoginService interface to BASE_URL. fetchLoginInfo then
 * wraps the uid in a parameter map and calls that bound service.
 */
package com.didi.sdk.pay.alipay.store;

import android.content.Context;

import com.didi.sdk.pay.alipay.model.AlipayLoginInfo;
import com.didi.sdk.pay.base.PayRpcServiceFactory;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;
import java.util.Map;

public class AlipayLoginStore {

    public static String BASE_URL = "http://203.0.113.10:8881/";
    public static String TEST_URL = "http://203.0.113.11:8881/";

    private final RpcServiceFactory rpcServiceFactory;
    private final AlipayLoginService loginService;
    private static AlipayLoginStore instance;

    public AlipayLoginStore(Context context) {
        rpcServiceFactory = PayRpcServiceFactory.getRpcServiceFactory(context);
        // BASE_URL is read once, here, so reassigning it later affects only stores constructed
        // afterwards.
        loginService = rpcServiceFactory.newRpcService(AlipayLoginService.class, BASE_URL);
    }

    private static Context appContext = null;

    public void fetchLoginInfo(String uid, RpcService.Callback<AlipayLoginInfo> callback) {
        // Each call builds a fresh map holding only the uid key, so no parameters carry over
        // between calls.
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        loginService.fetchLoginInfo(params, callback);
    }

    public interface AlipayLoginService extends RpcService {

        /**
         * The whole parameter map goes through a QueryParameter annotation with an empty name, and
         * the callback is annotated for delivery on ThreadType.MAIN.
         */
        @Path("alipay/login_prepare")
        @Get
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        Object fetchLoginInfo(@QueryParameter("") Map<String, Object> parameters,
                              @TargetThread(ThreadType.MAIN) Callback<AlipayLoginInfo> callback);

    }
}
