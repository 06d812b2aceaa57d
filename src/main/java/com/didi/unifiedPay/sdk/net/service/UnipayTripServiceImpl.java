/*
 * Sends one trip bill's pay requests to the pay server and listens for cashier pushes about that
 * order. init stores the order, picks the config by theme, builds the HTTP client and registers
 * the push listener, so it must run before any request. For each request object, its @Api name is
 * appended to the base URL, and its fields are form-posted together with buildCommonParams.
 * Answers are parsed on the thread that delivers them. Interceptors there store the trade id,
 * coupon and channels that later prepay, getPayStatus and changePayInfo send. The caller's
 * callback then runs on the UI thread unless onDestroy came first.
 */
package com.didi.unifiedPay.sdk.net.service;

import android.content.Context;
import android.os.Build;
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
import com.didi.unifiedPay.sdk.net.api.trip.ChangePayInfo;
import com.didi.unifiedPay.sdk.net.api.trip.ConfirmBill;
import com.didi.unifiedPay.sdk.net.api.trip.GetPayBasicInfo;
import com.didi.unifiedPay.sdk.net.api.trip.GetPayInfo;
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
 * The pay server's requests for a trip's bill (gulfstream/pay/v1/client/): every request names
 * the order (oid) and its business (bid).
 */
public class UnipayTripServiceImpl implements IUnipayService {
    private final static String TAG = UnipayTripServiceImpl.class.getSimpleName();

    /** the page the bill is shown on: the pay card */
    private static final int PAGE_TYPE_PAY_CARD = 1;

    private final Context context;
    private final boolean online;
    private Helper helper;
    private Config config;
    private HttpRpcClient rpcClient;
    /**
     * Set by registerPushReceiver and read on the UI thread when a push arrives.
     */
    private PushReceiver pushReceiver;
    /**
     * Kept so onDestroy can unregister the same listener that init registered.
     */
    private DPushLisenter pushLisenter;

    private String oid;
    private int bid;
    private String token;
    /**
     * Empty until a bill or basic-info answer carries one; prepay, getPayStatus and changePayInfo
     * send whatever it holds.
     */
    private String outTradeId;

    /**
     * These choices go out with prepay and changePayInfo; applyPayInfo overwrites them from each
     * bill, and the change methods from the passenger.
     */
    private String couponId;
    private int payChannel;
    /**
     * Sent with every request through buildCommonParams, not only with prepay.
     */
    private int enterprisePayType;

    /**
     * Set once by onDestroy and never cleared: from then on answers and pushes are dropped, so the
     * instance can't be reused.
     */
    private boolean viewDestroyed;

    public UnipayTripServiceImpl(Context context, boolean online) {
        this.context = context;
        this.online = online;
    }

    /**
     * Must run before any request: the order, its business and the passenger's token.
     */
    public void init(String oid, int bid, String token) {
        this.oid = oid;
        this.bid = bid;
        this.token = token;
        helper = new Helper();
        // Both configs take the same arguments; only the theme picks which Config supplies
        // getBaseUrl.
        if (ThemeManager.getCurrentTheme() == ThemeManager.Theme.guarana) {
            config = new GuaConfig(true, online);
        } else {
            config = new DefaultConfig(true, online);
        }
        rpcClient = helper.getHttpClient(context);
        // Registered here, so pushes can arrive as soon as init returns; onDestroy unregisters the
        // listener.
        registerPush();
    }

