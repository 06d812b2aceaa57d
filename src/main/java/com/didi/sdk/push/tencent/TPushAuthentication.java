/*
 * Registers the logged-in user for push with the server and starts push only when the server
 * accepts it. It puts the login token and phone plus the shared common parameters into a query map
 * and sends it as a GET to /passenger/addpush under the environment's base address. The reply is
 * parsed from JSON into Result. On errno 0 it starts the push component, then reports success, and
 * in every other case it reports failure. The caller's Callback may be null.
 */
package com.didi.sdk.push.tencent;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.log.Logger;
import com.didi.sdk.sidebar.sdk.commonapi.Consts;
import com.didi.sdk.util.CommonParamsUtil;
import com.didi.share.spi.TheOneComponentManager;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.IOException;
import java.util.HashMap;

public class TPushAuthentication {

    public TPushAuthentication() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public interface Callback{
        void onSuccess();
        void onFailure();
    }

    /**
     * The callback may be null; every notification below checks it first, so the request is still
     * sent when no one listens.
     */
    public static  void connPushAuth(Context context, final Callback callback){
        String addpushUrl = Consts.getCommonApiByEnviroment(context);
        // The logging in onSuccess refers to this copy of the address.
        String finalAddpushUrl = addpushUrl;
        HashMap<String,Object> params=new HashMap<>();
        params.put("token", LoginFacade.getToken());
        params.put("phone", LoginFacade.getPhone());
        // Shared parameters are added after token and phone, into the same map that becomes the
        // query string.
        CommonParamsUtil.addCommonParam(params, context);
        DDRpcServiceHelper.getRpcServiceFactory().newRpcService(AddPushService.class,addpushUrl).addPush(params,new RpcService.Callback<Result>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onFailure(IOException e) {
                // A transport error is reported as a plain failure; the IOException is not passed
                // on.
                if(callback!=null){
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(Result data) {
                Logger.easylog("TPush"," Authentication－－－－－－－－－－－－ " +
                        finalAddpushUrl
                        + "data = [" + data + "]");
                // Only errno 0 counts as accepted; any other value, such as 1, goes to onFailure.
                if (data.errno == 0) {
                    // Push is started before the caller is told of success, so it is already
                    // running when onSuccess fires.
                    TheOneComponentManager.getInstance().getComponent(IPushComponent.class).startPush();
                    if(callback!=null){
                        callback.onSuccess();
                    }
                } else {
                    if(callback!=null){
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * The interface path and the method path join, giving /passenger/addpush under the address
     * passed to newRpcService.
     */
    @Path("/passenger")
    public interface AddPushService extends RpcService{
        //表示请求方式：GET请求
        @Get
        //表示返回值的解析方式，这里是gson解析
        @Deserialization(GsonDeserializer.class)
        //代表路径
        @Path("/addpush")
        //表示请求的入参格式：gson
        @Serialization(GsonSerializer.class)
        //回调在主线程执行
        void addPush(@QueryParameter("")HashMap<String,Object> params, @TargetThread(ThreadType.MAIN)RpcService.Callback<Result> callback);
    }

    /**
     * Gson fills these fields from the errno and errmsg keys of the JSON reply.
     */
    class Result{
        public int errno;

        public String errmsg;

        Result() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public String toString() {
            // This text is what the success log prints after "data = [".
            return "Result{" +
                    "errno=" + errno +"errmsg='" + errmsg +'\'' +
                    '}';
        }
    }
}
