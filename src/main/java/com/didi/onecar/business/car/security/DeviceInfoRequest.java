/*
 * A lazily created singleton that binds DeviceInfoService to the base URL through
 * RpcServiceFactory and posts device-info forms with the shared base parameters added.
 */
package com.didi.onecar.business.car.security;

import android.content.Context;

import com.didi.travel.psnger.net.base.BaseRequest;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoRequest extends BaseRequest {
    public static final String BASE_URL = "https://api.ride.example/gulfstream/passenger/v2/";

    private static DeviceInfoRequest instance;

    private Context context;
    private DeviceInfoService rpcService;

    /**
     * Double-checked creation: only the first caller's context, reduced to the application
     * context, builds the instance, and later contexts are ignored.
     */
    public static DeviceInfoRequest getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfoRequest.class) {
                if (instance == null) {
                    instance = new DeviceInfoRequest(context.getApplicationContext());
                }
            }
        }
        return instance;
    }


    private DeviceInfoRequest(Context context) {
        this.context = context;
        rpcService = new RpcServiceFactory(context).newRpcService(DeviceInfoService.class, BASE_URL);
    }

    public void fetchDeviceInfo(Context context, Map<String, String> params, ResponseListener<A3DeviceInfo> listener) {
        // Caller params are put after the base params, so a caller key equal to a base key
        // replaces the base value; each call gets a fresh A3DeviceInfo to parse into.
        HashMap<String, Object> finalParams = createBaseParams(context);
        finalParams.putAll(params);

        rpcService.postDeviceInfo(finalParams, getRpcCallback(listener, new A3DeviceInfo()));
    }
}
