/*
 * Bridge function that starts a unified-pay screen and reports its outcome to the page later.
 * execute copies sign, sign_type and biz_content into a JSON string with camel-cased keys, puts it
 * in an Intent, and starts that Intent for result with ONE_UNIPAY_REQUEST_CODE. The host must
 * forward its activity result to handleActivityResult. That method turns the returned code and
 * message into JSON and applies the JS callback.
 */
package com.didi.sdk.webview.jsbridge.functions;

import android.content.Intent;
import android.os.Bundle;

import com.didi.hotpatch.Hack;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class FuncUnipay extends JavascriptBridge.Function {
    public static String TAG = "FuncUniPay";
    /**
     * Request code that links the started payment screen to handleActivityResult, which ignores
     * any other code.
     */
    public static final int ONE_UNIPAY_REQUEST_CODE = 10004;

    private WebActivity activity;
    private JavascriptBridge bridge;
    private Logger logger;

    public FuncUnipay(WebActivity activity, JavascriptBridge bridge){
        this.activity = activity;
        this.bridge = bridge;
        logger = LoggerFactory.getLogger(TAG);
        // execute returns no result; the outcome goes through getJsCallback() once the payment
        // screen returns.
        setAutoCallbackJs(false);
        // Never runs; only references Hack.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public JSONObject execute(JSONObject params) {

        try {
            // getString throws if any of the three fields is missing, and then the screen is not
            // started and the error is only logged.
            String sign = params.getString("sign");
            String signType = params.getString("sign_type");
            String bizContent = params.getString("biz_content");

            JSONObject mparams = new JSONObject();
            mparams.put("sign", sign);
            mparams.put("signType", signType);
            mparams.put("bizContent", bizContent);

            Intent intent = new Intent();
            intent.setAction("com.didi.unifiedPay.entrance");
            Bundle bundle = new Bundle();
            // The whole JSON is stored as a String under uni_pay_param.
            bundle.putSerializable("uni_pay_param", mparams.toString());
            intent.putExtras(bundle);

            activity.startActivityForResult(intent, ONE_UNIPAY_REQUEST_CODE);
        } catch (JSONException e) {
            logger.error(TAG, e.toString());
        }

        return null;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ONE_UNIPAY_REQUEST_CODE) {
            JSONObject result = new JSONObject();
            if (data != null) {
                // A missing code extra defaults to 0.
                int code = data.getIntExtra("code", 0);
                String message = data.getStringExtra("message");
                try {
                    result.put("code", code);
                    result.put("message", message);
                } catch (JSONException e) {
                    logger.error(TAG, e.getMessage());
                }
            } else {
                // When no result Intent comes back, the page receives code 0 and an empty message.
                try {
                    result.put("code", 0);
                    result.put("message", "");
                } catch (JSONException e) {
                    logger.error(TAG, e.getMessage());
                }
            }

            getJsCallback().apply(result);
        }
    }
}
