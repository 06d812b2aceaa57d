/*
 * Turns a RecommendParam into a flat key-value request body and sends it through the recommend
 * service, passing the caller's callback straight to the RPC layer. fetchRecommendPoi gets the
 * service proxy from BaseModel for a fixed base URL and calls it with the map from
 * buildRequestParams, so the reply arrives later as a RecommendResult through that callback.
 */
package com.didi.sdk.map.mapbusiness.recommendpoi.model;

import android.content.Context;
import android.os.Build;

import com.didi.sdk.fastframe.model.BaseModel;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mapbusiness.recommendpoi.RecommendParam;
import com.didi.sdk.map.mapbusiness.recommendpoi.RecommendResult;
import com.didi.sdk.map.mapbusiness.recommendpoi.net.RpcServiceRecommend;
import com.didi.sdk.util.SidConverter;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.rpc.RpcService;

import java.util.HashMap;

/**
 * recommend model
 */
public class RecommenModel extends BaseModel implements IRecommendModel{

    /**
     * Used for the app version and package name lookups in buildRequestParams, so it must be
     * non-null before any request is built.
     */
    private Context context;

    public RecommenModel(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void fetchRecommendPoi(RecommendParam param, RpcService.Callback<RecommendResult> callback) {
        getService(RpcServiceRecommend.class, "https://poimap.example/poiservice")
                .fetchRecommendPoi(buildRequestParams(param), callback);
    }

    /**
     * A null param yields an empty map, which is still sent. Fields are renamed on the way: area
     * becomes cityid, isPassenger becomes datatype, and the departure coordinates become
     * start_point_lng and start_point_lat.
     */
    private HashMap<String, Object> buildRequestParams(RecommendParam param) {
        HashMap<String, Object> body = new HashMap<>();
        if(param != null){
            body.put("mapsdk_app_id", param.mapappid);
            body.put("mapsdk_app_secret", param.mapappsecret);

            body.put("productid", param.productid);
            // Derived from productid through SidConverter rather than read from param.
            body.put("acckey", SidConverter.bizIdToAcckey(param.productid));

            body.put("appversion",SystemUtil.getVersionName(context));
            body.put("app_identifier",context.getPackageName());

            body.put("os","android");
            body.put("os_version", Build.VERSION.RELEASE);

            body.put("map_type",param.mapType);
            body.put("cotype",param.coType);
            body.put("token",param.token);
            body.put("phone",param.phoneNum);
            body.put("imei", SystemUtil.getIMEI());

            // Wall-clock milliseconds at the moment the body is built, not the departure time.
            body.put("local_time",System.currentTimeMillis());
            body.put("network_type",SystemUtil.getNetworkType());

            body.put("user_lng",param.userLng);
            body.put("user_lat",param.userLat);
            body.put("qtype",param.qType);
            body.put("start_point_lng",param.departureLng);
            body.put("start_point_lat",param.departureLat);
            body.put("departure_time",param.departureTime);
            body.put("passengerid",param.passengerId);

            body.put("cityid", param.area);
            body.put("datatype", param.isPassenger);
            body.put("if_version", 1);
            body.put("channel",SystemUtil.getChannelId());

            body.put("lang", LocaleCodeHolder.getInstance().getCurrentLang());
        }
        return body;
    }
}
