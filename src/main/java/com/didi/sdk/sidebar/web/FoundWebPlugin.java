/*
 * Web plugin for the discovery page that prepares the page's request and wires native services
 * into its JavaScript bridge. On create it caches the activity and bridge, appends business
 * parameters to the WebViewModel carried in the launch intent, registers six native functions when
 * a bridge is present, and subscribes to pushed business-payment events. onDestroy unsubscribes
 * again. Results from the WeChat pay function are shown as toasts or dialogs and reported back to
 * H5 through paybackWXA. A pushed payment event replaces the current page with a new web page.
 */
package com.didi.sdk.sidebar.web;

import android.content.Intent;

import com.didi.passenger.sdk.R;
import com.didi.sdk.log.Logger;
import com.didi.sdk.sidebar.util.BusinessParamsUtil;
import com.didi.sdk.sidebar.web.function.found.BusinessProcessFunction;
import com.didi.sdk.sidebar.web.function.found.BusinessShareFunction;
import com.didi.sdk.sidebar.web.function.found.EnterGameFunction;
import com.didi.sdk.sidebar.web.function.found.UpdateDidiFunction;
import com.didi.sdk.sidebar.web.pay.JSPayHelper;
import com.didi.sdk.sidebar.web.pay.OnPayResultInterface;
import com.didi.sdk.sidebar.web.pay.OpenPayFunction;
import com.didi.sdk.sidebar.web.push.FoundWebPushHelper;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastUtil;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;
import com.didi.sdk.webview.plugin.BaseWebPlugin;
import com.didi.sdk.webview.plugin.annotation.WebConfig;
import com.didi.sdk.webview.plugin.model.WebActivityParamsModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现页面点击
 * 
 */
@WebConfig(topic = "com.didi.sdk.sidebar.web.FoundWebPlugin")
public class FoundWebPlugin extends BaseWebPlugin {
    /**
     * Cached in onCreate and read later by the payment and push callbacks, which run after
     * onCreate has returned.
     */
    private WebActivity activity;
    private JavascriptBridge jsBridge;
    /**
     * Created lazily when the pay function is first registered and handed to that function.
     */
    private JSPayHelper payHelper;

    @Override
    public void onCreate(WebActivityParamsModel modelWrapper) {
        super.onCreate(modelWrapper);
        // These must be set before addBusinessParams and registerFunctions, because both read
        // them.
        activity = modelWrapper.getActivity();
        jsBridge = modelWrapper.getJsBridge();
        addBusinessParams(modelWrapper);
        registerFunctions();

        // Paired with the unregister call in onDestroy. The listener finishes this activity when a
        // payment push arrives.
        FoundWebPushHelper.getInstance().registerBusinessPaySuccessListener(businessPaySuccessListener);
    }
    
    @Override
    public void onDestroy() {
        FoundWebPushHelper.getInstance().unregisterBusinessPaySuccessListener();
        super.onDestroy();
    }

    /**
     * 给发现页面的WebView的URL或者自定义参数加上业务参数
     */
    private void addBusinessParams(WebActivityParamsModel modelWrapper) {
        Logger.d("-------->addBusinessParams");
    	// The model is read from the intent, changed, and written back under the same key at the
    	// end, so later reads of this extra see the added parameters.
    	WebViewModel model = (WebViewModel) modelWrapper.getGetIntent().getSerializableExtra("web_view_model");
    	String businessParams = BusinessParamsUtil.getBusinessParams(activity);
    	// With isPostBaseParams set, the parameters go into customparams rather than the URL. For
    	// example, "a=1" becomes businessParams + "&a=1". A value like "&a=1" gets businessParams
    	// prefixed with no extra ampersand. An empty value is replaced by businessParams alone.
    	if(model.isPostBaseParams){
    	    if(!TextUtil.isEmpty(model.customparams)){
    	        if(model.customparams.startsWith("&")){
    	            model.customparams = businessParams + model.customparams;
    	        }else{
    	            model.customparams = businessParams + "&" + model.customparams;
    	        }
    	    }else{
    	        model.customparams = businessParams;
    	    }
    	}else{
    	    if(!TextUtil.isEmpty(model.url)){
                if(model.url.endsWith("?")){
                    model.url = model.url + businessParams;
                }else{
                    if(model.url.indexOf("?") > 1){
                        if(model.url.endsWith("&")){
                            model.url = model.url + businessParams;
                        }else{
                            model.url = model.url + "&" + businessParams;
                        }
                    }else{
                        model.url = model.url + "?" + businessParams;
                    }
                }
            }
    	}
        modelWrapper.getGetIntent().putExtra("web_view_model", model);
    }

    /**
     * 注册发现页面H5调用本地的方法
     */
    private void registerFunctions() {
        // Each register method skips its work when jsBridge is null, so none of these H5 names
        // exist without a bridge.
        registerBusinessProcessFunction();
        registerBusinessShareFunction();
        // 判断是否滴滴原生APP
        registerIsDidiNativeAppFunction();
        // 微信支付
        registerPayFunction();
        registerCheckInstallFunction();
        registerUpdateDidiFunction();
    }

