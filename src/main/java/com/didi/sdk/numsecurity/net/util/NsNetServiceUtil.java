/*
 * Builds signed parameter maps for the number-protection backend and sends them through service
 * proxies created by RpcServiceFactory. Each create* method fills a map and passes it to
 * renderSignatureStr, which sorts the keys, prefixes the salt, MD5-hashes the string, hex-encodes
 * the hash and then Base64-encodes that. The method then adds the result as "sig", so the
 * signature is never part of its own input. The get* and unBind methods create a new factory per
 * call and bind the matching service interface to either the bind URL or the config URL. Responses
 * arrive through the caller's callback.
 */
package com.didi.sdk.numsecurity.net.util;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.numsecurity.api.Model.NsBindData;
import com.didi.sdk.numsecurity.net.model.BindRes;
import com.didi.sdk.numsecurity.net.model.BizBindData;
import com.didi.sdk.numsecurity.net.model.NsResponse;
import com.didi.sdk.numsecurity.net.service.NsBusinessService;
import com.didi.sdk.numsecurity.net.service.NsConfigService;
import com.didi.sdk.numsecurity.net.service.NsMiddleTelService;
import com.didi.sdk.numsecurity.utils.BindDataHelper;
import com.didi.sdk.numsecurity.utils.MD5;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec2.binary.Base64;
import org.apache.commons.codec2.binary.Hex;

/**
 *         Api请求工具
 *
 */
public class NsNetServiceUtil {


    private static String NS_URL = "http://ns.example";
    private static String NS_NEW_CONFIG_TEST_URL = "http://203.0.113.2:8891";
    private static String NS_NEW_CONFIG_URL = "http://ns-middle.example";

    private static final String NS_MIDDLE_TEST_URL = "http://203.0.113.2:8080";
    private static final String NS_NET_TEST_URL = "http://203.0.113.1:8080";
    private static final String NS_CONFIG_TEST_URL = "http://203.0.113.1:8080";
    private static final String NS_NET_RELEASE_URL = "http://203.0.113.3:8080/api-mobile-protect";
    private static String NS_URL_FOR_MIDDLE = "http://ns-middle.example";
    public static boolean isUseTest = true;

    private static final String PARAM_KEY_TOKEN = "token";
    /**
     * Shares the "src" key with PARAM_KEY_CALLER_NUM, so a map holding both would keep only one
     * value.
     */
    private static final String PARAM_KEY_PHONE_NUM = "src";
    private static final String PARAM_KEY_LAT = "lat";
    private static final String PARAM_KEY_LNG = "lng";
    private static final String PARAM_KEY_APP_VERSION = "appVersion";
    private static final String PARAM_KEY_SIG = "sig";

    // 传过来的参数
    private static final String PARAM_KEY_BIZ_ID = "serviceId";
    private static final String PARAM_KEY_CITY_ID = "cityId";
    private static final String PARAM_KEY_ROOM_ID = "roomId";
    private static final String PARAM_KEY_ORDER_ID = "orderId";
    private static final String PARAM_KEY_CALLER_NUM = "src";
    private static final String PARAM_KEY_CALLED_NUM = "dst";
    private static final String PARAM_KEY_IS_CALLOUT ="isCallOut";
    private static final String PARAM_KEY_CALLER_ACTOR = "srcActor";
    private static final String PARAM_KEY_CALLED_ACTOR = "dstActor";
    private static final String PARAM_KEY_CALL_ID = "callId";
    private static final String PARAM_KEY_ORDER_END_TIEM = "orderEndTime";

    /**
     * Salt placed first in every string signed by renderSignatureStr, so changing it changes every
     * sig this class produces.
     */
    private static final String SINGATURE = "SIGNATURE_SALT_PLACEHOLDER";