    private void registerPush() {
        pushLisenter = new DPushLisenter() {
            @Override
            public DPushType pushType() {
                return DPushType.TENCENT_PUSH;
            }

            @Override
            public void pushBody(DPushBody dPushBody) {
                if (dPushBody == null || dPushBody.getData() == null) {
                    return;
                }
                try {
                    // A payload that fails to parse goes to the catch and is dropped with a log
                    // line.
                    final UnifiedCashierMessage cashierMessage = new Wire().parseFrom(dPushBody.getData(), UnifiedCashierMessage.class);
                    // The receiver is read and called on the UI thread, like the request
                    // callbacks.
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only this trip's messages reach the card.
                            String messageOid = Wire.get(cashierMessage.oid, "");
                            // A push is dropped if it is for another order, arrives after
                            // onDestroy, or finds no receiver set.
                            if (pushReceiver != null && !viewDestroyed && TextUtils.equals(messageOid, oid)) {
                                PushMessage message = new PushMessage();
                                // Wire.get fills absent fields with defaults, so the receiver
                                // never sees null strings.
                                message.code = Wire.get(cashierMessage.code, UnifiedCashierMessage.DEFAULT_CODE);
                                message.msg = Wire.get(cashierMessage.msg, "");
                                message.data = Wire.get(cashierMessage.data, "");
                                message.oid = messageOid;
                                message.productId = Wire.get(cashierMessage.product_id, "");
                                pushReceiver.onReceive(message);
                            }
                        }
                    });
                } catch (Exception e) {
                    LogUtil.d(TAG, "data parse error");
                }
            }

            @Override
            public String topic() {
                return "2304";
            }
        };
        DPushManager.getInstance().registerPush(pushLisenter);
    }

    @Override
    public void setOfflineEnv(String offlineEnv) {
        // config is null until init, so this needs init first.
        config.setTripSdkOfflineEnv(offlineEnv);
    }

    @Override
    public void billConfirm(int payType, PayServiceCallback<Object> callback) {
        // Its answer is parsed as a plain Object and keeps no state.
        sendApi(new ConfirmBill(payType), callback, null, Object.class);
    }

    @Override
    public void getBasicPayInfo(PayServiceCallback<BasicPayInfo> callback) {
        sendApi(new GetPayBasicInfo(), callback, new Interceptor<BasicPayInfo>() {
            @Override
            public void onSuccess(BasicPayInfo result) {
                // An empty trade id leaves the stored one as it was.
                if (!TextUtils.isEmpty(result.outTradeId)) {
                    outTradeId = result.outTradeId;
                }
            }
        }, BasicPayInfo.class);
    }

    @Override
    public void getPayInfo(PayServiceCallback<PayInfo> callback) {
        GetPayInfo payInfo = new GetPayInfo();
        payInfo.page_type = PAGE_TYPE_PAY_CARD;
        sendApi(payInfo, callback, new Interceptor<PayInfo>() {
            @Override
            public void onSuccess(PayInfo result) {
                // Runs before the caller's callback, so that callback can prepay at once with the
                // server's choices.
                applyPayInfo(result);
            }
        }, PayInfo.class);
    }

    /**
     * Keeps the bill's trade id and the coupon and channel the server chose, so the next prepay
     * pays what the card shows.
     */
    private void applyPayInfo(PayInfo result) {
        if (!TextUtils.isEmpty(result.outTradeId)) {
            outTradeId = result.outTradeId;
        }
        if (result.billDetail == null) {
            return;
        }
        // When billDetail is present, couponId is overwritten, so a bill with no coupon deduction
        // clears any coupon chosen before.
        String selectedCoupon = "";
        if (result.billDetail.deductions != null) {
            for (DeductionInfo info : result.billDetail.deductions) {
                if (info.type == DeductionInfo.TYPE_COUPON) {
                    // The last match wins: coupon deductions A then B leave B.
                    selectedCoupon = info.couponId;
                }
            }
        }
        couponId = selectedCoupon;
        // No selected external channel leaves 0; if several are selected, the last one's type is
        // kept.
        int selectedChannel = 0;
        if (result.billDetail.externalChannels != null) {
            for (ExternalPayChannel channel : result.billDetail.externalChannels) {
                if (channel.selected == 1) {
                    selectedChannel = channel.type;
                }
            }
        }
        payChannel = selectedChannel;
        // The selected internal channel's type becomes the enterprise pay type sent with every
        // later request.
        int selectedEnterprise = 0;
        if (result.billDetail.internalChannels != null) {
            for (InternalPayChannel channel : result.billDetail.internalChannels) {
                if (channel.selected == 1) {
                    selectedEnterprise = channel.type;
                }
            }
        }
        enterprisePayType = selectedEnterprise;
    }

    @Override
    public void prepay(PayServiceCallback<PrepayInfo> callback) {
        Prepay prepay = new Prepay();
        // Sends the stored choices, so a coupon or channel changed since the last bill is prepaid
        // as changed, even without a changePayInfo first.
        prepay.coupon_id = couponId;
        prepay.pay_channel = payChannel;
        prepay.out_trade_id = outTradeId;
        sendApi(prepay, callback, null, PrepayInfo.class);
    }

    @Override
    public void getPayStatus(PayServiceCallback<PayStatus> callback) {
        GetPayStatus payStatus = new GetPayStatus();
        // The status is asked for by trade id, so a bill or basic-info answer must come first for
        // it to name this bill.
        payStatus.out_trade_id = outTradeId;
        sendApi(payStatus, callback, null, PayStatus.class);
    }

    @Override
    public void changePayInfo(PayServiceCallback<PayInfo> callback) {
        ChangePayInfo payInfo = new ChangePayInfo();
        payInfo.coupon_id = couponId;
        payInfo.pay_channel = payChannel;
        payInfo.out_trade_id = outTradeId;
        // The server's answer overwrites the choices just sent, so the card and the next prepay
        // follow what the server applied.
        sendApi(payInfo, callback, new Interceptor<PayInfo>() {
            @Override
            public void onSuccess(PayInfo result) {
                applyPayInfo(result);
            }
        }, PayInfo.class);
    }

    @Override
    public void changeCoupon(String coupon) {
        // Only stored: nothing is sent until changePayInfo or prepay.
        couponId = coupon;
    }

    @Override
    public void changePayChannel(int payChannel) {
        this.payChannel = payChannel;
    }

    @Override
    public void changeEnterprisePayType(int payType) {
        enterprisePayType = payType;
    }

    @Override
    public void registerPushReceiver(PushReceiver pushReceiver) {
        this.pushReceiver = pushReceiver;
    }

    @Override
    public void onDestroy() {
        // Requests in flight still finish, and their interceptors still update state, but their
        // callbacks are skipped.
        viewDestroyed = true;
        if (pushLisenter != null) {
            DPushManager.getInstance().unregisterPush(pushLisenter);
            pushLisenter = null;
        }
    }

    private <T> void sendApi(Object api, PayServiceCallback<T> callback, Interceptor<T> interceptor, Class<T> type) {
        Api apiAnnotation = api.getClass().getAnnotation(Api.class);
        // A class without @Api sends nothing and never calls the callback.
        if (apiAnnotation == null) {
            Log.d(TAG, "api not defined");
            return;
        }
        // The @Api name is the method path: a Prepay object posts to the base URL followed by
        // prepay.
        String url = config.getBaseUrl() + apiAnnotation.name();
        String post = "";
        try {
            // Common parameters and the request object's fields go into one form body; on
            // IllegalAccessException the request still goes out with an empty body.
            post = helper.createBody(buildCommonParams(), api);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        HttpBody body = HttpBody.newInstance(Helper.CONTENT_TYPE_FORM, post);
        HttpRpcRequest request = new HttpRpcRequest.Builder().addHeaders(helper.getHeaders())
                .post(url, body)
                .setTag(apiAnnotation.name())
                .build();
        rpcClient.newRpc(request).enqueue(createCallback(callback, interceptor, type));
    }

    private Map<String, String> buildCommonParams() {
        // The keys put below overwrite any same keys the common params already hold.
        HashMap<String, Object> paramsMap = CommonParamsUtil.addCommonParam(new HashMap<String, Object>(), context);
        paramsMap.put("vcode", "" + SystemUtil.getVersionCode());
        paramsMap.put("device_id", SecurityUtil.getDeviceId());
        paramsMap.put("appversion", SystemUtil.getVersionName(context));
        paramsMap.put("model", SystemUtil.getModel());
        paramsMap.put("os", Build.VERSION.RELEASE);
        paramsMap.put("suuid", SecurityUtil.getSUUID());
        paramsMap.put("datatype", "1");
        // A fresh timestamp for each request, in milliseconds.
        paramsMap.put("_t", "" + System.currentTimeMillis());
        paramsMap.put("token", token);
        paramsMap.put("oid", oid);
        paramsMap.put("bid", String.valueOf(bid));
        paramsMap.put("enterprise_pay_type", String.valueOf(enterprisePayType));
        paramsMap.put("lang", MultiLocaleStore.getInstance().getLocaleCode());
        paramsMap.put("origin_id", NationTypeUtil.getOriginID());
        paramsMap.put("maptype", NationTypeUtil.getMapTypeString());
        // Integer division by 60000: an offset of -10800000 is sent as -180, and any remainder is
        // dropped.
        paramsMap.put("utc_offset", String.valueOf(NationTypeUtil.getTimeZoneUtcOffset() / 60000));
        HashMap<String, String> ret = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
            // Null values are sent as empty strings rather than dropped.
            ret.put(entry.getKey(), entry.getValue() != null ? entry.getValue().toString() : "");
        }
        return ret;
    }

    /**
     * Parses the answer ({"errno":0,"data":{...}}) off the UI thread and hands it over on the UI
     * thread, unless the card is gone.
     */
    private <T> HttpRpc.Callback createCallback(final PayServiceCallback<T> callback,
                                                final Interceptor<T> interceptor, final Class<T> responseType) {
        return new HttpRpc.Callback() {
            @Override
            public void onSuccess(Object object) {
                HttpRpcResponse response = (HttpRpcResponse) object;
                try {
                    // Any HTTP status other than 200 fails with that status and its reason phrase
                    // as the Error.
                    if (response.getStatus() != 200) {
                        fail(new Error(response.getStatus(), response.getReason()));
                        return;
                    }
                    InputStream stream = response.getEntity().getContent();
                    String text = new StringDeserializer().deserialize(stream);
                    BaseResponse baseResponse = Util.objectFromJson(text, BaseResponse.class);
                    // An unreadable body fails like a network error, with code -1.
                    if (baseResponse == null) {
                        fail(netError());
                    } else if (baseResponse.errno != 0) {
                        // A server error passes its errno and errmsg on, e.g. the 80200 and 12004
                        // prepay errors that UnifiedPayApiImpl handles.
                        fail(new Error(baseResponse.errno, baseResponse.errmsg));
                    } else {
                        // A missing data field is parsed from "{}" instead of failing.
                        String data = baseResponse.data != null ? baseResponse.data.toString() : "{}";
                        final T result = Util.objectFromJson(data, responseType);
                        if (result == null) {
                            fail(netError());
                            return;
                        }
                        // The interceptor runs here, on the delivering thread and before the post,
                        // so the stored state is updated even when the callback is later skipped.
                        if (interceptor != null) {
                            interceptor.onSuccess(result);
                        }
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null && !viewDestroyed) {
                                    callback.onSuccess(result);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception in reading, parsing or the interceptor ends as a network
                    // error.
                    fail(netError());
                }
            }

            @Override
            public void onFailure(Object object, IOException e) {
                // A transport failure becomes the same -1 error as an unreadable answer.
                fail(netError());
            }

            private void fail(final Error error) {
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Failures, like successes, reach the callback on the UI thread and are
                        // dropped after onDestroy.
                        if (callback != null && !viewDestroyed) {
                            callback.onFail(error);
                        }
                    }
                });
            }
        };
    }

    private Error netError() {
        // Code -1 with the localized oc_uni_pay_net_failed text.
        return new Error(-1, ThemeManager.getString(context, R.string.oc_uni_pay_net_failed));
    }
}
