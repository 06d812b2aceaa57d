/*
 * Builds the query parameters and endpoint for fetching the remote configuration. createParams
 * assembles a map of app version, optional current config version, coordinates, map type, optional
 * test flag, login token and screen size, then passes it to CommonParamsUtil to add shared fields.
 * The result feeds MisConfigService.getMisConfigFromNet, whose base host comes from getUrl.
 */
package com.didi.sdk.misconfig.store;

import android.content.Context;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.net.LoginAPI;
import com.didi.sdk.developermode.DevModePreference;
import com.didi.sdk.nation.NationTypeUtil;
import com.didi.sdk.util.CommonParamsUtil;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.WindowUtil;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

public class MisConfigParams {

    public static final String PARAM_VERSION = "appVersion";

    public static final String PARAM_CUR_VERSION = "curVersion";
    public static final String PARAM_LNG = "lng";
    public static final String PARAM_LAT = "lat";
    public static final String PARAM_MAP_TYPE = "maptype";
    public static final String PARAM_TEST = "test";
    public static final String PARAM_TOKEN = "token";

    public static final String PARAM_PIXEL = "pixels";

    private static final String TAG = "MisConfigParams";

    /**
     * Evaluated once when the class initializes, so it keeps the host chosen at that moment;
     * getUrl re-checks the environment on every call.
     */
    public static final String URL = getUrl();

    public MisConfigParams() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * @param mapType              地图类型（搜狗[soso]、谷歌[gmap]、WGS84[wgs84]）
     * @param context              上下文
     */
    public static HashMap<String,Object> createParams(String mapType, double lat, double lng,String curVersion, Context context) {
        HashMap<String,Object> params = new HashMap<>();
        String appVerName = SystemUtil.getVersionName();

        if (!TextUtils.isEmpty(appVerName)) {
            // Drops everything from the first hyphen, so a version name such as 5.2.0-debug is
            // sent as 5.2.0.
            final int minusIndex = appVerName.indexOf('-');
            if (minusIndex != -1) {
                appVerName = appVerName.substring(0, minusIndex);
            }
        }
        params.put(PARAM_VERSION, appVerName);
        // Omitted entirely when null or empty, rather than sent as a blank value.
        if (!TextUtils.isEmpty(curVersion)) {
            params.put(PARAM_CUR_VERSION, curVersion);
        }

        params.put(PARAM_LAT, lat);
        params.put(PARAM_LNG, lng);
        params.put(PARAM_MAP_TYPE, mapType);
        // Added only when the developer-mode test switch is on; otherwise the key is absent from
        // the map.
        if (DevModePreference.getMisConfigTestFlag(context)) {
            params.put(PARAM_TEST, 1);
        }
        params.put(PARAM_TOKEN, LoginFacade.getToken());
        // Sent as width*height, for example 1080*1920.
        params.put(PARAM_PIXEL, String.valueOf(WindowUtil.getWindowWidth(context) + "*" + WindowUtil.getWindowHeight(context)));
        return CommonParamsUtil.addCommonParam(params, context);
    }

    @Path(value = "/one")
    public interface MisConfigService extends RpcService {

        /**
         * Requests /one/conf with the map as query parameters and delivers the response body as a
         * plain String to the callback on a worker thread.
         */
        @Serialization(GsonSerializer.class)
        @Deserialization(StringDeserializer.class)
        @Path("/conf")
        Object getMisConfigFromNet(@QueryParameter(value = "") HashMap<String,Object> params, @TargetThread(value = ThreadType.WORKER) Callback<String> callback);
    }

    public static String getUrl() {
        // In test mode the origin id picks between two test endpoints, "1" selecting one and any
        // other value the other; outside test mode the production host is returned.
        return LoginAPI.isTestNow() ? (NationTypeUtil.getOriginID().equals("1") ? "http://203.0.113.10:9015" : "http://203.0.113.10:9013") : "https://settings.example";
    }
}
