/*
 * Sends each payment request through PaymentApi against the PAY_URL base, building a parameter map
 * from the order, token and a JSON block of device and location data. Most calls hand the caller's
 * callback straight to the service. queryPay instead wraps it in a callback that keeps polling
 * while the payment is unfinished or the request fails, waiting between attempts with a one-shot
 * timer.
 */
package com.didi.sdk.payment.model;

import android.content.Context;
import android.os.CountDownTimer;

import com.didi.sdk.fastframe.model.BaseModel;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.fastframe.util.SystemUtil;
import com.didi.sdk.pay.base.PayCommonParamsUtil;
import com.didi.sdk.payment.DidiPayData;
import com.didi.sdk.payment.entity.CalculationInfo;
import com.didi.sdk.payment.entity.PayInfo;
import com.didi.sdk.payment.net.PaymentApi;
import com.didi.sdk.payment.net.entity.RpcCoupons;
import com.didi.sdk.payment.net.entity.RpcCreatePay;
import com.didi.sdk.payment.net.entity.RpcPay;
import com.didi.sdk.payment.net.entity.RpcPayResult;
import com.didi.sdk.payment.net.entity.RpcPayment;
import com.didichuxing.foundation.rpc.RpcService;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;

public class PaymentModel extends BaseModel implements IPaymentModel {

    /* 正式环境 */
    public static String PAY_URL = "https://gateway.example";

    /* 测试环境 */
    public static String TEST_PAY_URL = "http://203.0.113.22:7170/lancer";

    public PaymentModel(Context context) {
        super(context);

        // PAY_URL is static, so switching it to TEST_PAY_URL affects every instance and every
        // later request in the process, and nothing here switches it back.
        if (PayCommonParamsUtil.getInstance().isTestNow()) {
            PAY_URL = TEST_PAY_URL;
        }
    }

    @Override
    public void getPaymentInfo(final DidiPayData.Param param, RpcService.Callback<RpcPayment>
            callback) {
        HashMap<String, Object> map = buildParams(param);
        getService(PaymentApi.class, PAY_URL).payMain(map, callback);
    }

    @Override
    public void getCoupons(DidiPayData.Param param, String paging, RpcService.Callback<RpcCoupons> callback) {
        HashMap<String, Object> map = buildParams(param);
        map.put("paging", paging);
        getService(PaymentApi.class, PAY_URL).getAvailableCoupons(map, callback);
    }

    @Override
    public void payCalculate(DidiPayData.Param param, CalculationInfo calculationInfo,
                             RpcService.Callback<RpcPay> callback) {
        HashMap<String, Object> map = buildParams(param);
        // calculationInfo must not be null; the user's choices travel as the JSON string from its
        // toJson under the key calc.
        map.put("calc", calculationInfo.toJson());
        getService(PaymentApi.class, PAY_URL).payCalc(map, callback);
    }

    @Override
    public void createPay(DidiPayData.Param param, PayInfo.Pay payInfo,
                          RpcService.Callback<RpcCreatePay> callback) {
        HashMap<String, Object> map = buildParams(param);

        map.put("pay", payInfo != null ? payInfo.toJson() : null);
        getService(PaymentApi.class, PAY_URL).createPay(map, callback);
    }

    @Override
    public void queryPay(final DidiPayData.Param param, final ResultCallback<RpcPayResult> callback) {
        final HashMap map = buildParams(param);
        final RpcService.Callback<RpcPayResult> retryCallback = new ResultCallback<RpcPayResult>() {
            // These counters live in the one wrapper reused by every re-query, so they accumulate
            // across the attempts of one queryPay call; defaults allow 16 requests three seconds
            // apart.
            private int retryCount = 0;
            private int maxRetries = 16;
            private int retryIntervalMs = 3000;

            @Override
            public void success(RpcPayResult result) {
                handleResult(result);
            }

            public void handleResult(RpcPayResult result) {
                // An error code or missing data ends polling at once; only status 0 and transport
                // failures lead to another attempt.
                if (result.errno != 0 || result.data == null) {
                    callback.failure(new IOException(result.errmsg));
                } else {
                    // 成功
                    if (result.data.status == 1) {
                        callback.success(result);
                    } else if (result.data.status == 0) {
                        // 未完成，重试
                        retry(new IOException(result.errmsg));
                    } else if (result.data.status == -1) {
                        // 失败
                        callback.failure(new IOException(result.errmsg));
                    }
                }
            }

            @Override
            public void failure(IOException e) {
                retry(e);
            }

            private void retry(final IOException ex) {
                // Both limits must differ from -1 to replace the defaults; queryTimes counts
                // re-queries, hence the +1, and queryInterval is in seconds. Example: queryTimes 3
                // gives maxRetries 4, so three re-queries follow the first request and the fourth
                // failure reports ex.
                if (param.queryTimes != -1 && param.queryInterval != -1) {
                    maxRetries = param.queryTimes + 1;
                    retryIntervalMs = param.queryInterval * 1000;
                }

                retryCount++;
                if (retryCount == maxRetries) {
                    // 达到最大重试次数，失败
                    callback.onFailure(ex);
                } else {
                    final ResultCallback<RpcPayResult> self = this;
                    // Equal total and tick intervals make the timer a single delay: onFinish fires
                    // after retryIntervalMs, and onTick does nothing.
                    new CountDownTimer(retryIntervalMs,
                            retryIntervalMs) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            // Re-sends the same map, including the attach block built for the
                            // first request, with this same wrapper, so retryCount carries over.
                            PaymentModel.this.getService(PaymentApi.class, PaymentModel.PAY_URL)
                                    .queryPay(map, (RpcService.Callback) self);
                        }
                    }.start();
                }
            }
        };
        // The first request goes out here; every later one is scheduled from retry.
        getService(PaymentApi.class, PaymentModel.PAY_URL).queryPay(map, retryCallback);
    }

    /**
     * A null param gives an empty map; otherwise order, token and the attach JSON from CommonParam
     * are added before callers put their own keys.
     */
    private HashMap<String, Object> buildParams(final DidiPayData.Param param) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (param != null) {
            map.put("order", param.order);
            map.put("token", param.token);

            String json2 = new CommonParam(param, getContext()).toJson2();
            map.put("attach", json2);
        }
        return map;
    }

    /**
     * Serialized into the attach parameter; Gson by default leaves null fields out, so without a
     * locator or geo info the coordinates are absent.
     */
    private static class CommonParam implements Serializable {
        public String deviceNo;
        public String geoLng;
        public String geoLat;
        public String clientType;
        public String appVersion;
        public String phoneBrand;
        public String osType;
        public String netType;

        private CommonParam(DidiPayData.Param param, Context context) {
            if (param != null) {
                this.deviceNo = param.deviceId;

                DidiPayData.GeoInfo geoInfo;
                if (param.locator != null) {
                    geoInfo = param.locator.getGeoInfo();
                    if (geoInfo != null) {
                        this.geoLng = geoInfo.longitude;
                        this.geoLat = geoInfo.latitude;
                    }
                }
            }

            this.clientType = SystemUtil.CLIENT_TYPE;
            // Version and network type are read from the context each time buildParams runs.
            this.appVersion = SystemUtil.getVersionName(context);
            this.phoneBrand = SystemUtil.MOBILE_TYPE;
            this.osType = SystemUtil.OS_VERSION;
            this.netType = SystemUtil.getNetWorkType(context);
        }

        private String toJson2() {
            return new Gson().toJson(this);
        }
    }
}
