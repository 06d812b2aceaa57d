/*
 * Implements the payment service for non-trip payments over HTTP form posts and a push channel.
 * init stores the signed order parameters and token, picks a base-URL config by theme, builds the
 * HTTP client and registers a push listener, so it must run before any request or setOfflineEnv.
 * Each request object is named by its @Api annotation and posted with shared device and session
 * parameters. Its JSON reply is decoded into the callback's type. An optional interceptor first
 * updates the coupon, channel and trade id kept here, then the caller's callback is posted to the
 * UI thread and dropped after onDestroy.
 */
package com.didi.unifiedPay.sdk.net.service;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.nation.NationTypeUtil;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didi.sdk.push.manager.DPushManager;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.security.SecurityUtil;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.util.CommonParamsUtil;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.unified.pay.R;
import com.didi.unifiedPay.component.manager.ThemeManager;
import com.didi.unifiedPay.component.model.PayParam;
import com.didi.unifiedPay.sdk.internal.PayServiceCallback;
import com.didi.unifiedPay.sdk.internal.PushReceiver;
import com.didi.unifiedPay.sdk.model.BasicPayInfo;
import com.didi.unifiedPay.sdk.model.DeductionInfo;
import com.didi.unifiedPay.sdk.model.ExternalPayChannel;
import com.didi.unifiedPay.sdk.model.InternalPayChannel;
import com.didi.unifiedPay.sdk.model.PayInfo;
import com.didi.unifiedPay.sdk.model.PayStatus;
import com.didi.unifiedPay.sdk.model.PrepayInfo;
import com.didi.unifiedPay.sdk.model.PushMessage;
import com.didi.unifiedPay.sdk.net.BaseResponse;
import com.didi.unifiedPay.sdk.net.Error;
import com.didi.unifiedPay.sdk.net.Helper;
import com.didi.unifiedPay.sdk.net.Util;
import com.didi.unifiedPay.sdk.net.api.Api;
import com.didi.unifiedPay.sdk.net.api.nontrip.NonTripGetPayInfo;
import com.didi.unifiedPay.sdk.net.api.trip.ChangePayInfo;
import com.didi.unifiedPay.sdk.net.api.trip.ConfirmBill;
import com.didi.unifiedPay.sdk.net.api.trip.GetPayBasicInfo;
import com.didi.unifiedPay.sdk.net.api.trip.GetPayStatus;
import com.didi.unifiedPay.sdk.net.api.trip.Prepay;
import com.didi.unifiedPay.sdk.net.config.Config;
import com.didi.unifiedPay.sdk.net.config.DefaultConfig;
import com.didi.unifiedPay.sdk.net.config.GuaConfig;
import com.didi.unifiedPay.sdk.proto.UnifiedCashierMessage;
import com.didi.unifiedPay.util.LogUtil;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.rpc.http.HttpRpc;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds per-order state between calls: getPayInfo and changePayInfo refresh couponId, payChannel
 * and outTradeId, which prepay, changePayInfo and getPayStatus then send.
 */
public class UnipayNonTripServiceImpl implements IUnipayService {
    private final static String TAG = UnipayNonTripServiceImpl.class.getSimpleName();

    /**
     * Passed to the config constructors in init to choose the environment.
     */
    private boolean testEnv;

    private Context context;
    private Helper helper;
    private Config config;
    private HttpRpcClient rpcClient;
    private PushReceiver pushReceiver;
    private DPushLisenter pushLisenter;

    /**
     * Copied from PayParam in init; only getPayInfo sends sign, signType and bizContent.
     */
    private String sign;
    private String signType;
    private String bizContent;
    /**
     * Starts as PayParam.outTradeId and is replaced by any non-empty outTradeId in an applied
     * PayInfo.
     */
    private String outTradeId;
    /**
     * token and outToken go out with every request as common parameters; a null value is sent as
     * an empty string.
     */
    private String token;
    private String outToken;

    // 变更的内容
    private String couponId;
    /**
     * Channel type sent by prepay and changePayInfo; applyPayInfo resets it to 0 when no external
     * channel is selected.
     */
    private int payChannel;

    /**
     * Derived in applyPayInfo from the internal channel with type 1: 21 if it is selected, 20 if
     * present but unselected, 0 if absent.
     */
    private int channelCode;

    /**
     * Set by onDestroy; CallbackWrapper checks it on the UI thread and drops results once it is
     * true.
     */
    private boolean viewDestroyed;

    public UnipayNonTripServiceImpl(Context context, boolean testEnv) {
        this.context = context;
        this.testEnv = testEnv;
        this.viewDestroyed = false;
    }

