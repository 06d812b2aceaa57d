/*
 * Bridges web page requests to Alipay payment and Alipay authorization, and answers through the
 * page's CallbackFunction with JSON. For payment, startAlipayPay reads the order string and checks
 * that the Alipay app is installed. payInBackground then runs the blocking PayTask on a new thread
 * and posts the parsed result to the UI thread, where onPayResponse maps it to a pay_result code.
 * For authorization, authAlipay runs AuthTask on a new thread and passes the result map to a
 * Handler bound to the calling thread, which maps it to an auth_result code. Pay replies are
 * wrapped by buildResponse; auth replies are not.
 */
package com.didi.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.didi.beatles.im.utils.ResourcesHelper;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.product.br.R;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.login.view.CommonDialog;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.sidebar.web.pay.JSPayHelper;
import com.didi.sdk.util.NetUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.webview.model.AuthResult;
import com.didi.sdk.webview.tool.WebViewUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AlipayJsBridge {

    /**
     * Message.what tag that marks the auth result map sent from the worker thread to the handler
     * in authAlipay.
     */
    private static final int AUTH_MESSAGE_WHAT = 2;

    private Logger logger = LoggerFactory.getLogger(AlipayJsBridge.class);

    /**
     * A missing "orderStr" key throws JSONException, which is only logged, so the callback is
     * never invoked in that case.
     */
    public void startAlipayPay(final Activity activity, JSONObject jsonObject, CallbackFunction callbackFunction) {
        try {
            final String orderStr = jsonObject.getString("orderStr");
            if (WebViewUtils.checkAlipayAppInstalled(activity) == true) {
                payInBackground(activity, orderStr, callbackFunction);
            }else{
                // The empty button text makes showTipDialog fall back to the guide_i_know string
                // as the button label.
                showTipDialog(activity, ResourcesHelper.getString(activity, R.string.chuxing_pay_uninstall_or_lowversion_tip), "");
                JSONObject json = new JSONObject();
                try {
                    json.put("pay_result", 1);
                    json.put("pay_back", "");
                } catch (JSONException e) {
                    logger.error("err:"+e.getMessage());
                }
                // Not-installed reply: errno 1, with pay_result 1 and an empty pay_back inside
                // result, so the page sees a failed payment.
                JSONObject response = buildResponse(1, json);
                if(callbackFunction != null){
                    callbackFunction.onCallBack(response);
                }
            }
        } catch (JSONException e) {
            logger.error("err:"+e.getMessage());
        }

    }

    /**
     * PayTask.pay blocks until Alipay returns, so it runs on its own thread, and a new thread is
     * started on every call. The result is posted to the UI thread, so onPayResponse and the
     * callback run there.
     */
    public void payInBackground(final Activity activity, final String orderStr, final CallbackFunction callbackFunction) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(orderStr,true);

                // PayResult splits the raw result string into resultStatus, result and memo, which
                // onPayResponse reads.
                final JSPayHelper.PayResult payResult = new JSPayHelper.PayResult(result);

                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPayResponse(payResult, callbackFunction);
                    }
                });
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void authAlipay(final Activity activity, JSONObject jsonObject, final CallbackFunction callbackFunction){

        // Created with the no-arg constructor, so it is bound to the Looper of the thread calling
        // authAlipay. That thread must have a Looper, and handleMessage and the callback run on
        // it.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case AUTH_MESSAGE_WHAT: {
                        JSONObject jsonObject = null;
                        @SuppressWarnings("unchecked")
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                        String resultStatus = authResult.getResultStatus();
                        // Success needs both resultStatus "9000" and resultCode "200". For
                        // example, status "9000" with code "202" falls through to failure (1).
                        if (TextUtils.equals(resultStatus, "9000") &&  TextUtils.equals(authResult.getResultCode(), "200")) { //授权成功
                            jsonObject = buildAuthResponse(authResult, 0);
                        } else if(TextUtils.equals(resultStatus, "6001")){  //取消
                            jsonObject = buildAuthResponse(authResult, 2);
                        }else{
                            jsonObject = buildAuthResponse(authResult, 1);  //失败
                        }
                        if (callbackFunction != null) {
                            callbackFunction.onCallBack(jsonObject);
                        }
                    }
                    break;
                }
            }
        };

        // Without a network the method shows a toast and returns before parsing, so the callback
        // is never invoked.
        if (!NetUtil.isAvailable(activity)) {
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // A missing "type" or "params" key is only logged, with no reply. A type of "weixin"
            // or an empty type also does nothing here. Any other value starts Alipay authorization
            // with the raw params string.
            String authType = jsonObject.getString("type");
            final String params = jsonObject.getString("params");

            // 根据授权类型选择
            if (!"weixin".equals(authType) && !"".equals(authType)) { // 支付宝
                // AuthTask.authV2 blocks until the user finishes, so it runs on a worker thread.
                // Its result map goes back to the handler in a Message tagged AUTH_MESSAGE_WHAT.
                final Runnable authRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 构造Authtask 对象
                        AuthTask authTask = new AuthTask(activity);
                        // 调用授权接口，获取授权结果
                        Map<String, String> result = authTask.authV2(params,true);

                        Log.e("AuthTask", "authV2 finished");

                        Message msg = new Message();
                        msg.what = AUTH_MESSAGE_WHAT;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };

                Thread authThread = new Thread(authRunnable);
                authThread.start();
            }
        } catch (JSONException e) {
            logger.error("JSONException", e);
        }
    }

    /**
     * Returns {auth_back: SDK result as JSON, auth_result: code}. On a JSONException it returns an
     * empty object rather than a partly filled one.
     */
    private JSONObject buildAuthResponse(AuthResult authResult, int authReuslt) {
        // auth_result  0（成功），1（失败），2（用户取消）
        // auth_back    sdk原样返回
        JSONObject json = new JSONObject();
        try {
            json.put("auth_back", authResult.toJson());
            json.put("auth_result", authReuslt);
        } catch (JSONException e) {
            logger.error("JSONException", e);
            json = new JSONObject();
        }
        return json;
    }

    /**
     * A null payResult still produces a reply with errno 0 and an empty result object. If a put
     * fails, the error is logged and the callback is skipped.
     */
    private void onPayResponse(JSPayHelper.PayResult payResult, CallbackFunction callbackFunction){
        JSONObject json = new JSONObject();
        try{
            if(payResult != null){
                JSONObject sdkResp = new JSONObject();
                sdkResp.put("result", payResult.result);
                sdkResp.put("resultStatus", payResult.resultStatus);
                sdkResp.put("memo", payResult.memo);
                json.put("pay_back", sdkResp);
                // 0（成功），1（失败），2（用户取消）
                if (TextUtils.equals(payResult.resultStatus, "9000")) {
                    json.put("pay_result", 0);
                } else if(TextUtils.equals(payResult.resultStatus, "6001")){
                    json.put("pay_result", 2);
                }else {
                    // Any status other than "9000" or "6001", such as "4000", maps to failure (1).
                    json.put("pay_result", 1);
                }
            }
            JSONObject root = buildResponse(0, json);
            if (callbackFunction != null) {
                callbackFunction.onCallBack(root);
            }
        }catch(JSONException e){
            logger.error("onPayResponse err:"+e.getMessage());
        }
    }

    /**
     * Envelope for pay replies. errno is 0 after the SDK returned and 1 when the Alipay app check
     * failed. errmsg is always empty and fusion_packaged is always true, and the payment outcome
     * itself sits in result.pay_result.
     */
    private JSONObject buildResponse(int errno, JSONObject result){
        JSONObject json = new JSONObject();
        try{
            json.put("errno", errno);
            json.put("errmsg", "");
            json.put("result", result);
            json.put("fusion_packaged", true);
        }catch(JSONException e){
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Shows a one-button dialog with the given title. An empty buttonText uses the guide_i_know
     * string as the button label.
     */
    private void showTipDialog(Context context, String title, String buttonText) {
        DialogHelper dialogHelper = new DialogHelper(context);
        dialogHelper.setTitleContent(null, title);
        dialogHelper.setSubmitBtnText(TextUtils.isEmpty(buttonText) ? ResourcesHelper.getString(context, R
                .string.guide_i_know) : buttonText);
        dialogHelper.setButtonType(CommonDialog.ButtonType.ONE);
        dialogHelper.show();
    }

}
