/*
 * Bridges payment requests from the hosted H5 page to an IPayProxy component that is loaded on
 * first use, and routes results back to the page. Payments chosen by type, and authorization
 * requests, go to the proxy together with the page's callback. The unified-pay and onePay flows
 * instead start an activity for result and keep state in the module (uniPayCallback,
 * callbackName), so that handleOpenUniPayResult or handleOnePayResult can reply later when given
 * the request code from the host's activity result. Proxy-backed methods do nothing when the proxy
 * cannot be loaded, and onePay results reach the page by loading a javascript: URL into the
 * container's web view.
 */
package com.didi.sdk.fusionbridge.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.map.Location;
import com.didi.sdk.pay.IPayProxy;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.webview.model.AuthResult;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 支付接口 import 这个类以后要调用  handleOnePayResult
 */
public class PayModule extends BaseHybridModule {
    public static final String TYPE_ALIPAY = "ali";
    public static final String TYPE_WEIXIN = "weixin";
    // onePay请求码
    public static final int ONE_PAY_REQUEST_CODE = 10003;
    /**
     * Differs from ONE_PAY_REQUEST_CODE, so each result handler reacts only to its own activity
     * result.
     */
    public static final int ONE_UNIPAY_REQUEST_CODE = 10004;

    private Activity activity;   // 容器Activity
    private FusionWebView webView; // 容器FusionWebView
    /**
     * Holds only the latest openUniPay callback; a later call replaces it, and
     * handleOpenUniPayResult does not clear it after using it.
     */
    private CallbackFunction uniPayCallback;

    /**
     * Null until ensurePayProxy finds the component; if the lookup returns null it stays null and
     * is looked up again on the next call.
     */
    private IPayProxy payProxy;

    private Logger logger = LoggerFactory.getLogger(PayModule.class);