    /**
     * Must be called before any request, since helper, config and rpcClient are only created here;
     * it also registers the push listener that onDestroy removes.
     */
    public void init(PayParam param, String token) {
        this.sign = param.sign;
        this.signType = param.signType;
        this.bizContent = param.bizContent;
        this.outTradeId = param.outTradeId;
        this.token = token;
        this.outToken = param.outToken;

        helper = new Helper();
        // The guarana theme uses GuaConfig and any other theme DefaultConfig; both get false plus
        // the test flag.
        if (ThemeManager.getCurrentTheme() == ThemeManager.Theme.guarana) {
            config = new GuaConfig(false, this.testEnv);
        } else {
            config = new DefaultConfig(false, this.testEnv);
        }
        rpcClient = helper.getHttpClient(context);
        registerPush2();
    }

    private void registerPush2() {
        LogUtil.d(TAG, "register for push");

        // Listener for the topic below; it decodes the protobuf payload and hands it to the
        // registered PushReceiver on the UI thread.
        DPushLisenter lisenter = new DPushLisenter() {
            @Override
            public DPushType pushType() {
                return DPushType.TENCENT_PUSH;
            }

            @Override
            public void pushBody(DPushBody dPushBody) {
                LogUtil.d(TAG, "push received");
                if(dPushBody != null && dPushBody.getData() != null) {
                    Wire wire = new Wire();
                    try {
                        // Wire parses the raw bytes as UnifiedCashierMessage; a malformed payload
                        // throws and is only logged below, so nothing reaches the receiver.
                        final UnifiedCashierMessage unifiedCashierMessage = wire.parseFrom(dPushBody.getData(), UnifiedCashierMessage.class);
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // pushReceiver is read when the Runnable runs, so a receiver
                                // registered after the push arrived still gets it; with none
                                // registered the message is dropped.
                                if (pushReceiver != null) {
                                    PushMessage message = new PushMessage();
                                    // Wire.get substitutes a default for an absent field:
                                    // DEFAULT_CODE for code and empty strings for the text fields.
                                    message.code = Wire.get(unifiedCashierMessage.code, UnifiedCashierMessage.DEFAULT_CODE);
                                    message.msg = Wire.get(unifiedCashierMessage.msg, "");
                                    message.data = Wire.get(unifiedCashierMessage.data, "");
                                    message.oid = Wire.get(unifiedCashierMessage.oid, "");
                                    message.productId = Wire.get(unifiedCashierMessage.product_id, "");
                                    LogUtil.d(TAG, "push message : " + message.toString());
                                    pushReceiver.onReceive(message);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LogUtil.d(TAG, "data parse error");
                    }
                } else {
                    LogUtil.d(TAG, "no data received");
                }
            }

            @Override
            public String topic() {
                return "2304";
            }
        };
        // Kept so onDestroy can unregister this exact listener instance.
        pushLisenter = lisenter;
        DPushManager.getInstance().registerPush(lisenter);
    }

    @Override
    public void setOfflineEnv(String offlineEnv) {
        // Uses config, so this throws NullPointerException if called before init.
        config.setNonTripSdkOfflineEnv(offlineEnv);
    }

    @Override
    public void billConfirm(int payType, PayServiceCallback<Object> callback) {
        // No interceptor, so the reply changes no state here.
        ConfirmBill bill = new ConfirmBill(payType);
        sendApi(bill, callback, null, Object.class);
    }

    @Override
    public void getBasicPayInfo(PayServiceCallback<BasicPayInfo> callback) {
        GetPayBasicInfo payInfo = new GetPayBasicInfo();
        sendApi(payInfo, callback, null, BasicPayInfo.class);
    }

    @Override
    public void getPayInfo(PayServiceCallback<PayInfo> callback) {
        // The request is skipped only when sign, bizContent and outTradeId are all empty; the
        // callback is then never invoked.
        if (TextUtils.isEmpty(sign) &&
                TextUtils.isEmpty(bizContent) &&
                TextUtils.isEmpty(outTradeId)) {
            LogUtil.d(TAG, "sign or bizContent is null");
            return;
        }
        NonTripGetPayInfo payInfo = new NonTripGetPayInfo();
        payInfo.sign = sign;
        payInfo.sign_type = signType;
        payInfo.biz_content = bizContent;
        payInfo.out_trade_id = outTradeId;

        // Runs before the caller's callback and copies the returned coupon, channel and trade id
        // into this service.
        Interceptor<PayInfo> interceptor = new Interceptor<PayInfo>() {
            @Override
            public void onSuccess(PayInfo result) {
                handlePayInfo(result);
            }

            public void handlePayInfo(PayInfo result) {
                if (result != null) {
                    applyPayInfo(result);
                }
            }
        };

        // 发送支付信息获取请求
        sendApi(payInfo, callback, interceptor, PayInfo.class);
    }

    /**
     * Reads the server-selected options back into couponId, payChannel and channelCode; if
     * billDetail is null only outTradeId may change.
     */
    private void applyPayInfo(PayInfo result) {
        if (!TextUtils.isEmpty(result.outTradeId)) {
            this.outTradeId = result.outTradeId;
        }
        if (result.billDetail != null) {
            boolean couponSelected = false;
            boolean externalChannelSelected = false;
            boolean internalChannelSelected = false;
            boolean guaranaSelected = false;


            DeductionInfo[] deductions = result.billDetail.deductions;
            if (deductions != null && deductions.length > 0) {
                // Scans every deduction, so the last one with type 1 wins; e.g. types [1 with
                // coupon "a", 2, 1 with coupon "b"] leaves couponId "b".
                for (DeductionInfo info : deductions) {
                    if (info.type == 1) {
                        couponSelected = true;
                        couponId = info.couponId;
                    }
                }
            }
            // Without a type-1 deduction the coupon is cleared to an empty string rather than kept
            // from an earlier call.
            if (!couponSelected) {
                couponId = "";
            }

            ExternalPayChannel[] externalPayChannels = result.billDetail.externalChannels;
            if (externalPayChannels != null && externalPayChannels.length > 0) {
                // The last external channel with selected == 1 supplies payChannel.
                for (ExternalPayChannel info : externalPayChannels) {
                    if (info.selected == 1) {
                        externalChannelSelected = true;
                        payChannel = info.type;
                    }
                }
            }
            if (!externalChannelSelected) {
                payChannel = 0;
            }

            InternalPayChannel[] internalPayChannels = result.billDetail.internalChannels;
            if (internalPayChannels != null && internalPayChannels.length > 0) {
                for (InternalPayChannel info : internalPayChannels) {
                    // Only type-1 internal channels count; if several exist, the last one decides
                    // internalChannelSelected.
                    if (info.type == 1) {
                        guaranaSelected = true;
                        internalChannelSelected = (info.selected == 1);
                    }
                }
            }
            // E.g. one internal channel {type 1, selected 0} gives 20, {type 1, selected 1} gives
            // 21, and no type-1 channel gives 0.
            if (guaranaSelected) {
                if (internalChannelSelected) {
                    channelCode = 21;
                } else {
                    channelCode = 20;
                }
            } else {
                channelCode = 0;
            }
        }
    }

    @Override
    public void prepay(PayServiceCallback<PrepayInfo> callback) {
        // Sends the coupon and channel set by changeCoupon/changePayChannel or applied from the
        // last PayInfo, plus the current outTradeId.
        Prepay prepay = new Prepay();
        prepay.coupon_id = couponId;
        prepay.pay_channel = payChannel;
        prepay.out_trade_id = outTradeId;

        Interceptor<PrepayInfo> interceptor = new Interceptor<PrepayInfo>() {
            @Override
            public void onSuccess(PrepayInfo result) {
                handlePrepayInfo(result);
            }

            public void handlePrepayInfo(PrepayInfo result) {
            }
        };

        sendApi(prepay, callback, interceptor, PrepayInfo.class);
    }

    @Override
    public void getPayStatus(PayServiceCallback<PayStatus> callback) {
        // Asks for the status of outTradeId, which applyPayInfo may have replaced with the
        // server's value.
        GetPayStatus payStatus = new GetPayStatus();
        payStatus.out_trade_id = outTradeId;

        Interceptor<PayStatus> interceptor = new Interceptor<PayStatus>() {
            @Override
            public void onSuccess(PayStatus result) {
                handlePayStatus(result);
            }

            public void handlePayStatus(PayStatus result) {
            }
        };

        sendApi(payStatus, callback, interceptor, PayStatus.class);
    }

    @Override
    public void changePayInfo(PayServiceCallback<PayInfo> callback) {
        // Sends the current coupon and channel; the returned PayInfo is applied back, so
        // server-side adjustments overwrite the local choices.
        ChangePayInfo payInfo = new ChangePayInfo();
        payInfo.coupon_id = couponId;
        payInfo.pay_channel = payChannel;
        payInfo.out_trade_id = outTradeId;

        Interceptor<PayInfo> interceptor = new Interceptor<PayInfo>() {
            @Override
            public void onSuccess(PayInfo result) {
                handlePayInfo(result);
            }

            public void handlePayInfo(PayInfo result) {
                // result is non-null here, because handleResponse only calls the interceptor with
                // a non-null result.
                applyPayInfo(result);
            }
        };

        sendApi(payInfo, callback, interceptor, PayInfo.class);
    }

    @Override
    public void changeCoupon(String coupon) {
        // Takes effect on the next prepay or changePayInfo; a later applied PayInfo can overwrite
        // it.
        this.couponId = coupon;
    }

    @Override
    public void changePayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    @Override
    public void changeEnterprisePayType(int payType) {

    }

    @Override
    public void registerPushReceiver(PushReceiver pushReceiver) {
        this.pushReceiver = pushReceiver;
    }

    @Override
    public void onDestroy() {
        // Set first so results posted to the UI thread from now on are dropped by CallbackWrapper;
        // this method does not cancel requests already enqueued.
        viewDestroyed = true;
        if (pushLisenter != null) {
            // The listener is cleared after unregistering, so a second onDestroy skips this block.
            DPushManager.getInstance().unregisterPush(pushLisenter);
            pushLisenter = null;
        }
    }

    private <T> void sendApi(Object api, PayServiceCallback<T> callback, Interceptor<T> interceptor, Class<T> type) {
        Api apiAnnotation = api.getClass().getAnnotation(Api.class);
        if (apiAnnotation == null) {
            Log.d(TAG, "api not defined");
            return;
        }
        String apiName = apiAnnotation.name();
        // Logs only the request object as JSON; common parameters such as the token are added
        // later in postRequest.
        Log.d(TAG, "[" + apiName + "] : " + Util.jsonFromObject(api));
        postRequest(apiName, api, callback, interceptor, type);
    }

    /**
     * 创建公共参数
     */
    private Map<String, String> buildCommonParams() {
        // Starts from the shared common parameters, then overwrites or adds device, app, session
        // and locale fields.
        HashMap<String, Object> paramsMap = CommonParamsUtil.addCommonParam(new HashMap<String, Object>(), context);
        paramsMap.put("vcode", "" + SystemUtil.getVersionCode());
        paramsMap.put("device_id", SecurityUtil.getDeviceId());
        paramsMap.put("appversion", SystemUtil.getVersionName(context));
        paramsMap.put("model", SystemUtil.getModel());
        paramsMap.put("os", Build.VERSION.RELEASE);
        paramsMap.put("imei", SystemUtil.getIMEI());
        paramsMap.put("suuid", SecurityUtil.getSUUID());
        paramsMap.put("channel", SystemUtil.getChannelId());
        paramsMap.put("datatype", "1");
        // _t and nonce_str both come from System.currentTimeMillis but are read separately, so
        // they can differ by a millisecond.
        paramsMap.put("_t", "" + System.currentTimeMillis());
        paramsMap.put("uuid", SecurityUtil.getUUID());
        paramsMap.put("token", token);
        paramsMap.put("out_token", outToken);
        paramsMap.put("lang", MultiLocaleStore.getInstance().getLocaleCode());
        paramsMap.put("nonce_str", "" + System.currentTimeMillis());
        paramsMap.put("origin_id", NationTypeUtil.getOriginID());
        paramsMap.put("maptype", NationTypeUtil.getMapTypeString());
        // Integer division by 60000; e.g. an offset of 28800000 is sent as "480".
        paramsMap.put("utc_offset", String.valueOf(NationTypeUtil.getTimeZoneUtcOffset() / 60000));
        // Converted to strings so null values, such as a missing token, become empty strings.
        return toStringMap(paramsMap);
    }

    @NonNull
    private HashMap<String, String> toStringMap(HashMap<String, Object> paramsMap) {
        HashMap<String, String> ret = new HashMap<>();
        for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
            // Null values map to "" and others to toString(), so every key is kept.
            ret.put(entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : "");
        }
        return ret;
    }

