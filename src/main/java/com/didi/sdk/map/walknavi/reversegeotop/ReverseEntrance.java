/*
 * Sends a reverse-location request for the walk-line feature: checkIfNoNeedToDrawWalkLine
 * initializes SystemUtil, then requestReverseLocation flattens a ReverseParam plus device fields
 * into a string-keyed map and hands it, with the caller's callback, to an RpcServiceReverse
 * obtained from getRpcService. That service is a dynamic proxy whose handler, ProxyLogService,
 * forwards each method call to the RPC service the factory built. The result arrives only through
 * the callback; nothing is returned to the caller.
 */
package com.didi.sdk.map.walknavi.reversegeotop;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.util.SidConverter;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.google.gson.Gson;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;

public class ReverseEntrance {

    private final String serviceUrl;

    public ReverseEntrance(Context context) {
        this.serviceUrl = "https://poi.map.example/poiservice";
    }

    public void checkIfNoNeedToDrawWalkLine(Context context, ReverseParam param, RpcService.Callback<ReverseResult> callback) {
        // SystemUtil is initialized with the context before buildRequestParams reads the version,
        // device and channel values from it.
        SystemUtil.init(context);
        requestReverseLocation(context, param, callback);
    }

    private void requestReverseLocation(Context context, ReverseParam param, RpcService.Callback<ReverseResult> callback) {
        RpcServiceReverse rpcServiceReverse = getRpcService(context, serviceUrl);
        rpcServiceReverse.fetchReverseLocation(buildRequestParams(context, param), callback);
    }

    /**
     * A new factory and a new proxy are made on each call. The cast succeeds only if the class of
     * the object the factory returns implements RpcServiceReverse, because the proxy implements
     * just that class's interfaces; every call on the result goes through ProxyLogService.invoke.
     */
    public static RpcServiceReverse getRpcService(Context context, String serviceUrl) {
        RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(context);
        RpcService rpcService = rpcServiceFactory.newRpcService(RpcServiceReverse.class, serviceUrl);
        InvocationHandler proxyLogService = new ProxyLogService(rpcService);
        return (RpcServiceReverse) Proxy.newProxyInstance(rpcService.getClass().getClassLoader(), rpcService.getClass().getInterfaces(), proxyLogService);

    }

     /**
      * Returns an empty map when param is null, so the request then carries no fields. Boolean
      * flags go out as 1 or 0, and acckey is derived from productid.
      */
     private HashMap<String, Object> buildRequestParams(Context context, ReverseParam param) {
        HashMap<String, Object> httpPost = new HashMap<>();
        if (param != null) {
            httpPost.put("if_version", 1);
            httpPost.put("productid", param.productid);
            httpPost.put("datatype", param.isPassenger);
            httpPost.put("maptype", param.mapType);
            httpPost.put("from_lng", param.reverseLng);
            httpPost.put("from_lat", param.reverseLat);
            httpPost.put("plng", param.userLng);
            httpPost.put("plat", param.userLat);
            httpPost.put("is_history", booleanToInt(param.isHistory));
            httpPost.put("is_filter_recom", booleanToInt(param.isFilterRecom));
            httpPost.put("is_fence", booleanToInt(param.isFence));
            httpPost.put("phone", param.phoneNum);
            httpPost.put("passengerid", param.passengerId);
            httpPost.put("strategy", param.strategy);
            httpPost.put("sdkmaptype", param.mapSdkType);
            httpPost.put("appversion", SystemUtil.getVersionName(context));
            httpPost.put("imei", SystemUtil.getIMEI());
            httpPost.put("channel", SystemUtil.getChannelId());
            httpPost.put("acckey", SidConverter.bizIdToAcckey(param.productid));
            httpPost.put("loc_accuracy", param.accuracy);
            httpPost.put("loc_provider", param.provider);
            // This second put replaces the datatype set from isPassenger above, so the map always
            // holds the string "1" for that key.
            httpPost.put("datatype", "1");
            httpPost.put("android_id", SystemUtil.getAndroidID());
            httpPost.put("model", SystemUtil.getModel());
            // maplevel is added only when it is non-empty; otherwise the key is absent rather than
            // sent blank.
            if (param.maplevel != null && !TextUtils.isEmpty(param.maplevel)) {
                httpPost.put("maplevel", param.maplevel);
            }
        }
        return httpPost;
    }

    private int booleanToInt(boolean isPassenger) {
        return isPassenger ? 1 : 0;
    }

    /**
     * Invocation handler that holds the target object and relays each proxy call to it by
     * reflection.
     */
    public static class ProxyLogService implements InvocationHandler {

        private Object obj;

        public ProxyLogService(Object obj) {
            this.obj = obj;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Method.invoke wraps any exception thrown by the target in InvocationTargetException,
            // and this handler rethrows it as is.
            return method.invoke(obj, args);
        }

        private static int countArgs(Object[] args) {
            // A call to a no-argument method passes null args, which counts as zero.
            return args == null ? 0 : args.length;
        }

        /**
         * Serializes each non-null argument to JSON with Gson and logs it at debug level; callback
         * arguments are skipped, so only request payloads such as the parameter map appear.
         */
        private void logRequest(Method method, Object[] args) {
            String name = method == null ? "" : method.getName();
            int length = countArgs(args);
            if (length > 0) {
                Gson gson = new Gson();
                for (int i = 0; i < length; ++i) {
                    Object request = args[i];
                    if (request != null && !(request instanceof RpcService.Callback)) {
                        // 请求参数
                        String message = gson.toJson(request);
                        Log.d("ProxyLogService", "request:" + name + "--" + message);
                    }
                }
            }
        }
    }

}
