/*
 * Wallet web page plugin that connects native payment and signing commands to the page's JS
 * bridge. onCreate takes the activity and bridge from the params model and registers the sign
 * entrance, business mode, payByWX, pay_setup and bind_card handlers. The payment listeners below
 * use both the activity and the bridge, so they depend on onCreate having run. payByWX results go
 * back through the H5 method paybackWXA as errCode/errStr JSON, and pay_setup results go back as a
 * status string through the callback that WalletPaySetupFunction keeps. A bind_card callback is
 * answered on the next onResume, and a matching activity result reloads the page.
 */
package com.didi.sdk.sidebar.web;

import android.content.Context;
import android.content.Intent;

import com.didi.passenger.sdk.R;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.log.Logger;
import com.didi.sdk.pay.IPaymentComponent;
import com.didi.sdk.sidebar.manager.SideWebPageManager;
import com.didi.sdk.sidebar.web.function.AsyncFunction;
import com.didi.sdk.sidebar.web.function.wallet.BusinessProcessFunction;
import com.didi.sdk.sidebar.web.function.wallet.SignEntranceFunction;
import com.didi.sdk.sidebar.web.function.wallet.WalletPaySetupFunction;
import com.didi.sdk.sidebar.web.pay.JSPayHelper;
import com.didi.sdk.sidebar.web.pay.OnPayResultInterface;
import com.didi.sdk.sidebar.web.pay.OpenPayFunction;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.WxPayUtil;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;
import com.didi.sdk.webview.jsbridge.JsCallbackWraper;
import com.didi.sdk.webview.plugin.BaseWebPlugin;
import com.didi.sdk.webview.plugin.annotation.WebConfig;
import com.didi.sdk.webview.plugin.model.WebActivityParamsModel;

import org.json.JSONException;
import org.json.JSONObject;

@WebConfig(topic = "com.didi.sdk.sidebar.web.WalletWebPlugin")
public class WalletWebPlugin extends BaseWebPlugin {
    public static final String CMD_SIGN_ENTRANCE = "ONEOpenPaymentVC";

    public static final String CMD_O2O_BUSINESS_MODE = "o2o_business_mode";
    private WebActivity activity;
    private JavascriptBridge jsBridge;
    /**
     * Status codes that notifyPayStatus sends to the pay_setup callback: "0" for success, "1" for
     * failure, "2" for cancel.
     */
    private final String PAY_STATUS_SUCCESS = "0";
    private final String PAY_STATUS_FAIL = "1";
    private final String PAY_STATUS_CANCEL = "2";
    //微信支付相关
    private JSPayHelper payHelper;
    private WalletPaySetupFunction paySetupFunction;


