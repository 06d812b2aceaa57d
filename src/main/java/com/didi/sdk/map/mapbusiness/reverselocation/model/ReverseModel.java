/*
 * Builds query parameters for three POI lookups and sends each through a Gson-annotated RPC
 * interface obtained from BaseModel.getService. Every fetch method starts from the common map
 * produced by buildParams, adds its own coordinate keys, starts the call with the caller's
 * callback, and wraps the service together with the returned id in a ReverseRequest. The stored
 * Context supplies the app version and package name for each request.
 */
package com.didi.sdk.map.mapbusiness.reverselocation.model;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.fastframe.model.BaseModel;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mapbusiness.reverselocation.ReverseParam;
import com.didi.sdk.map.mapbusiness.reverselocation.ReverseResult;
import com.didi.sdk.map.mapbusiness.reverselocation.net.ReverseRequest;
import com.didi.sdk.map.mapbusiness.reverselocation.net.RpcServiceNearRoad;
import com.didi.sdk.map.mapbusiness.reverselocation.net.RpcServicePickup;
import com.didi.sdk.map.mapbusiness.reverselocation.net.RpcServiceReverse;
import com.didi.sdk.util.SidConverter;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.rpc.RpcService;

import java.util.HashMap;

@SuppressWarnings("unused")
public class ReverseModel extends BaseModel implements IReverseModel {

    /**
     * Kept alongside the base class so buildParams can read the app version and package name.
     */
    private Context context;

    public ReverseModel(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public ReverseRequest fetchReverseLocation(ReverseParam reverseParamBuilder,
                                               RpcService.Callback<ReverseResult> callback) {
        RpcServiceReverse serviceReverse = getService(RpcServiceReverse.class, "https://poimap.example/poiservice");
        HashMap<String, Object> params = buildParams(reverseParamBuilder);
        // The reverse endpoint takes the target point as lng/lat, while the pickup lookup below
        // sends the same values as start_point_lng/start_point_lat.
        params.put("lng", reverseParamBuilder.reverseLng);
        params.put("lat", reverseParamBuilder.reverseLat);
        Object id = serviceReverse.fetchReverseLocation(params, callback);

        // Pairs the service instance with the id its call returned.
        ReverseRequest reverseRequest = new ReverseRequest(serviceReverse, id);
        return reverseRequest;
    }

    @Override
    public ReverseRequest fetchReversePickup(ReverseParam reverseParamBuilder, RpcService.Callback<ReverseResult> callback) {
        RpcServicePickup serviceReversePickup = getService(RpcServicePickup.class, "https://poimap.example/poiservice");
        HashMap<String, Object> params = buildParams(reverseParamBuilder);
        params.put("start_point_lng", reverseParamBuilder.reverseLng);
        params.put("start_point_lat", reverseParamBuilder.reverseLat);
        Object id = serviceReversePickup.fetchReversePickup(params, callback);

        ReverseRequest reverseRequest = new ReverseRequest(serviceReversePickup, id);
        return reverseRequest;
    }

    @Override
    public Object fetchReverseNearRoad(ReverseParam reverseParamBuilder, RpcService.Callback<ReverseResult> callback) {
        RpcServiceNearRoad service = getService(RpcServiceNearRoad.class, "https://poimap.example/poiservice");
        HashMap<String, Object> params = buildParams(reverseParamBuilder);
        params.put("lng", reverseParamBuilder.reverseLng);
        params.put("lat", reverseParamBuilder.reverseLat);
        // Near-road uses the same lng/lat keys as the reverse lookup plus a fixed qtype of "0".
        params.put("qtype", "0");
        // RpcServiceNearRoad names its method fetchReversePickup, but its path annotation routes
        // it to /nearroad, not the pickup endpoint.
        Object id = service.fetchReversePickup(params, callback);

        ReverseRequest reverseRequest = new ReverseRequest(service, id);
        return reverseRequest;
    }

    /**
     * On a null param this returns an empty map with none of the common keys. Otherwise it copies
     * fields from the param and device helpers as they are, so a null field becomes a null map
     * value (HashMap accepts nulls).
     */
    private HashMap<String, Object> buildParams(ReverseParam reverseParamBuilder) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (reverseParamBuilder == null) {
            return params;
        }

        params.put("mapsdk_app_id", reverseParamBuilder.mapappid);
        params.put("mapsdk_app_secret", reverseParamBuilder.mapappsecret);
        params.put("productid", reverseParamBuilder.productid);
        // acckey is derived from productid through SidConverter, so both keys change together.
        params.put("acckey", SidConverter.bizIdToAcckey(reverseParamBuilder.productid));
        params.put("appversion", SystemUtil.getVersionName(context));
        params.put("app_identifier", context.getPackageName());
        params.put("os", "android");
        params.put("os_version", Build.VERSION.RELEASE);

        params.put("sdk_map_type", reverseParamBuilder.mapSdkType);
        params.put("cotype", reverseParamBuilder.mapType);

        params.put("user_lng", reverseParamBuilder.userLng);
        params.put("user_lat", reverseParamBuilder.userLat);

        params.put("lang", LocaleCodeHolder.getInstance().getCurrentLang());
        params.put("phone", reverseParamBuilder.phoneNum);
        params.put("token", LoginFacade.getToken());
        params.put("imei", SystemUtil.getIMEI());
        params.put("network_type", SystemUtil.getNetworkType());
        // Epoch milliseconds at build time, so each request carries its own timestamp.
        params.put("local_time", System.currentTimeMillis());
        params.put("channel", SystemUtil.getChannelId());
        params.put("loc_accuracy", reverseParamBuilder.accuracy);
        params.put("loc_provider", reverseParamBuilder.provider);
        params.put("datatype", "1");
        params.put("android_id", SystemUtil.getAndroidID());
        params.put("model", SystemUtil.getModel());
        // maplevel is the only optional key: it is added only when non-null and non-empty, while
        // every other key is put even when its value is null.
        if (!TextUtils.isEmpty(reverseParamBuilder.maplevel)) {
            params.put("maplevel", reverseParamBuilder.maplevel);
        }

        return params;
    }

    private int toInt(boolean value) {
        return value ? 1 : 0;
    }

}
