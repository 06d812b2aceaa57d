/*
 * Builds the query parameters for the poi service's recommend, text search, history and station
 * calls, and sends them through the PoiService interface that the base model provides for
 * POI_HOST. The two search calls share searchParams, which starts from commonParams (device, app
 * and locale) and adds user, product, map, type, city and location fields. The history call builds
 * its own set from the same common fields. Every answer comes back through Answer, which forwards
 * success or failure to the caller's IHttpListener and ignores a null listener.
 */
package com.sdk.poibase;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.didi.sdk.util.SUUIDHelper;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.PoiInfoParam;
import com.sdk.poibase.model.poi.ReverseStationsInfo;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The poi service's client (what PoiBaseApiFactory hands out as IPoiBaseApi): each call builds
 * the request from the parameters and answers the listener on the main thread.
 */
public class BaseDriverBarView extends BaseModel implements IPoiBaseApi {

    /** the poi service's host */
    static final String POI_HOST = "https://poi.map.example";

    /**
     * The poi service's calls, under /poiservice.
     */
    @Path("/poiservice")
    public interface PoiService extends RpcService {

        /**
         * Gson serializes the request and parses the JSON answer into RpcRecSug; the callback is
         * delivered on the main thread.
         */
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        @Path("/recsug/recommend")
        void getRecommendList(@QueryParameter("") HashMap<String, Object> params,
                              @TargetThread(ThreadType.MAIN) Callback<RpcRecSug> callback);

        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        @Path("/recsug/textsearch")
        void getTextSearchList(@QueryParameter("") HashMap<String, Object> params,
                               @TargetThread(ThreadType.MAIN) Callback<RpcRecSug> callback);

        /**
         * The history answer is not parsed: the callback gets the response body as a string.
         */
        @Serialization(GsonSerializer.class)
        @Deserialization(StringDeserializer.class)
        @Path("/sendaddresshistory")
        void sendHistory(@QueryParameter("") HashMap<String, Object> params,
                         @TargetThread(ThreadType.MAIN) Callback<String> callback);

        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        @Path("/reverse/stations")
        void fetchPoiInfo(@QueryParameter("") HashMap<String, Object> params,
                          @TargetThread(ThreadType.MAIN) Callback<ReverseStationsInfo> callback);
    }

    /**
     * Instances come only from create, which returns them typed as IPoiBaseApi.
     */
    private BaseDriverBarView(Context context) {
        super(context);
    }

    public static IPoiBaseApi create(Context context) {
        return new BaseDriverBarView(context);
    }

    /**
     * Each call asks the base model for the service at POI_HOST rather than keeping one in a
     * field.
     */
    private PoiService service() {
        return getService(PoiService.class, POI_HOST);
    }

    @Override
    public void getRecommendList(AddressParam param, IHttpListener listener) {
        HashMap<String, Object> params = searchParams(param);
        service().getRecommendList(params, new Answer<RpcRecSug>(listener));
    }

    @Override
    public void getTextSearchList(AddressParam param, IHttpListener listener) {
        HashMap<String, Object> params = searchParams(param);
        // Text search adds the typed query and the search flag to the same parameters the
        // recommend call sends.
        params.put("query", param.query);
        params.put("mansearch", param.mansearch);
        service().getTextSearchList(params, new Answer<RpcRecSug>(listener));
    }

