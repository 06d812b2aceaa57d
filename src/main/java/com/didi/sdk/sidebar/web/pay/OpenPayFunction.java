/*
 * Serves a web page's JavaScript request to pay with WeChat. execute reads the pay fields from the
 * incoming JSON, fills a CarPayParams.WXParams and passes it to JSPayHelper.sendPayByWx together
 * with the callback given at construction. Every path returns null, so the outcome reaches the app
 * only through that callback.
 */
package com.didi.sdk.sidebar.web.pay;

import android.content.Context;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.Constant;
import com.didi.sdk.log.Logger;
import com.didi.sdk.sidebar.web.model.CarPayParams;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONObject;

public class OpenPayFunction extends JavascriptBridge.Function {

    private Context context;
    private JSPayHelper payHelper;
    private OnPayResultInterface resultCallback;

    public OpenPayFunction(final Context context,
                           final JSPayHelper payHelper,
                           final OnPayResultInterface resultCallback) {
        this.context = context;
        this.payHelper = payHelper;
        this.resultCallback = resultCallback;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public JSONObject execute(JSONObject jsonObject) {
        Logger.d("addJsPayByWX execute jsonObject=" + jsonObject);
        // A null request is only logged, and no payment is started.
        if (jsonObject == null) {
            Logger.e("addJsPayByWX jsonObject=" + jsonObject);
        }  else {
            // Without a callback no payment is started either.
            if (resultCallback != null){
                CarPayParams.WXParams wxparams = new CarPayParams.WXParams();
                // A missing or empty appid falls back to Constant.WEIXIN_CAR_APP_ID. optString
                // returns an empty string for an absent key, so the other fields become empty
                // rather than null.
                wxparams.appId = TextUtils.isEmpty(jsonObject.optString("appid")) ? Constant.WEIXIN_CAR_APP_ID : jsonObject.optString("appid");
                wxparams.partnerId = jsonObject.optString("partnerid");
                wxparams.prepayId = jsonObject.optString("prepayid");
                wxparams.nonceStr = jsonObject.optString("noncestr");
                wxparams.timeStamp = jsonObject.optString("timestamp");
                wxparams.packageValue = jsonObject.optString("package");
                wxparams.sign = jsonObject.optString("sign");
                
                payHelper.sendPayByWx(context, wxparams, resultCallback);
            }
        }

        return null;
	}
}