    /**
     * Keeps lat and lng as Double in the map that is sent, but signs a String copy in which they
     * are rendered with Double.toString, so 39.9 becomes "39.9". Both maps carry the same five
     * keys, and sig is added to the sent map only after signing.
     */
    public static HashMap<String, Object> createConfigParams(String token, String srcPhone, double lat, double lng
            , String appVersion) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(PARAM_KEY_TOKEN, token);
        params.put(PARAM_KEY_PHONE_NUM, srcPhone);
        params.put(PARAM_KEY_LAT, lat);
        params.put(PARAM_KEY_LNG, lng);
        params.put(PARAM_KEY_APP_VERSION, appVersion);

        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put(PARAM_KEY_TOKEN, token);
        tempMap.put(PARAM_KEY_PHONE_NUM, srcPhone);
        tempMap.put(PARAM_KEY_LAT, lat + "");
        tempMap.put(PARAM_KEY_LNG, lng + "");
        tempMap.put(PARAM_KEY_APP_VERSION, appVersion);

        String sig = renderSignatureStr(tempMap, SINGATURE);
        params.put(PARAM_KEY_SIG, sig);

        return params;
    }

    /**
     * Sends to the config URL rather than the bind URL, passing the Object-valued map unchanged,
     * for example one from createConfigParams.
     */
    public static void getNsConfigFromNet(Context context, HashMap<String, Object> params, RpcService.Callback<NsResponse> callback) {
        RpcServiceFactory factory = new RpcServiceFactory(context);
        NsConfigService rpcService = factory.newRpcService(NsConfigService.class, getConfigUrl());
        rpcService.getNsConfig(params, callback);
    }

    /**
     * Sorts entries by key in natural String order, then builds salt&k1=v1&k2=v2 with all spaces
     * removed from values; a null value is appended as the text null. For salt S and {b="1 2",
     * a="x"} the input is S&a=x&b=12, which is MD5-hashed, turned into hex characters and
     * Base64-encoded from the bytes of those characters.
     */
    private static String renderSignatureStr(final Map<String, String> params, String singture) {
        // 取得所有参数
        List<Map.Entry<String, String>> infoIds =
                new ArrayList<>(params.entrySet());
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1,
                               Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        StringBuilder sb = new StringBuilder();

        sb.append(singture + "&");
        // When the map is empty nothing is appended after the salt, so the trailing & stays and
        // the signed string is salt&.
        if (null != params && !params.isEmpty()) {
            for (Map.Entry<String, String> entry : infoIds) {
                sb.append(entry.getKey()).append("=");
                if (entry.getValue() != null) {
                    String value = entry.getValue();
                    value = value.replace(" ", "");
                    sb.append(value).append("&");
                } else {
                    sb.append(entry.getValue()).append("&");
                }
            }

            // Removes the & left after the last pair.
            sb.deleteCharAt(sb.length() - 1);
        }

        String s = sb.toString();

        //MD5化
        byte[] bytes = MD5.md5(s);
        String s1 = Hex.encodeHexString(bytes);
        // Base64编码化
        String str = Base64.encodeBase64String(s1.getBytes());

        return str;
    }




    /**
     * Each of these calls builds a new RpcServiceFactory from the context and a new proxy, so no
     * service instance is kept between requests.
     */
    public static void getQueryBindTelFromNet(Context context, HashMap<String, String> queryBindTelRequest, RpcService.Callback<BindRes> callback) {
        RpcServiceFactory factory = new RpcServiceFactory(context);
        NsMiddleTelService rpcService = factory.newRpcService(NsMiddleTelService.class, getBindUrl());
        rpcService.getQueryBindTel(queryBindTelRequest, callback);
    }

    public static void getPreCallFromNet(Context context, HashMap<String, String> thirdVirtualCallReq, RpcService.Callback<BindRes> callback) {
        RpcServiceFactory factory = new RpcServiceFactory(context);
        NsMiddleTelService rpcService = factory.newRpcService(NsMiddleTelService.class, getBindUrl());
        rpcService.getPreCall(thirdVirtualCallReq, callback);
    }
    public static void getSubBindFromNet(Context context, HashMap<String, String> queryBindTelRequest, RpcService.Callback<BindRes> callback) {
        RpcServiceFactory factory = new RpcServiceFactory(context);
        NsMiddleTelService rpcService = factory.newRpcService(NsMiddleTelService.class, getBindUrl());
        rpcService.getSubBind(queryBindTelRequest, callback);
    }

    /**
     * Business bind data and unBind go to the bind URL, while getNewConfig below uses the same
     * NsBusinessService against the config URL.
     */
    public static void getNsBindData(Context context, HashMap<String, String> map, RpcService.Callback<BizBindData> callback) {
        RpcServiceFactory factory = new RpcServiceFactory(context);
        NsBusinessService rpcService = factory.newRpcService(NsBusinessService.class, getBindUrl());
        rpcService.getNsBindData(map, callback);
    }

    public static void getNewConfig(Context context, HashMap<String, String> map, RpcService.Callback<String> callback) {
        RpcServiceFactory factory = new RpcServiceFactory(context);
        NsBusinessService rpcService = factory.newRpcService(NsBusinessService.class, getConfigUrl());
        rpcService.getConfig(map, callback);
    }



    public static void unBind(Context context, HashMap<String, String> unBindParams, RpcService.Callback<BizBindData> callback) {
        RpcServiceFactory factory = new RpcServiceFactory(context);
        NsBusinessService rpcService = factory.newRpcService(NsBusinessService.class, getBindUrl());
        rpcService.unBind(unBindParams, callback);
    }

    /**
     * Returns a fixed, unsigned map; each call creates a new instance, so callers may add keys
     * freely.
     */
    public static HashMap<String, String> createNewConfigParams() {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("tag", "android");
        parms.put("version", "1.0.1");
        parms.put("sequence", "0");
        return parms;

    }

    /**
     * Returns null when data or its bindData is missing. tempTel is included, and therefore
     * signed, only for a non-empty xPhone; a null token or tel is still put and signed as the text
     * null.
     */
    public static HashMap<String, String> createBindParams(NsBindData data, String xPhone) {
        HashMap<String, String> params = null;
        if(data == null || data.bindData == null) return params;
        params = new HashMap<>();
        params.put("token", data.token);
        params.put("tel", data.tel);
        if(!TextUtils.isEmpty(xPhone)) {
            params.put("tempTel", xPhone);
        }
        params.put("bindData", data.bindData.encodeData);
        String str = renderSignatureStr(params, SINGATURE);
        params.put("sig", str);
        return params;
    }

    public static HashMap<String, String> createPreCallParams(Context context, NsBindData data, String xPhone) {
        HashMap<String, String> params = null;
        if(data == null || data.bindData == null) return params;
        params = new HashMap<>();
        String driverOrCusToken = data.token;
        params.put("token", driverOrCusToken);
        params.put("tel", data.tel);
        String caller = data.tel;
        // bindTel prefers the number stored by BindDataHelper for this tel and falls back to the
        // caller's own tel when that lookup is null or empty.
        String bindedTel = BindDataHelper.getInstance().getModifyTel(context, data.tel);
        if(!TextUtils.isEmpty(bindedTel)) {
            params.put("bindTel", bindedTel);
        } else {
            params.put("bindTel", caller);
        }
        if(!TextUtils.isEmpty(xPhone)) {
            params.put("tempTel", xPhone);
        }

        // Sig covers token, tel, bindTel, bindData and the optional tempTel, since it is computed
        // only after all of them are put.
        params.put("bindData", data.bindData.encodeData);

        String str = renderSignatureStr(params, SINGATURE);
        params.put("sig", str);
        return params;
    }

    /**
     * The int ids are converted with String.valueOf before signing, so serviceId 260 becomes
     * "260"; all seven keys are always signed, even null ones.
     */
    public static HashMap<String, String> createNsBindDataParams(String orderId, int serviceId,
                                                                 int cityId, String driverTel, String driverId, String customerTel, String customerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("oid", orderId);
        params.put("sid", String.valueOf(serviceId));
        params.put("cityId", String.valueOf(cityId));
        params.put("drvTel", driverTel);
        params.put("drvId", driverId);
        params.put("cusTel", customerTel);
        params.put("cusId", customerId);

        String str = renderSignatureStr(params, SINGATURE);
        params.put("sig", str);
        return params;
    }

    /**
     * All bind, pre-call, sub-bind, bind-data and unBind requests resolve against this base URL.
     */
    private static String getBindUrl() {
        return NS_URL_FOR_MIDDLE;
    }

    /**
     * Config requests from getNsConfigFromNet and getNewConfig resolve against this base URL.
     */
    private static String getConfigUrl() {
        return NS_NEW_CONFIG_URL;
    }
}
