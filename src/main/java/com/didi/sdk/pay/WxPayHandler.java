/*
 * Handles a web page's WeChat Pay request. payByWeChat copies the JSON fields into a WXParams.
 * startWxPay registers a completion listener with DIDIPay, checks WeChat, and then sends a PayReq.
 * The listener turns the later BaseResp into a pay_result code (0 success, 1 failure, 2 cancel)
 * plus a pay_back string, wrapped by buildResponse with errno 0. When WeChat is missing or too
 * old, a dialog is shown and the callback gets errno 1 at once. The listener is registered before
 * that check either way.
 */
package com.didi.sdk.pay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.product.br.R;
import com.didi.sdk.Constant;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.login.view.CommonDialog;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.sidebar.web.model.CarPayParams;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.WxPayUtil;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class WxPayHandler {

    private Logger logger = LoggerFactory.getLogger(AlipayJsBridge.class);

    public void payByWeChat(Context context, JSONObject jsonObject, CallbackFunction callbackFunction) {
        // A null request is logged and dropped without any callback.
        if(jsonObject == null){
            logger.error("addJsPayByWX jsonObject="+jsonObject);
            return;
        }

        CarPayParams.WXParams params = new CarPayParams.WXParams();
        String appId = jsonObject.optString("appid");
        // An absent or empty "appid" falls back to the built-in WeChat app id. The other fields
        // become "" when absent, since optString returns an empty string for missing keys.
        params.appId = TextUtils.isEmpty(appId) ? Constant.WEIXIN_CAR_APP_ID : appId;

        params.appKey = jsonObject.optString("appkey");
        params.partnerId = jsonObject.optString("partnerid");
        params.prepayId = jsonObject.optString("prepayid");
        params.nonceStr = jsonObject.optString("noncestr");
        params.timeStamp = jsonObject.optString("timestamp");
        params.packageValue = jsonObject.optString("package");
        params.sign = jsonObject.optString("sign");

        startWxPay(context, params, callbackFunction);
    }

    /**
     * The completion listener is registered before sendReq so that the response WeChat delivers
     * later can be turned into a callback.
     */
    private void startWxPay(final Context context, final CarPayParams.WXParams params, final CallbackFunction callbackFunction) {
        // 注册微信支付回调，保存listener
        DIDIPay.getInstance().registerWXPayCallback(params.appId, new DIDIPay.IWXPayCompleteListener() {
            @Override
            public void onComplete(BaseResp resp) {
                JSONObject result = new JSONObject();
                JSONObject root = new JSONObject();
                try {
                    logger.debug("onPayResponse errCode="+resp.errCode+",errMsg="+resp.errStr+",openId="+resp.openId+",transaction="+resp.transaction);
                    // wxVersion is the installed WeChat versionName, or null when it cannot be
                    // read.
                    result.put("wxVersion", getWeChatVersion(context));
                    if (resp != null) {
                        result.put("errCode", resp.errCode);
                        result.put("errStr", resp.errStr);
                        result.put("type", resp.getType());
                        result.put("returnKey", resp.transaction);

                        // pay_back is the details object serialized to a string, whereas
                        // AlipayJsBridge nests an object.
                        root.put("pay_back", result.toString());
                        // 0（成功），1（失败），2（用户取消）
                        switch(resp.errCode){
                            // ERR_USER_CANCEL maps to 2 and ERR_OK to 0; ERR_COMM and every other
                            // code map to 1.
                            case BaseResp.ErrCode.ERR_USER_CANCEL:
                                root.put("pay_result", 2);
                                break;
                            case BaseResp.ErrCode.ERR_COMM:
                                root.put("pay_result", 1);
                                break;
                            case BaseResp.ErrCode.ERR_OK:
                                root.put("pay_result", 0);
                                break;
                            default:
                                root.put("pay_result", 1);
                        }
                    }
                } catch (JSONException e) {
                    logger.error("onPayResponse err:"+e.getMessage());
                }
                // errno is 0 even when a put failed, so the page may receive only some of the
                // fields.
                root = buildResponse(0, root);
                if (callbackFunction != null) {
                    callbackFunction.onCallBack(root);
                }
            }
        });

        IWXAPI api = WXAPIFactory.createWXAPI(context, params.appId);
        api.registerApp(params.appId);
        if(api.isWXAppInstalled()){
            // WeChat too old: the reply is errno 1 with pay_result 1 and an empty pay_back, and no
            // request is sent.
            if(!api.isWXAppSupportAPI()){
                showTipDialog(context, ResourcesHelper.getString(context, R.string.chuxing_pay_uninstall_or_lowversion_tip),
                        ResourcesHelper.getString(context, R.string.confirm));
                JSONObject json = new JSONObject();
                try {
                    json.put("pay_result", 1);
                    json.put("pay_back", "");
                } catch (JSONException e) {
                    logger.error("err:"+e.getMessage());
                }
                if(callbackFunction != null){
                    callbackFunction.onCallBack(buildResponse(1, json));
                }
            }else{
                PayReq req = new PayReq();
                req.appId = params.appId;
                req.partnerId = params.partnerId;
                req.prepayId = params.prepayId;
                req.nonceStr = params.nonceStr;
                // Unlike ThirdPartyPayHelper, this adds no "Sign=" prefix to a supplied value: an
                // empty value gives "Sign=WXPay", and "abc" stays "abc".
                req.packageValue = TextUtils.isEmpty(params.packageValue) ? "Sign=WXPay" : params.packageValue;
                req.timeStamp = params.timeStamp;
                // A sign from the page is used as given. Only when it is empty is one computed
                // locally from the ascending-key pairs, which include appkey.
                if(TextUtils.isEmpty(params.sign)) {
                    List<NameValuePair> signParams = new LinkedList<NameValuePair>();
                    signParams.add(new BasicNameValuePair("appid", params.appId));
                    signParams.add(new BasicNameValuePair("appkey", params.appKey));
                    signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
                    signParams.add(new BasicNameValuePair("package", req.packageValue));
                    signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
                    signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
                    signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

                    req.sign = WxPayUtil.genSign(signParams);
                }else{
                    req.sign = params.sign;
                }
                api.sendReq(req);
            }
        }
        else{
            // WeChat not installed: sends the same dialog and errno 1 reply as the unsupported-API
            // branch.
            showTipDialog(context, ResourcesHelper.getString(context, R.string.chuxing_pay_uninstall_or_lowversion_tip),
                    ResourcesHelper.getString(context, R.string.confirm));
            JSONObject json = new JSONObject();
            try {
                json.put("pay_result", 1);
                json.put("pay_back", "");
            } catch (JSONException e) {
                logger.error("err:"+e.getMessage());
            }
            JSONObject response = buildResponse(1, json);
            if(callbackFunction != null){
                callbackFunction.onCallBack(response);
            }
        }
    }

    /**
     * Looks up the package "com.tencent.mm" and returns null if it is not installed or the lookup
     * throws.
     */
    private String getWeChatVersion(Context context){
        PackageManager manager = context.getPackageManager();
        String wechatVersion = null;
        try{
            PackageInfo packageInfo = manager.getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
            if(packageInfo != null){
                wechatVersion = packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wechatVersion;
    }

    /**
     * One-button dialog; both callers here pass the confirm string, so the guide_i_know fallback
     * applies only to an empty label.
     */
    private void showTipDialog(Context context, String title, String buttonText) {
        DialogHelper dialogHelper = new DialogHelper(context);
        dialogHelper.setTitleContent(null, title);
        dialogHelper.setSubmitBtnText(TextUtils.isEmpty(buttonText) ? ResourcesHelper.getString(context, R
                .string.guide_i_know) : buttonText);
        dialogHelper.setButtonType(CommonDialog.ButtonType.ONE);
        dialogHelper.show();
    }

    /**
     * Builds the same envelope as AlipayJsBridge.buildResponse: errno, an empty errmsg, the result
     * object and fusion_packaged set to true.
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

}
