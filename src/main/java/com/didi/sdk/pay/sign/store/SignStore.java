/*
 * Sends the signing, unsigning, status, polling, default-channel and guide-logging requests for
 * payment agreements. Each public method first builds a shared parameter map with creatUrl_Phenix,
 * which holds device and app fields plus a signature. It then adds the call's own keys and passes
 * the map to one method of the PayWayFreeService proxy, created once per store against
 * BASE_URL_WEIXIN. Results come back through the caller's RpcService.Callback, which the interface
 * marks to run on the main thread. getWxAgentStatus alone post-processes the response, sorting its
 * entries into per-channel fields before handing it on.
 */
package com.didi.sdk.pay.sign.store;

import android.content.Context;
import android.os.Build;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.pay.base.PayBaseResponse;
import com.didi.sdk.pay.base.PayCommonParamsUtil;
import com.didi.sdk.pay.base.PayConstants;
import com.didi.sdk.pay.base.PayRpcServiceFactory;
import com.didi.sdk.pay.sign.model.SignCancelResult;
import com.didi.sdk.pay.sign.model.SignGuide;
import com.didi.sdk.pay.sign.model.SignInfo;
import com.didi.sdk.pay.sign.model.SignResult;
import com.didi.sdk.pay.sign.model.SignStatus;
import com.didi.sdk.util.MD5;
import com.didi.sdk.util.SUUIDHelper;
import com.didi.sdk.util.Signature;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.Utils;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.didichuxing.foundation.rpc.annotation.Timeout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 签约相关网络请求
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SignStore {


    public static final int REQUEST_FAIL = -1;

    private static final Logger logger = LoggerFactory.getLogger(SignStore.class);

    // The constructor reads this once, so changing this static later affects only stores created
    // after the change.
    public static String BASE_URL_WEIXIN = "https://pay.example/web_wallet/passenger";
    public static String BASE_URL_TEST = "http://203.0.113.10:9050/web_wallet/passenger/";
    public static String BASE_PAY_TEST = "http://203.0.113.11:9050/web_wallet/passenger/";
    // These device values are read once when the class loads and reused by every request map.
    public static String ANDROID_ID = SystemUtil.getAndroidID();
    public static String CPU_ID = SystemUtil.getCPUSerialno();
    public static String MAC = SystemUtil.getMacSerialno();

    // Hash of the labelled concatenation "1_" + android id + "2_" + IMEI + "3_" + CPU serial,
    // computed once at class load and sent as the uuid parameter.
    public static String MD5_SERIALNO = MD5.toMD5("1_" + ANDROID_ID + "2_" + SystemUtil.getIMEI() + "3_" + CPU_ID);

    private final Context context;
    private final PayWayFreeService payWayService;
    private final RpcServiceFactory rpcServiceFactory;
    // Sent as maptype before signing, so it is part of the signed fields.
    public static final String MAP_TYPE = "soso";

    // Builds the RPC proxy once; every request method of this instance goes through it.
    public SignStore(Context context) {
        this.context = context;
        rpcServiceFactory = PayRpcServiceFactory.getRpcServiceFactory(context);
        payWayService = rpcServiceFactory.newRpcService(PayWayFreeService.class, BASE_URL_WEIXIN);
    }

    /**
     * 获取支付代扣方式状态
     */
    public void getSignStatus(final RpcService.Callback<SignStatus> callback) {
        // Sends only the common parameters to /withholdSignInfo and passes the response on as it
        // is, without the per-channel sorting done by getWxAgentStatus.
        HashMap<String, Object> requestMap = creatUrl_Phenix(context);
        payWayService.getSignStatus(requestMap, callback);
    }

    /**
     * 微信代扣签约
     *
     * @param flag         签约方式（bind_type），为2时上报车型
     * @param bindType     支付方式id
     * @param productId    车型id
     * @param alipayUserId 签约计划id
     */
    public void doWxAgentBind(final int flag, final int bindType, final int productId, final String alipayUserId, final RpcService.Callback<SignResult> callback) {
        // Keys added after creatUrl_Phenix returns are not inputs to its signature, because sig
        // was computed from the map before they existed.
        HashMap<String, Object> requestMap = creatUrl_Phenix(context);
        requestMap.put("token", PayCommonParamsUtil.getInstance().getToken(context));
        // flag is sent as bind_type and bindType as channel_id, and alipayUserId goes out as
        // plan_id only when non-null.
        requestMap.put("bind_type", String.valueOf(flag));
        requestMap.put("channel_id", String.valueOf(bindType));
        if (alipayUserId != null) {
            requestMap.put("plan_id", String.valueOf(alipayUserId));
        }
        // Example: flag 2 with productId 260 adds product_line "260"; flag 1, or productId 0,
        // leaves the key out.
        if (productId != 0 && flag == 2) {
            requestMap.put("product_line", String.valueOf(productId));
        }
        payWayService.doWxAgentBind(requestMap, callback);
    }

    /**
     * 查询微信支付状态
     *
     * @param callback
     */
    public void getWxAgentStatus(final RpcService.Callback<SignStatus> callback) {
        HashMap<String, Object> requestMap = creatUrl_Phenix(context);
        requestMap.put("token", PayCommonParamsUtil.getInstance().getToken(context));
        // Wraps the caller's callback so that a successful response is sorted into named
        // per-channel fields before the caller sees it; failures pass straight through.
        payWayService.getWxAgentStatus(requestMap, new RpcService.Callback<SignStatus>() {
            public void onSuccess(final SignStatus data) {
                applyStatus(data);
            }

            public void onFailure(IOException e) {
                callback.onFailure(e);
            }

            // Example: a list with a 133 entry and a 136 entry whose defaultFlag is 1 sets
            // signInfo_weixin to the first entry, and signInfoBank and signInfoDefault to the
            // second. If two entries share a channel or are both default, the later one wins.
            private void applyStatus(final SignStatus data) {
                // When errNo is non-zero, or the list is null or empty, the fields are left as
                // they are, yet the callback below still gets onSuccess with the data.
                if (data.errNo == 0) {
                    if (null != data.signInfoArrayList && data.signInfoArrayList.size() > 0) {
                        for (SignInfo info : data.signInfoArrayList) {
                            if (info.channelId == 133) {
                                data.signInfo_weixin = info;
                            }
                            if (info.channelId == 134) {
                                data.signInfoAlipay = info;
                            }
                            if (info.defaultFlag == SignInfo.SIGN_STATUS_BIND) {
                                data.signInfoDefault = info;
                            }
                            if (info.channelId == 136) {
                                data.signInfoBank = info;
                            }
                            if (info.channelId == 144) {
                                data.signInfoQQ = info;
                            }
                            if (info.channelId == 150) {
                                data.signInfoCreditCard = info;
                            }
                            if (info.channelId == 152) {
                                data.signInfoPaypal = info;
                            }

                        }

                    }
                }
                callback.onSuccess(data);
            }
        });
    }

    /**
     * @param channelId 支付方式id
     */
    public void setDefaultPayAgentChannel(final int channelId, final RpcService.Callback<SignInfo> callback) {
        HashMap<String, Object> requestMap = creatUrl_Phenix(context);
        requestMap.put("token", PayCommonParamsUtil.getInstance().getToken(context));
        requestMap.put("channel_id", String.valueOf(channelId));
        payWayService.setDefaultPayAgentChannel(requestMap, callback);
    }

    /**
     * 解约
     *
     * @param channelId  支付方式id
     * @param outSignNo  签约计划id
     */
    public void cancelWxAgentBind(final int channelId, final String outSignNo, final RpcService.Callback<SignCancelResult> callback) {
        // An actionType of 0 makes the overload below leave out action_type.
        cancelWxAgentBind(channelId, outSignNo, 0, callback);
    }

    /**
     * 解约
     *
     * @param channelId  支付方式id
     * @param outSignNo  签约计划id
     * @param actionType 触发来源
     */
    public void cancelWxAgentBind(final int channelId, final String outSignNo, final int actionType, final RpcService.Callback<SignCancelResult> callback) {
        // plan_id is sent whenever outSignNo is non-null, even if it is empty, and action_type
        // only for non-zero values.
        HashMap<String, Object> requestMap = creatUrl_Phenix(context);
        requestMap.put("token", PayCommonParamsUtil.getInstance().getToken(context));
        requestMap.put("channel_id", String.valueOf(channelId));
        if (outSignNo != null) {
            requestMap.put("plan_id", String.valueOf(outSignNo));
        }
        if (actionType != 0) {
            requestMap.put("action_type", String.valueOf(actionType));
        }
        payWayService.cancelWxAgentBind(requestMap, callback);
    }

    /**
     * 查询微信支付状态(轮询)
     *
     * @param pollingTimes 轮询次数
     * @param channelId    支付类型
     */

    public void getWxAgentStatusPollingQuery(final int pollingTimes, final int channelId, final String outSignNo, final String alipayUserId, final RpcService.Callback<SignStatus> callback) {
        // Delegates with actionType 0, so no action_type is sent.
        getWxAgentStatusPollingQuery(pollingTimes, channelId, outSignNo, alipayUserId, 0, callback);
    }

    /**
     * 查询微信支付状态(轮询)
     *
     * @param pollingTimes 轮询次数
     * @param channelId    支付类型
     */
    public void getWxAgentStatusPollingQuery(final int pollingTimes, final int channelId, final String outSignNo, final String alipayUserId, final int actionType, final RpcService.Callback<SignStatus> callback) {
        // The optional keys use different tests: plan_id needs only a non-null value, while
        // alipay_user_id must be non-empty by TextUtil.isEmpty.
        HashMap<String, Object> requestMap = creatUrl_Phenix(context);
        requestMap.put("token", PayCommonParamsUtil.getInstance().getToken(context));
        requestMap.put("polling_times", String.valueOf(pollingTimes));
        requestMap.put("channel_id", String.valueOf(channelId));
        if (outSignNo != null) {
            requestMap.put("plan_id", String.valueOf(outSignNo));
        }
        if (!TextUtil.isEmpty(alipayUserId)) {
            requestMap.put("alipay_user_id", alipayUserId);
        }
        if (actionType != 0) {
            requestMap.put("action_type", String.valueOf(actionType));
        }
        payWayService.getWxAgentStatusPollingQuery(requestMap, callback);
    }

    /**
     * 签约引导记录。
     *
     * @param productId 车型id
     */
    public void recordGuideCount(final int productId, final RpcService.Callback<PayBaseResponse> callback) {

        // Unlike logShowGuidet, product_line is always sent here, even when productId is 0.
        HashMap<String, Object> requestMap = creatUrl_Phenix(context);
        requestMap.put("token", PayCommonParamsUtil.getInstance().getToken(context));
        requestMap.put("product_line", String.valueOf(productId));
        requestMap.put("datatype", "1");

        payWayService.recordGuideCount(requestMap, callback);
    }

    /**
     * 签约引导记录。
     *
     * @param signbindType 签约方式，为2时上报车型
     * @param productId    车型id
     * @param channelId    支付方式id
     */
    public void logShowGuidet(final int signbindType, int channelId, final int productId, final RpcService.Callback<PayBaseResponse> callback) {
        HashMap<String, Object> requestMap = creatUrl_Phenix(context);
        requestMap.put("token", PayCommonParamsUtil.getInstance().getToken(context));
        // Same rule as doWxAgentBind: the product line is reported only for sign bind type 2 with
        // a non-zero productId.
        if (productId != 0 && signbindType == 2) {
            requestMap.put("product_line", String.valueOf(productId));
        }
        requestMap.put("channel_id", String.valueOf(channelId));
        payWayService.logShowGuide(requestMap, callback);
    }

    /*
    * 公共请求参数，并生成签名
    * */
    protected static HashMap<String, Object> creatUrl_Phenix(Context ctx) {
        // Fills the app, device and token fields, adds a cancel value derived from the SUUID and
        // PayConstants.SIGN_KEY, signs the map, and then appends hardware fields before the shared
        // common parameters are merged.
        HashMap<String, Object> params = new HashMap<String, Object>();
        String cancel;
        String suuid;
        String apptoken = PayCommonParamsUtil.getInstance().getToken(ctx);

        params.put("token", apptoken);
        params.put("vcode", String.valueOf(SystemUtil.getVersionCode())); // 版本号

        params.put("version", Utils.getCurrentVersion(ctx));
        params.put("appversion", Utils.getCurrentVersion(ctx));
        params.put("model", Utils.getModel());
        params.put("os", Build.VERSION.RELEASE);
        params.put("imei", SystemUtil.getIMEI());
        suuid = SUUIDHelper.getDiDiSUUID();
        params.put("suuid", suuid);
        params.put("channel", "0");
        params.put("datatype", "1");
        cancel = "test" + MD5.toMD5(SUUIDHelper.getDiDiSUUID() + PayConstants.SIGN_KEY)
                .toLowerCase();
        params.put("cancel", cancel);
        params.put("maptype", MAP_TYPE);
        // Signed over the map as it stands here, so mac, cpu, android_id, networkType, uuid and
        // any key that a caller adds later are not part of sig; moving a put above this line
        // changes the signature input.
        String sig = Signature.generateSignature(params);
        params.put("sig", sig);

        params.put("mac", MAC);
        params.put("cpu", CPU_ID);
        params.put("android_id", ANDROID_ID);
        params.put("networkType", SystemUtil.getNetworkType());
        params.put("uuid", MD5_SERIALNO);
        // The returned map replaces the local one, so callers work with whatever map
        // addCommonParam gives back.
        params = PayCommonParamsUtil.getInstance().addCommonParam(params, ctx);
        return params;
    }


    // Sets a connect timeout of 30 * 1000 = 30,000 ms for every call of this service. Each method
    // sends the whole parameter map as query parameters, parses the reply with Gson, and delivers
    // the callback on the main thread. getWxAgentStatus and getSignStatus share the
    // /withholdSignInfo path.
    @Timeout(connectTimeout = 30 * 1000)
    public interface PayWayFreeService extends RpcService {

        /**
         * 解约
         */
        @Path("/withholdCancel")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        Object cancelWxAgentBind(@QueryParameter("") Map<String, Object> paramsMap,
                                 @TargetThread(ThreadType.MAIN) Callback<SignCancelResult> callback);

        /**
         * 查询微信支付状态
         */
        @Path("/withholdSignInfo")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        Object getWxAgentStatus(@QueryParameter("") Map<String, Object> paramsMap,
                                @TargetThread(ThreadType.MAIN) Callback<SignStatus> callback);

        /**
         * 获取支付代扣方式状态
         */
        @Path("/withholdSignInfo")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        Object getSignStatus(@QueryParameter("") Map<String, Object> paramsMap,
                             @TargetThread(ThreadType.MAIN) Callback<SignStatus> callback);


        /**
         * 微信代扣签约
         */
        @Path("/withholdSign")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        Object doWxAgentBind(@QueryParameter("") Map<String, Object> paramsMap,
                             @TargetThread(ThreadType.MAIN) Callback<SignResult> callback);

        /**
         * 设置默认支付方式。
         */
        @Path("/setDefaultChannel")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        Object setDefaultPayAgentChannel(@QueryParameter("") Map<String, Object> paramsMap,
                                         @TargetThread(ThreadType.MAIN) Callback<SignInfo> callback);

        /**
         * 签约轮询
         */
        @Path("/withholdPollingQuery")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        Object getWxAgentStatusPollingQuery(@QueryParameter("") Map<String, Object> paramsMap,
                                            @TargetThread(ThreadType.MAIN) Callback<SignStatus> callback);

        /**
         * 签约引导上报。
         */
        @Path("/recordGuideCount")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        Object recordGuideCount(@QueryParameter("") Map<String, Object> paramsMap,
                                @TargetThread(ThreadType.MAIN) Callback<PayBaseResponse> callback);

        /**
         * 是否显示指引
         */
        @Path("/canShowGuide")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        Object showSignGuide(@QueryParameter("") Map<String, Object> paramsMap,
                             @TargetThread(ThreadType.MAIN) Callback<SignGuide> callback);

        /**
         * 指引展示上报
         */
        @Path("/logShowGuide")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        Object logShowGuide(@QueryParameter("") Map<String, Object> paramsMap,
                            @TargetThread(ThreadType.MAIN) Callback<PayBaseResponse> callback);


    }
}