    @Override
    public void sendHistory(AddressParam param, RpcPoiBaseInfo poi, IHttpListener listener) {
        HashMap<String, Object> params = commonParams();
        // A null param leaves out the user, product and origin fields; the common fields, the
        // chosen place and the time are still sent.
        if (param != null) {
            putUser(params, param);
            params.put("productid", param.productid);
            params.put("maptype", param.mapType);
            // The origin fields come from the param's targetAddress; a null string field is sent
            // as an empty string so every key carries a value.
            RpcPoiBaseInfo from = param.targetAddress;
            if (from != null) {
                params.put("from_displayname", from.displayname == null ? "" : from.displayname);
                params.put("from_address", from.address == null ? "" : from.address);
                params.put("from_lat", from.lat);
                params.put("from_lng", from.lng);
                params.put("from_uid", from.poi_id == null ? "" : from.poi_id);
            }
        }
        if (poi != null) {
            // cityid is taken from the chosen place, not from the param.
            params.put("cityid", poi.city_id);
            params.put("to_displayname", poi.displayname == null ? "" : poi.displayname);
            params.put("to_address", poi.address == null ? "" : poi.address);
            params.put("to_lat", poi.lat);
            params.put("to_lng", poi.lng);
            params.put("to_uid", poi.poi_id == null ? "" : poi.poi_id);
            params.put("srctag", poi.srctag == null ? "" : poi.srctag);
        }
        // The time is sent in seconds, by integer division of the millisecond clock: 12345678 ms
        // gives 12345.
        params.put("inputtime", System.currentTimeMillis() / 1000);
        service().sendHistory(params, new Answer<String>(listener));
    }

    @Override
    public void fetchPoiInfo(PoiInfoParam param, IHttpListener listener) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Entries with null values are dropped, so only the fields that are set are sent.
        for (Map.Entry<String, Object> entry : param.getParamMap(getContext()).entrySet()) {
            if (entry.getValue() != null) {
                params.put(entry.getKey(), entry.getValue());
            }
        }
        service().fetchPoiInfo(params, new Answer<ReverseStationsInfo>(listener));
    }

    private HashMap<String, Object> searchParams(AddressParam param) {
        HashMap<String, Object> params = commonParams();
        putUser(params, param);
        params.put("productid", param.productid);
        params.put("acckey", param.accKey);
        params.put("maptype", param.mapType);
        params.put("sdkmaptype", param.sdkMapType);
        params.put("coordinate_type", param.coordinate_type);
        params.put("requester_type", param.requester_type);
        // place_type sends the raw address type and qtype its mapped code: a company address sends
        // place_type 4 and qtype 5, a home address 3 and 4.
        params.put("place_type", param.addressType);
        params.put("qtype", param.getQueryType());
        // This city may be replaced below by the target's city when param.city_id is null or
        // empty.
        params.put("city_id", param.city_id);
        if (param.currentAddress != null) {
            params.put("user_loc_lat", param.currentAddress.lat);
            params.put("user_loc_lng", param.currentAddress.lng);
        }
        if (param.targetAddress != null) {
            params.put("select_lat", param.targetAddress.lat);
            params.put("select_lng", param.targetAddress.lng);
            if (TextUtils.isEmpty(param.city_id)) {
                // Example: with city_id null and a target whose city_id is 7, city_id 7 is sent; a
                // non-empty param city always wins.
                params.put("city_id", param.targetAddress.city_id);
            }
        }
        return params;
    }

    private static void putUser(HashMap<String, Object> params, AddressParam param) {
        // Token and uid are read from the callback at this moment, so each request carries the
        // user logged in when it is built; without a callback neither key is sent.
        if (param.getUserInfoCallback != null) {
            params.put("token", param.getUserInfoCallback.getToken());
            params.put("passenger_id", param.getUserInfoCallback.getUid());
        }
    }

    private HashMap<String, Object> commonParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("suuid", SUUIDHelper.getDiDiSUUID());
        // The app id is the host app's package name and the version is its version name.
        params.put("app_id", getContext().getPackageName());
        params.put("app_version", SystemUtil.getVersionName(getContext()));
        params.put("os", "android");
        params.put("os_version", Build.VERSION.RELEASE);
        // lang is the default locale's string form, such as en_US.
        params.put("lang", Locale.getDefault().toString());
        params.put("platform", 2);
        return params;
    }

    /**
     * Hands an answer of the service to the listener.
     */
    private static final class Answer<T> implements RpcService.Callback<T> {
        /**
         * With a null listener the answer is dropped silently.
         */
        private final IHttpListener listener;

        Answer(IHttpListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(T result) {
            if (listener != null) {
                listener.onSuccess(result);
            }
        }

        @Override
        public void onFailure(IOException e) {
            // The transport's IOException is handed over as the failure.
            if (listener != null) {
                listener.onFail(e);
            }
        }
    }
}
