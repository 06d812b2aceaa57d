/*
 * Builds and sends the cashier's payment-channel, identity, withhold-sign and card-recharge
 * requests through one lazily created singleton. Each public method fills a HashMap with the user
 * token and its own fields, adds the shared common parameters, and hands it to the matching
 * VerifyService method. That method's annotations fix the path, the serializer and delivery of the
 * callback on the main thread. The static Context from setContext is read once by the private
 * constructor to get the RPC factory, and again on every request for the token and common
 * parameters, so setContext must run before the first getInstance call.
 */
package com.didi.sdk.pay.cashier.store;

import android.content.Context;

import com.didi.sdk.pay.base.PayCommonParamsUtil;
import com.didi.sdk.pay.base.PayRpcServiceFactory;
import com.didi.sdk.pay.cashier.model.ChannelLinkModel;
import com.didi.sdk.pay.cashier.model.ChannelModel;
import com.didi.sdk.pay.cashier.model.IdentityModel;
import com.didi.sdk.pay.cashier.model.RechargeChannelModel;
import com.didi.sdk.pay.cashier.model.RechargeModel;
import com.didi.sdk.pay.cashier.model.RechargeQueryModel;
import com.didi.sdk.pay.cashier.model.SignChannelModel;
import com.didi.sdk.pay.cashier.model.SignStatusModel;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyStore {

    public static String BASE_URL = "https://pay.example/web_wallet/";
    public static String TEST_URL = "http://10.95.120.4:46702/web_wallet/";

    private static VerifyStore instance;
    /**
     * Holds the application context rather than the caller's, so the singleton does not keep an
     * Activity alive.
     */
    private static Context context = null;
    private final RpcServiceFactory rpcServiceFactory;
    private final VerifyService verifyService;

    /**
     * op_type codes for fetchIdentity. Each one picks the request key that carries the identity
     * value: 1 is open_id, 2 is auth_code and 3 is open_key.
     */
    public static final int OP_TYPE_OPEN_ID = 1;
    public static final int OP_TYPE_AUTH_CODE = 2;
    public static final int OP_TYPE_OPEN_KEY = 3;

    /**
     * These key strings equal the literals written in fetchIdentity and fetchChannels, so renaming
     * only one side changes what the server receives.
     */
    public static final String KEY_OPEN_ID = "open_id";
    public static final String KEY_AUTH_CODE = "auth_code";
    public static final String KEY_OPEN_KEY = "open_key";
    public static final String KEY_OP_TYPE = "op_type";
    public static final String KEY_PRODUCT_ID = "product_id";
    public static final String KEY_CHANNEL_ID = "channel_id";
    public static final String KEY_PUBLIC_PARAM = "publicParam";
    public static final String KEY_VERIFY_PARAMS = "params";

    /**
     * Must get a non-null context before the first getInstance, because the constructor reads
     * context, and a null argument throws NullPointerException here. Later calls change the token
     * and common parameters used by requests, but not the RPC factory already built.
     */
    public static void setContext(Context con) {
        context = con.getApplicationContext();
    }

    /**
     * Request keys for the recharge and recharge-query calls. CHANNEL_ID has the same value as
     * KEY_CHANNEL_ID.
     */
    public static final String ORDER_ID = "order_id";
    public static final String CHANNEL_ID = "channel_id";
    public static final String POLLING_COUNT = "polling_count";
    public static final String SOURCE = "card_recharge_source";
    public static final String CARD_TYPE = "card_type";
    public static final String AMOUNT = "amount";

    /**
     * Declarative RPC interface whose implementation the constructor gets from the factory, and
     * every callback is marked to run on the main thread. The channel list call uses
     * GsonSerializer while bind and identity use FormSerializer. The builders for bind and
     * identity send the common parameters as one publicParam value instead of merging them in.
     */
    public interface VerifyService extends RpcService {

        @Post
        @Path("passenger/pay/channel/list")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        Object fetchChannels(@BodyParameter("") @QueryParameter("") Map<String, Object> params,
                             @TargetThread(ThreadType.MAIN) Callback<ChannelModel> callback);

        @Post
        @Path("passenger/pay/channel/bind")
        @Serialization(FormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        Object fetchBindLink(@BodyParameter("") Map<String, Object> params,
                             @TargetThread(ThreadType.MAIN) Callback<ChannelLinkModel> callback);

        @Post
        @Path("passenger/pay/channel/identity/verify")
        @Serialization(FormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        Object fetchIdentity(@BodyParameter("") Map<String, Object> params,
                             @TargetThread(ThreadType.MAIN) Callback<IdentityModel> callback);
        
        /**
         * 获取充值通道列表
         */
        @Post
        @Path("passenger/recharge/channel/list")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        Object fetchRechargeChannels(@BodyParameter("") @QueryParameter("") Map<String, Object> params,
                                     @TargetThread(ThreadType.MAIN) Callback<RechargeChannelModel> callback);

        /**
         * 轮询充值结果查询
         */
        @Post
        @Path("external/card/recharge/result/query")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        Object fetchRechargeResult(@BodyParameter("") @QueryParameter("") Map<String, Object> params,
                                       @TargetThread(ThreadType.MAIN) Callback<RechargeQueryModel> callback);

        /**
         * 充值发起支付
         */
        @Post
        @Path("external/card/recharge")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        Object recharge(@BodyParameter("") @QueryParameter("") Map<String, Object> params,
                        @TargetThread(ThreadType.MAIN) Callback<RechargeModel> callback);

        // 获取绑定代扣通道列表
        @Post
        @Path("passenger/pay/withhold/channel/list")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        Object fetchSignChannels(@BodyParameter("") @QueryParameter("") Map<String, Object> params,
                                 @TargetThread(ThreadType.MAIN) Callback<SignChannelModel> callback);

        // 获取绑定代扣通道绑定信息
        @Post
        @Path("passenger/pay/withhold/sign/info")
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        Object fetchSignStatus(@BodyParameter("") @QueryParameter("") Map<String, Object> params,
                               @TargetThread(ThreadType.MAIN) Callback<SignStatusModel> callback);

    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The instance is never
     * reset, so it keeps the factory made from whatever context was set at that moment.
     */
    public static synchronized VerifyStore getInstance() {
        if (instance == null) {
            instance = new VerifyStore();
        }
        return instance;
    }

    private VerifyStore() {
        // Reads the static context, which is null unless setContext ran first.
        rpcServiceFactory = PayRpcServiceFactory.getRpcServiceFactory(context);
        verifyService = rpcServiceFactory.newRpcService(VerifyService.class, BASE_URL);
    }

    /**
     * 获取支付通道列表
     * @param productId  当前业务的产品线id
     * @param isNeedVoice  是否在 params 中附带 businessChannelList
     * @param callback
     */
    public void fetchChannels(int productId, boolean isNeedVoice, final RpcService.Callback<ChannelModel> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", PayCommonParamsUtil.getInstance().getToken(context));
        params.put("product_id", String.valueOf(productId));
        // The map returned by addCommonParam is the one that gets the optional params entry and is
        // sent.
        HashMap<String, Object> commonParams = PayCommonParamsUtil.getInstance().addCommonParam(params, context);
        
        // When isNeedVoice is true, a params entry holding the JSON string
        // {"businessChannelList":[153]} is added, and that number is fixed in code.
        if (isNeedVoice) {
            try {
                JSONObject obj = new JSONObject();
                JSONArray array = new JSONArray();
                array.put(153); // 写死
                obj.put("businessChannelList", array);
                commonParams.put("params", obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        verifyService.fetchChannels(commonParams, callback);
    }

    public void fetchLink(int channelId, final RpcService.Callback<ChannelLinkModel> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", PayCommonParamsUtil.getInstance().getToken(context));
        params.put("channel_id", String.valueOf(channelId));
        // Common parameters go in as one JSON value under publicParam, not as separate keys, for
        // this form-encoded endpoint.
        params.put(KEY_PUBLIC_PARAM, PayCommonParamsUtil.getInstance().createCommonParamJson(context));

        verifyService.fetchBindLink(params, callback);
    }

    public void fetchIdentity(int channelId, int productId, int opType, String idenNumber, final RpcService.Callback<IdentityModel> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", PayCommonParamsUtil.getInstance().getToken(context));
        params.put("channel_id", String.valueOf(channelId));
        params.put("product_id", String.valueOf(productId));
        params.put(KEY_OP_TYPE, String.valueOf(opType));
        // opType chooses the key for idenNumber: with opType 2 the value is sent as auth_code. Any
        // other opType sends op_type with no identity field at all.
        switch (opType) {
            case OP_TYPE_OPEN_ID:
                params.put("open_id", idenNumber);
                break;
            case OP_TYPE_AUTH_CODE:
                params.put("auth_code", idenNumber);
                break;
            case OP_TYPE_OPEN_KEY:
                params.put("open_key", idenNumber);
                break;
            default:
                break;
        }
        params.put(KEY_PUBLIC_PARAM, PayCommonParamsUtil.getInstance().createCommonParamJson(context));
        verifyService.fetchIdentity(params, callback);
    }

    /**
     *
     * @param productId 当前业务的产品线id
     * @param callback  返回结果
     */
    public void fetchSignChannels(int productId, final RpcService.Callback<SignChannelModel> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", PayCommonParamsUtil.getInstance().getToken(context));
        params.put("product_id", String.valueOf(productId));
        // Same token and product_id shape as fetchRechargeChannels, sent to the withhold channel
        // list endpoint.
        HashMap<String, Object> commonParams = PayCommonParamsUtil.getInstance().addCommonParam(params, context);
        verifyService.fetchSignChannels(commonParams, callback);
    }

    /**
     * 获取充值通道
     * @param productId 当前业务的产品线id
     * @param callback  返回结果
     */
    public void fetchRechargeChannels(int productId, final RpcService.Callback<RechargeChannelModel> callback){
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", PayCommonParamsUtil.getInstance().getToken(context));
        params.put("product_id", String.valueOf(productId));
        HashMap<String, Object> commonParams = PayCommonParamsUtil.getInstance().addCommonParam(params, context);
        verifyService.fetchRechargeChannels(commonParams, callback);
    }
    
    public void recharge(int cardType, int amount, int channel, final RpcService.Callback<RechargeModel> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", PayCommonParamsUtil.getInstance().getToken(context));
        params.put(CARD_TYPE, String.valueOf(cardType));
        params.put(AMOUNT, String.valueOf(amount));
        params.put(CHANNEL_ID, String.valueOf(channel));
        // The source field is always the Integer 2, while the other numbers in this request are
        // sent as strings.
        params.put(SOURCE, 2);
        HashMap<String, Object> commonParams = PayCommonParamsUtil.getInstance().addCommonParam(params, context);
        verifyService.recharge(commonParams, callback);
    }

    public void fetchRechargeResult(String orderId, int count, int channel, final RpcService.Callback<RechargeQueryModel> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", PayCommonParamsUtil.getInstance().getToken(context));
        // The poll count is sent as a string, so a count of 3 becomes "3". orderId is passed
        // through as given, and channel is put as an Integer, not a string.
        params.put(POLLING_COUNT, String.valueOf(count));

        params.put(ORDER_ID, orderId);
        params.put(CHANNEL_ID, channel);
        
        HashMap<String, Object> commonParams = PayCommonParamsUtil.getInstance().addCommonParam(params, context);
        verifyService.fetchRechargeResult(commonParams, callback);
    }
}