    /**
     * Listener for payByWX. Success, cancel and failure each show a toast and call the H5 method
     * paybackWXA with errCode 0 for success, 2 for cancel, or the error number and message
     * received for failure. A missing or outdated app only shows a dialog and sends nothing to the
     * page.
     */
    private OnPayResultInterface wxPayResultListener = new OnPayResultInterface() {
        @Override
        public void onPaySeccuess() {
            Logger.t(getClass().getName()).d("PAY---->SUCCESS");
            ToastHelper.showShortInfo(activity, R.string.pay_success);

            JSONObject data = new JSONObject();
            // If building the JSON throws, the exception is only printed and paybackWXA is not
            // called.
            try {
                data.put("errCode", 0);
                data.put("errStr", activity.getString(R.string.pay_result_success));

                jsBridge.callH5Method("paybackWXA", data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPayCancel() {
            ToastHelper.showShortInfo(activity, R.string.pay_cancel);

            JSONObject data = new JSONObject();
            try {
                data.put("errCode", 2);
                data.put("errStr", activity.getString(R.string.user_cancel_pay));

                jsBridge.callH5Method("paybackWXA", data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPayUnStall() {
            // Dialog with a confirm button; the page gets no callback for this outcome, and the
            // same holds for onLowPayVersion.
            showErrorDialog(activity, ResourcesHelper.getString(activity,R.string.chuxing_pay_uninstall_or_lowversion_tip), ResourcesHelper.getString(activity,R.string.confirm));
        }

        @Override
        public void onLowPayVersion() {
            showErrorDialog(activity, ResourcesHelper.getString(activity,R.string.chuxing_pay_uninstall_or_lowversion_tip), ResourcesHelper.getString(activity,R.string.confirm));
        }

        @Override
        public void onPayFail(int errorNo, String errmsg) {
            Logger.t(getClass().getName()).d("PAY---->onFail:" + errmsg);
            ToastHelper.showShortInfo(activity, R.string.pay_fail);

            JSONObject data = new JSONObject();
            try {
                data.put("errCode", errorNo);
                data.put("errStr", errmsg);

                jsBridge.callH5Method("paybackWXA", data.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Listener for pay_setup. It maps success, failure and cancel to the PAY_STATUS codes through
     * notifyPayStatus and adds a toast only for cancel. A missing or outdated app shows a dialog
     * with an acknowledge button and sends no status.
     */
    private OnPayResultInterface paySetupResultListener = new OnPayResultInterface() {
        @Override
        public void onPaySeccuess() {
            Logger.t("WalletWebPlugin").d("onPaySeccuess");
            notifyPayStatus(PAY_STATUS_SUCCESS);
        }

        @Override
        public void onPayCancel() {
            Logger.t("WalletWebPlugin").d("onPayCancel");
            ToastHelper.showShortInfo(activity, ResourcesHelper.getString(activity,R.string.chuxingcard_pay_cancel));
            notifyPayStatus(PAY_STATUS_CANCEL);
        }

        @Override
        public void onPayUnStall() {
            showErrorDialog(activity, ResourcesHelper.getString(activity,R.string.chuxing_pay_uninstall_or_lowversion_tip), ResourcesHelper.getString(activity,R.string.me_known));
        }

        @Override
        public void onLowPayVersion() {
            showErrorDialog(activity, ResourcesHelper.getString(activity,R.string.chuxing_pay_uninstall_or_lowversion_tip), ResourcesHelper.getString(activity,R.string.me_known));
        }

        @Override
        public void onPayFail(int errorNo, String errmsg) {
            Logger.t("WalletWebPlugin").d("onpayFail errno:" + errorNo + " errmsg:" + errmsg);
            notifyPayStatus(PAY_STATUS_FAIL);
        }
    };

    /**
     * Opens the wallet page in the default web activity with caching off and base parameters
     * posted, and injects this plugin under its class name so the page's bridge receives the
     * wallet commands.
     */
    public static void moveToTravelWalletActivity(Context context, String url) {
        WebViewModel model = new WebViewModel();
        model.isSupportCache = false;
        model.title = context.getString(R.string.wallet_title);
        model.isPostBaseParams = true;
        model.url = url;
        model.injectWebPlugin("com.didi.sdk.sidebar.web.WalletWebPlugin", WalletWebPlugin.class.getName());
        SideWebPageManager.getInstance().openDefaultWebActivity(context, model);
    }


    /**
     * With a bridge present, addOpenPayFunction runs before addPaySetupFunctions so the
     * JSPayHelper already exists when pay_setup receives it; payByWX and pay_setup then share one
     * helper.
     */
    @Override
    public void onCreate(WebActivityParamsModel model) {
        super.onCreate(model);
        activity = model.getActivity();
        jsBridge = model.getJsBridge();

        addBusinessProcessFunction();
        addSignEntranceFunction();
        addOpenPayFunction();
        addPaySetupFunctions();
    }

    private void addSignEntranceFunction() {
        if (jsBridge != null) {
            jsBridge.addFunction(CMD_SIGN_ENTRANCE, new SignEntranceFunction(activity, jsBridge));
        }
    }

    private void addBusinessProcessFunction() {
        if (jsBridge != null) {
            jsBridge.addFunction(CMD_O2O_BUSINESS_MODE, new BusinessProcessFunction(activity, jsBridge));
        }
    }

    private void addOpenPayFunction() {
        if (jsBridge != null) {
            // The helper is created lazily and kept, so a repeated call reuses the same instance.
            if (payHelper == null) {
                payHelper = new JSPayHelper();
            }
            jsBridge.addFunction("payByWX", new OpenPayFunction(activity, payHelper, wxPayResultListener));
        }
    }

    private void addPaySetupFunctions() {
        // Kept in a field because notifyPayStatus later reads the JS callback this function
        // stores.
        paySetupFunction = new WalletPaySetupFunction(activity, payHelper, paySetupResultListener);
        jsBridge.addFunction("pay_setup", paySetupFunction);
        jsBridge.addFunction("bind_card", new AsyncFunction() {
            @Override
            public void execute(JSONObject args, JsCallbackWraper jsCallback) {
                // The callback is stored before the check and not answered here; onResume applies
                // it. The log lines below only report whether the page passed a callback.
                bindCardCallback = jsCallback;
                WxPayUtil.weixinPayCheck(activity);
                if (bindCardCallback == null) {
                    Logger.t("WalletWebPlugin").d("JsBindCardCallback is null");
                } else {
                    Logger.t("WalletWebPlugin").d("JsBindCardCallback is not null");
                }
            }
        });
    }

    /**
     * Sends {"status": payStatus} to the callback held by WalletPaySetupFunction, and drops the
     * status when no callback is held. Example: a cancel from paySetupResultListener produces
     * {"status":"2"}.
     */
    private void notifyPayStatus(String payStatus) {
        JSONObject data = new JSONObject();
        try {
            data.put("status", payStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (paySetupFunction != null && paySetupFunction.getJsPayCallback() != null) {
            paySetupFunction.getJsPayCallback().apply(data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pending bind_card callback, set by the bind_card handler and cleared after its single use in
     * onResume.
     */
    private JsCallbackWraper bindCardCallback;

    @Override
    public void onResume() {
        super.onResume();
        // Applied with no data and set to null at once, so only the first resume after bind_card
        // answers the page and later resumes do nothing.
        if (bindCardCallback != null) {
            Logger.t("WalletWebPlugin").d("jdoe mJsBindCardCallback apply");
            bindCardCallback.apply(null);
            bindCardCallback = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IPaymentComponent iPaymentComponent = ComponentLoadUtil.getComponent(IPaymentComponent.class);
        // Acts only when the payment component is loaded, the request code is 101 and the result
        // code equals the component's sign request code; any other result leaves the page
        // unchanged.
        if (iPaymentComponent != null && requestCode == 101) {
            if (resultCode == iPaymentComponent.getSignRequestCode()) {
                // History is cleared before the reload, so back navigation cannot return to
                // earlier entries.
                activity.getWebView().clearHistory();
                activity.getWebView().reload();
            }
        }
    }

}