    private <T> Object postRequest(String api, Object data, PayServiceCallback<T> callback, Interceptor<T> interceptor, Class<T> responseType) {
        // The endpoint is the config's base URL followed directly by the @Api name, with no
        // separator added.
        String url = config.getBaseUrl() + api;
        Log.d(TAG, "url : " + url);
        // 获取公共参数
        Map<String, String> commonParams = null;
        String post = "";
        try {
            commonParams = buildCommonParams();
            // If this throws IllegalAccessException, the stack trace is printed and the request
            // still goes out with an empty body.
            post = helper.createBody(commonParams, data);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // The body carries the auth token, so only its presence is logged.
        Log.d(TAG, "request body built");

        // Sent with a form-urlencoded content type, using the string exactly as Helper produced
        // it.
        HttpBody body = HttpBody.newInstance("application/x-www-form-urlencoded", post);

        HttpRpcRequest request = new HttpRpcRequest.Builder().addHeaders(helper.getHeaders())
                .post(url, body)
                .setTag(api)
                .build();
        HttpRpc rpc = rpcClient.newRpc(request);
        // The caller's callback is wrapped so it runs on the UI thread, while the interceptor is
        // called directly from the HTTP callback thread before the wrapper posts.
        return rpc.enqueue(createCallback(api, new CallbackWrapper(callback), interceptor, responseType));
    }

    /**
     * callback here is always the CallbackWrapper, so the null checks below never skip it; the
     * wrapper itself skips a null inner callback.
     */
    private <T> HttpRpc.Callback createCallback(final String api,
                                                final PayServiceCallback<T> callback,
                                                final Interceptor<T> interceptor,
                                                final Class<T> responseType) {
        return new HttpRpc.Callback() {
            @Override
            public void onSuccess(Object object) {
                handleResponse((HttpRpcResponse) object);
            }

            @Override
            public void onFailure(Object object, IOException e) {
                handleFailure((HttpRpcRequest) object, e);
            }

            public void handleFailure(HttpRpcRequest object, IOException e) {
                Log.d(TAG, "fail [" + api + "] : " + e.getMessage());
                if (callback != null) {
                    // Transport failures report code -1 and a localized network-failure message,
                    // not the IOException text.
                    callback.onFail(new Error(-1, ThemeManager.getString(context,R.string.oc_uni_pay_net_failed)));
                }
            }

            public void handleResponse(HttpRpcResponse httpRpcResponse) {
                try {
                    // Only HTTP 200 is parsed; any other status is passed on as the error code
                    // together with the reason phrase.
                    if (httpRpcResponse.getStatus() == 200) {
                        InputStream responseStream = httpRpcResponse.getEntity().getContent();
                        StringDeserializer deserializer = new StringDeserializer();
                        String response = deserializer.deserialize(responseStream);
                        BaseResponse baseResponse = Util.objectFromJson(response, BaseResponse.class);
                        // errno 0 means success; any other value goes to onFail with the server's
                        // errno and errmsg.
                        if (baseResponse.errno == 0) {
                            // A missing data field is decoded from "{}" instead.
                            String payInfo = "{}";
                            if (baseResponse.data != null)
                                payInfo = baseResponse.data.toString();
                            Log.d(TAG, "success [" + api + "] : " + payInfo);

                            if (callback != null) {
                                T result = Util.objectFromJson(payInfo, responseType);
                                // If decoding yields null, neither the interceptor nor onSuccess
                                // nor onFail is called.
                                if (result != null) {
                                    if (interceptor != null) {
                                        // The interceptor runs first, so service state is updated
                                        // before the caller sees the result.
                                        interceptor.onSuccess(result);
                                    }
                                    callback.onSuccess(result);
                                }
                            }
                        } else {
                            Log.d(TAG, "fail [" + api + "] : " + baseResponse.errno + " - " + baseResponse.errmsg);
                            if (callback != null) {
                                callback.onFail(new Error(baseResponse.errno, baseResponse.errmsg));
                            }
                        }
                    } else {
                        Log.d(TAG, "fail [" + api + "] : " + httpRpcResponse.getStatus() + " - " + httpRpcResponse.getReason());
                        if (callback != null) {
                            callback.onFail(new Error(httpRpcResponse.getStatus(), httpRpcResponse.getReason()));
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading or decoding the response is reported like a
                    // network failure, with code -1.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFail(new Error(-1, ThemeManager.getString(context,R.string.oc_uni_pay_net_failed)));
                    }
                }
            }
        };
    }

    /**
     * Re-posts both outcomes to the UI thread and suppresses them once onDestroy has set
     * viewDestroyed.
     */
    class CallbackWrapper<T> implements PayServiceCallback<T> {
        private PayServiceCallback callback;

        CallbackWrapper(PayServiceCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(final T t) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.fi(TAG, "UiThreadHandler onSuccess mCallback:" + callback + " isViewDestroyed:" + viewDestroyed);
                    // Checked when the Runnable runs, not when posted, so a result queued just
                    // before onDestroy is still dropped.
                    if (callback != null && !viewDestroyed) {
                        callback.onSuccess(t);
                    }
                }
            });
        }

        @Override
        public void onFail(final Error error) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.fi(TAG, "UiThreadHandler onFail mCallback:" + callback + " isViewDestroyed:" + viewDestroyed);
                    // Failures are suppressed under the same conditions as successes.
                    if (callback != null && !viewDestroyed) {
                        callback.onFail(error);
                    }
                }
            });
        }
    }
}
