/*
 * Requests walking routes from a remote service and hands them to a registered callback as
 * NaviRoute objects. A caller builds the manager with a context and init params, sets an
 * IDidiWalkLineSearchCallback, then calls calculateDidiWalkLine. searchWalkLine builds the
 * parameter map from the init params and search options, then either reports null at once or sends
 * the map through a proxied RPC service. The shared rpcCallback receives the reply: failures go to
 * the callback's onFailure, and successes go through handleResult, which wraps each WalkLine in a
 * WalkLineDelegate and a NaviRoute. The callback field is read only when a result or failure is
 * delivered.
 */
package com.didi.sdk.map.walknavi.didiwalkline;

import android.content.Context;

import com.didi.common.map.MapVendor;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.sdk.map.walknavi.didiwalkline.convert.WalkLineDelegate;
import com.didi.sdk.map.walknavi.didiwalkline.entity.DidiWalkLineResult;
import com.didi.sdk.map.walknavi.didiwalkline.entity.WalkLine;
import com.didi.sdk.map.walknavi.reversegeotop.ReverseEntrance;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;

public class DidiWalkLineManager {

    private static final int PRODUCT_ID = 30001;
    private static final String ACC_KEY = "YOUR_ACC_KEY";

    private final String serverUrl = "http://203.0.113.40:8099/mapapi";

    private Context context;

    private CommonInitParams initParams;

    /**
     * Null is allowed, and each delivery path checks it, so with no callback set, results and
     * failures are dropped without notice.
     */
    private IDidiWalkLineSearchCallback searchCallback = null;

    public DidiWalkLineManager(Context context, CommonInitParams params) {
        this.initParams = params;
        // Keeping the application context instead of the passed one means the manager holds no
        // reference to a shorter-lived component. SystemUtil is initialised here, so the
        // SystemUtil calls in buildRequestParams always run after this init.
        this.context = context.getApplicationContext();
        SystemUtil.init(this.context);
    }

    /**
     * 请求滴滴步行线
     */
    public void calculateDidiWalkLine(final DidiWalkLineSearchOptions options) {
        // Only forwards to searchWalkLine; the reply comes back through the registered callback,
        // not as a return value.
        searchWalkLine(options);
    }

    /**
     * 设置滴滴步行线的回调，需要在请求线路之前设置
     */
    public void setDidiWalkLineSearchCallback(IDidiWalkLineSearchCallback callback) {
        this.searchCallback = callback;
    }

    private void searchWalkLine(final DidiWalkLineSearchOptions options) {

        // A new proxied RPC service is built for each request, even when the parameters turn out
        // to be incomplete.
        RpcServiceWalkLine rpcService = DidiWalkLineManager.getRpcService(context, serverUrl);
        HashMap<String, Object> params = buildRequestParams(context, options);

        // Incomplete input is reported synchronously as onFinishToSearch(null), which callers can
        // tell apart from a successful search with no routes, which reports an empty list.
        if(params == null){
            if(searchCallback != null){
                searchCallback.onFinishToSearch(null);
            }
        }else{
            // The outcome arrives through the shared rpcCallback, not through this method.
            rpcService.fetchDidiWalkLine(params, rpcCallback);
        }
    }

    /**
     * Creates the RPC client for RpcServiceWalkLine at the given URL and wraps it in a dynamic
     * proxy whose InvocationHandler is a ReverseEntrance.ProxyLogService around that client, so
     * each interface call passes through that handler. The proxy implements the interfaces of the
     * concrete client class, and the cast succeeds only if RpcServiceWalkLine is among them.
     */
    public static RpcServiceWalkLine getRpcService(Context context, String serverUrl) {

        final RpcService rpcService = new RpcServiceFactory(context)
                .newRpcService(RpcServiceWalkLine.class, serverUrl);

        ReverseEntrance.ProxyLogService proxyService = new ReverseEntrance.ProxyLogService(
                rpcService);

        return (RpcServiceWalkLine) Proxy.newProxyInstance(rpcService.getClass().getClassLoader(),
                rpcService.getClass().getInterfaces(), proxyService);
    }

    // 通用参数配置
    private HashMap<String, Object> createLangParams(Context context, DidiWalkLineSearchOptions options) {
        HashMap<String, Object> map = new HashMap<String, Object>();

        //lang
        String langStr = "ch-z";
        map.put("lang", langStr);

        return map;
    }