    private void registerUpdateDidiFunction() {
        if (jsBridge != null) {
            jsBridge.addFunction("updatedidi", new UpdateDidiFunction(activity, jsBridge));
        }
    }

    private void registerCheckInstallFunction() {
        if (jsBridge != null) {
            jsBridge.addFunction("checkInstall", new EnterGameFunction(activity, jsBridge));
        }
    }

    private void registerBusinessProcessFunction() {
        if (jsBridge != null) {
            jsBridge.addFunction("o2o_business_mode", new BusinessProcessFunction(activity, jsBridge));
        }
    }

    private void registerBusinessShareFunction() {
        if (jsBridge != null) {
            jsBridge.addFunction("goBusinessEventsShare", new BusinessShareFunction(activity, jsBridge));
        }
    }

    private void registerIsDidiNativeAppFunction() {
        if (jsBridge != null) {
            // Answers "1" from _execute and null from execute, whatever the input.
            jsBridge.addFunction("isDidiNativeApp", new JavascriptBridge.Function() {

                @Override
                public String _execute(JSONObject jsonObject) {
                    return "1";
                }

                @Override
                public JSONObject execute(JSONObject jsonObject) {
                    return null;
                }
            });
        }
    }

    private void registerPayFunction() {
        if (jsBridge != null) {
            // Reuses the same helper if registration runs again.
            if (payHelper == null) {
                payHelper = new JSPayHelper();
            }
            jsBridge.addFunction("payByWX", new OpenPayFunction(activity, payHelper, payResultListener));
        }
    }

    /**
     * Every outcome reported to H5 uses the same paybackWXA callback with a JSON string holding
     * errCode and errStr. The code is 0 for success, 2 for cancel, and the code passed to
     * onPayFail on failure. An uninstalled or outdated pay app only shows a dialog and sends
     * nothing to H5.
     */
    private OnPayResultInterface payResultListener = new OnPayResultInterface() {

        @Override
        public void onPaySeccuess() {
            Logger.t(getClass().getName()).d("PAY---->SUCCESS");
            ToastUtil.show(activity, R.string.pay_success);
            JSONObject resultObject = new JSONObject();
            try {
                resultObject.put("errCode", 0);
                resultObject.put("errStr", activity.getString(R.string.pay_result_success));
                jsBridge.callH5Method("paybackWXA", resultObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPayFail(int errorCode, String errorMsg) {
            Logger.t(getClass().getName()).d("PAY---->onFail:" + errorMsg);
            ToastUtil.show(activity, R.string.pay_fail);
            JSONObject resultObject = new JSONObject();
            try {
                resultObject.put("errCode", errorCode);
                resultObject.put("errStr", errorMsg);
                jsBridge.callH5Method("paybackWXA", resultObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPayCancel() {
            ToastUtil.show(activity, R.string.pay_cancel);
            JSONObject resultObject = new JSONObject();
            try {
                resultObject.put("errCode", 2);
                resultObject.put("errStr", activity.getString(R.string.user_cancel_pay));
                jsBridge.callH5Method("paybackWXA", resultObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPayUnStall() {
            showErrorDialog(activity,
                    ResourcesHelper.getString(activity, R.string.chuxing_pay_uninstall_or_lowversion_tip),
                    ResourcesHelper.getString(activity, R.string.confirm));

        }

        @Override
        public void onLowPayVersion() {
            showErrorDialog(activity,
                    ResourcesHelper.getString(activity, R.string.chuxing_pay_uninstall_or_lowversion_tip),
                    ResourcesHelper.getString(activity, R.string.confirm));
        }

    };

    /**
     * On a pushed business payment, builds a model whose URL is the pushed URL with the
     * taxi-pay-finished parameters appended directly, adding no separator. It sets
     * isPostBaseParams to false and opens it in a new WebActivity.
     */
    private FoundWebPushHelper.BusinessPaySuccessListener businessPaySuccessListener = new FoundWebPushHelper.BusinessPaySuccessListener() {

        @Override
        public void onBusinessPayReceived(String url) {
            Logger.d(getClass().getName(), "FoundWebPushHelper onBusinessPayReceived");
            // calculate new url;
            WebViewModel model = new WebViewModel();
            model.url = url + BusinessParamsUtil.getTaxiPayFinishedParams(FoundWebPlugin.this.activity);
            model.isPostBaseParams = false;
            Intent webintent = new Intent(activity, com.didi.sdk.webview.WebActivity.class);
            webintent.putExtra("web_view_model", model);
            activity.startActivity(webintent);
            // Finishing after startActivity means the new page replaces this one rather than
            // stacking on top of it.
            activity.finish();
        }
    };

    /**
     * Both lifecycle overrides only delegate to the base class.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onReStart() {
        super.onReStart();
    }

}