    public PayModule(HybridableContainer container) {
        super(container);
        activity = container.getActivity();
        webView = container.getWebView();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    // H5调用该接口，Native需要根据参数进行对应的支付。
    @JsInterface(value = "commonPay")
    public void commonPay(JSONObject data, CallbackFunction function) {

        // A missing type or pay_params throws JSONException, which is only logged, so the page's
        // callback is never invoked; an unrecognised type likewise does nothing.
        try {
            String type = data.getString("type");
            JSONObject payParams = data.getJSONObject("pay_params");

            if (TYPE_WEIXIN.equals(type)) {
                payByWX(payParams, function);
            } else if (TYPE_ALIPAY.equals(type)) {
                payByAli(payParams, function);
            }
        } catch (JSONException e) {
            logger.error("err:" + e.getMessage());
        }

    }

    @JsInterface(value = "payByWX")
    public void payByWX(JSONObject data, CallbackFunction function) {
        ensurePayProxy();
        if (payProxy != null) {
            payProxy.payByWechat(activity, data, function);
        }
    }

    @JsInterface(value = "payByAli")
    public void payByAli(JSONObject data, CallbackFunction function) {
        ensurePayProxy();
        if (payProxy != null) {
            payProxy.payByAlipay(activity, data, function);
        }
    }

    @JsInterface(value = "openUniPay")
    public void openUniPay(JSONObject data, CallbackFunction function) {
        if (data != null) {
            try {
                // Stored before the keys are read, so a request with a missing key still replaces
                // the previous callback even though no activity starts.
                this.uniPayCallback = function;
                // getString throws when sign, sign_type or biz_content is absent; the exception is
                // printed and the method returns without replying to the page.
                String sign = data.getString("sign");
                String signType = data.getString("sign_type");
                String bizContent = data.getString("biz_content");

                // Renames the page's snake_case keys to camelCase, e.g. sign_type becomes
                // signType, and the whole object travels as one JSON string under uni_pay_param.
                JSONObject methodParameters = new JSONObject();
                methodParameters.put("sign", sign);
                methodParameters.put("signType", signType);
                methodParameters.put("bizContent", bizContent);

                Intent intent = new Intent();
                intent.setAction("com.didi.unifiedPay.entrance");

                Bundle paramsBundle = new Bundle();
                paramsBundle.putSerializable("uni_pay_param", methodParameters.toString());
                intent.putExtras(paramsBundle);
                activity.startActivityForResult(intent, ONE_UNIPAY_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void handleOpenUniPayResult(int requestCode, Intent data) {
        try {
            // Any other request code is ignored, so this can be called for every activity result.
            if (requestCode == ONE_UNIPAY_REQUEST_CODE) {
                JSONObject result = new JSONObject();
                if (data != null) {
                    // A result without a code extra reports 0; a null Intent reports code 0 and an
                    // empty message.
                    int code = data.getIntExtra("code", 0);
                    String message = data.getStringExtra("message");
                    result.put("code", code);
                    result.put("message", message);
                } else {
                    result.put("code", 0);
                    result.put("message", "");
                }
                if (uniPayCallback != null) {
                    uniPayCallback.onCallBack(result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JsInterface(value = "onePay")
    public void payByonePay(JSONObject data, CallbackFunction function) {
        ensurePayProxy();
        if (null != data && payProxy != null) {
            // Builds the order description from orderId, productLine and version; missing ints
            // become 0, so {"orderId":"A1"} yields {"orderId":"A1","productLine":0,"version":0}.
            JSONStringer tone = new JSONStringer();
            try {
                tone.object();
                tone.key("orderId").value(data.optString("orderId", ""));
                tone.key("productLine").value(data.optInt("productLine"));
                tone.key("version").value(data.optInt("version"));
                tone.endObject();
            } catch (Exception e) {
                Log.e("tone-web", "----->tone-onepay-params error:" + e.getMessage());
            }

            // Remembered for handleOnePayResult; a later onePay call overwrites it.
            callbackName = data.optString("callback", "");

            DIDILocation didiLocation = Location.getLastKnownLocation(activity);
            String token = data.optString("token", "");
            String toneStr = tone.toString();
            String deviceNum = SystemUtil.getIMEI();
            // Both coordinates stay empty strings when there is no last known location.
            String longitude = "";
            String latitude = "";
            if (didiLocation != null) {
                longitude = "" + didiLocation.getLongitude();
                latitude = "" + didiLocation.getLatitude();
            }
            payProxy.payByOnepay(activity, token, toneStr, deviceNum, longitude, latitude, true, true, true, ONE_PAY_REQUEST_CODE); // cashier 付款
            // This empty reply only acknowledges the launch; the payment outcome reaches the page
            // later through the function named by callback.
            if (function != null) {
                JSONObject response = new JSONObject();
                function.onCallBack(response);
            }
        }
    }

    public void handleOnePayResult(int requestCode, Intent data) {
        ensurePayProxy();
        if (ONE_PAY_REQUEST_CODE == requestCode && null != data && payProxy != null) {
            // Only the proxy interprets the returned Intent; the JSONStringer it returns becomes
            // the argument of the remembered page function.
            JSONStringer tone = payProxy.handleOnePayResult(requestCode, data);
            // If no result comes back or the stored name fails the identifier check, nothing is
            // sent to the page.
            if (tone != null && isFunctionName(callbackName)) {
                callH5Method(callbackName, tone.toString());
            }
        }
    }

    /**
     * Accepts one or more identifier segments joined by dots, each starting with a letter,
     * underscore or dollar sign, e.g. "window.onPay_1"; null, empty, or names with parentheses or
     * spaces fail.
     */
    private static boolean isFunctionName(String name) {
        return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
    }

    private String callbackName;

    /**
     * Runs a page function by loading a javascript: URL; a null jsonPara gives
     * "javascript:name()", otherwise the text is inserted verbatim as the argument, e.g.
     * "javascript:onPay({"code":0})".
     */
    public void callH5Method(String methodName, String jsonPara) {
        String url = null;
        if (webView != null) {
            if (jsonPara == null) {
                url = "javascript:" + methodName + "()";
            } else {
                url = "javascript:" + methodName + "(" + jsonPara + ")";
            }
            logger.debug(url);
            webView.loadUrl(url);
        } else {
            logger.error("webView is null when callH5Method methodName=" + methodName + ",json=" + jsonPara);
        }
    }

    /**
     * 统一支付-授权签约
     */
    @JsInterface(value = "commonAuthorize")
    public void commonAuthorize(JSONObject data, CallbackFunction function) {
        ensurePayProxy();
        if (payProxy != null) {
            payProxy.commonAuthorize(activity, data, function);
        }
    }

    private JSONObject buildAuthResult(AuthResult authResult, int authSuccess) {
        JSONObject apiResult = new JSONObject();
        try {
            apiResult.put("auth_back", authResult.toJson());
            apiResult.put("auth_result", authSuccess);
        } catch (JSONException e) {
            logger.error("JSONException", e);
            apiResult = new JSONObject();
        }
        return apiResult;
    }

    /**
     * Called at the start of every proxy-backed method and of handleOnePayResult, so the component
     * is looked up only when first needed.
     */
    private void ensurePayProxy() {
        if (payProxy == null) {
            payProxy = ComponentLoadUtil.getComponent(IPayProxy.class);
        }
    }
}