    /**
     * 构建请求参数，初始化参数或起终点缺失时返回null
     */
    private HashMap<String, Object> buildRequestParams(Context context, DidiWalkLineSearchOptions options) {

        // Returns null when the init params, the options or either endpoint is missing, which
        // searchWalkLine turns into onFinishToSearch(null); otherwise every key below is filled.
        if(initParams == null || options == null || options.walkStartPoint == null || options.walkEndPoint == null){
            return null;
        }

        HashMap<String, Object> params = new HashMap<>();

        //起点、终点
        params.put("start_walk_lng", options.walkStartPoint.longitude);
        // The start coordinates are sent twice: as start_walk_* here, and further down as the
        // user's current location, user_loc_*.
        params.put("start_walk_lat", options.walkStartPoint.latitude);
        params.put("end_walk_lng", options.walkEndPoint.longitude);
        params.put("end_walk_lat", options.walkEndPoint.latitude);

        //产品id
        params.put("product_id", PRODUCT_ID);

        //api key
        params.put("acc_key", ACC_KEY);

        //app_version
        params.put("app_version", SystemUtil.getVersionName(context));

        //　platform: android(2)
        params.put("platform", "2");

        //app_id
        params.put("app_id", SystemUtil.getAndroidID());

        //地图类型
        params.put("map_type", getMapTypeName(initParams.mapType));

        //请求者类型
        params.put("requester_type", "1");

        //语言类型
        params.put("lang", "zh-CN");

        //经纬度坐标系
        params.put("coordinate_type", getCoordinateTypeName(initParams.mapType));

        // 经纬度，当前位置经度
        params.put("user_loc_lng", options.walkStartPoint.longitude);
        // 经纬度，当前位置纬度
        params.put("user_loc_lat", options.walkStartPoint.latitude);

        // phoneNum and passportToken default to empty strings in CommonInitParams, so unless a
        // caller sets them to null, these keys carry strings.
        params.put("phone", initParams.phoneNum);
        params.put("token", initParams.passportToken);

        params.put("imei", SystemUtil.getIMEI());
        return params;
    }

    /**
     * Maps the vendor to the map_type code: for example GOOGLE gives gmap. A null vendor, or any
     * constant not listed, gives an empty string.
     */
    private String getMapTypeName(MapVendor mapType) {
        String mapTypeStr = "";
        if(mapType == null){
            mapTypeStr = "";
        }else{

            switch (mapType){

                case TENCENT:
                    mapTypeStr = "tmap";
                    break;

                case DIDI:
                    mapTypeStr = "dmap";
                    break;

                case GOOGLE:
                    mapTypeStr = "gmap";
                    break;

                default:
                    mapTypeStr = "";
                    break;
            }
        }
        return mapTypeStr;
    }

    /**
     * Picks the coordinate system sent as coordinate_type: TENCENT and DIDI both give gcj02,
     * GOOGLE gives wgs84, and null or any other vendor gives an empty string, matching the empty
     * map_type for the same input.
     */
    private String getCoordinateTypeName(MapVendor mapType) {
        String coordinateTypeStr = "";
        if(mapType == null){
            coordinateTypeStr = "";
        }else{

            switch (mapType){

                case TENCENT:
                case DIDI:
                    coordinateTypeStr = "gcj02";
                    break;

                case GOOGLE:
                    coordinateTypeStr = "wgs84";
                    break;

                default:
                    coordinateTypeStr = "";
                    break;
            }
        }
        return coordinateTypeStr;
    }

    /**
     * One callback instance serves every request, so replies from overlapping requests all reach
     * the same searchCallback.
     */
    private RpcService.Callback<DidiWalkLineResult> rpcCallback = new RpcService.Callback<DidiWalkLineResult>() {
        @Override
        public void onSuccess(DidiWalkLineResult walkLineResult) {
            handleResult(walkLineResult);
        }

        @Override
        public void onFailure(IOException failureError) {

            // Failures are only forwarded: nothing is retried and no route list is sent.
            if(searchCallback != null){
                searchCallback.onFailure(failureError);
            }

        }
    };

    private void handleResult(DidiWalkLineResult result){

        // A null reply body ends here without notifying the callback, unlike incomplete request
        // input, which does notify with null.
        if(searchCallback == null || result == null){
            return;
        }

        ArrayList<WalkLine> walkLines = result.getResult();
        ArrayList<NaviRoute> naviRoutes = new ArrayList<NaviRoute>();

        // Null entries are skipped and the rest keep the server's order. A missing or empty result
        // list still yields an empty list for the callback. For example, a result of [line, null,
        // line] yields two NaviRoutes.
        if(walkLines != null && walkLines.size() > 0){
            for (WalkLine didiWalkLine : walkLines) {

                if(didiWalkLine != null){

                    WalkLineDelegate walkLineDelegate = new WalkLineDelegate(didiWalkLine);
                    NaviRoute naviRoute = new NaviRoute(walkLineDelegate);

                    naviRoutes.add(naviRoute);
                }
            }
        }

        searchCallback.onFinishToSearch(naviRoutes);
    }
}
