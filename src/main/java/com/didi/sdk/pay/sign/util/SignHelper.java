/*
 * Supports WeChat-based payment signing. It checks whether WeChat is installed and recent enough,
 * sends the sign URL to WeChat as an OpenWebview request, opens the agreement pages in the in-app
 * browser, and launches a download link. The instance methods use the Context and IWXAPI passed to
 * the constructor, while the static helpers take a Context on each call.
 */
package com.didi.sdk.pay.sign.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.didi.hotpatch.Hack;
import com.didi.sdk.pay.sign.model.SignResult;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.view.browser.BrowserUtil;
import com.didi.sdk.payment.wxapi.WXPayHelper;
import com.didi.sdk.util.TextUtil;
import com.tencent.mm.sdk.modelbiz.OpenWebview;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.List;

public class SignHelper {
    /**
     * These are the status codes for checkWxSupport_NewSDK, which returns only the other three.
     */
    public static final int WEIXIN_NOT_SUPPORT = 0;
    public static final int WEIXIN_INSTALLED = 1;
    public static final int WEIXIN_NOT_INSTALLED = -1;
    public static final int WEIXIN_VENSION_TOO_LOW = -2;
    Context context;
    IWXAPI wxApi;

    public SignHelper(Context context, IWXAPI api) {
        this.context = context;
        wxApi = api;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
    /**
     * The result starts as installed and becomes not-installed when the API reports no app. When a
     * version name is found and WXPayHelper.compareVersion ranks it below 6.2, the result is
     * too-low instead. If the version cannot be read, the null name still counts as installed.
     */
    public int checkWxSupport_NewSDK() {
        int flag = WEIXIN_INSTALLED;
        if(!wxApi.isWXAppInstalled()) {
            flag = WEIXIN_NOT_INSTALLED;
        } else {
            String packageName = "com.tencent.mm";
            String versionName = getPackageVersionName(context, packageName);
            if(!TextUtil.isEmpty(versionName) && WXPayHelper.compareVersion(versionName, "6.2") < 0) {
                flag = WEIXIN_VENSION_TOO_LOW;
            }
        }
        return flag;
    }

    public void sendWXSignRequest_NewSDK(SignResult result) {
        // 将该app注册到微信
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");

        // The WeChat request carries only the sign URL from the SignResult. It is sent through the
        // API registered just above.
        OpenWebview.Req req = new OpenWebview.Req();
        req.url = result.signUrl;
        wxApi.sendReq(req);
    }

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * Returns null when the package lookup throws, for example when the package is absent, or when
     * it yields no info. The exception is printed rather than rethrown.
     */
    private String getPackageVersionName(Context mContext, String packageName){
        String versionName = null;
        PackageManager pm = mContext.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SERVICES);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * These URLs are public, static and non-final, so any caller can reassign them before the
     * redirect methods read them.
     */
    public static String CAR_WXAGENT_AGREEMENT_URL = "http://agreement.example/webapp/pages/weixin-pay-agreement.html";
    public static String CAR_ALIPAYAGENT_AGREEMENT_URL = "http://static.example/static/tms/alipay-rule.html";
    /**
     * Opens the agreement page in the in-app browser, titled with a localized string resource.
     */
    public static void redirectToWxagentAgreement(Context mContext) {
        BrowserUtil.startWxAgentAgreementWebActivity(mContext, mContext.getResources().getString(
            R.string.one_payment_car_pay_nopwd), CAR_WXAGENT_AGREEMENT_URL);
    }

    public static void redirectToAlipayAgentAgreement(Context mContext) {
        BrowserUtil.startAliAgentAgreementWebActivity(mContext, mContext.getResources().getString(
                R.string.one_payment_str_alipay_free_pay), CAR_ALIPAYAGENT_AGREEMENT_URL);
    }

    /**
     * Opens the URL with an ACTION_VIEW intent. If the stock Android browser activity is among the
     * activities that resolve it, the intent is pinned to that activity; otherwise the system
     * picks the handler.
     */
    public static void jumpToDownLoad(Context cxt,String downloadUrl){
        Uri uri = Uri.parse(downloadUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        List<ResolveInfo> list = cxt.getPackageManager().queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
        // Despite its name, this flag is true when at least one activity resolves the intent.
        boolean isEmpty = list.size() > 0;
        if (isEmpty) {
            ResolveInfo info;
            for (int i = 0; i < list.size(); i++) {
                info = list.get(i);
                if ("com.android.browser".equals(info.activityInfo.packageName) && "com.android.browser.BrowserActivity".equals(info.activityInfo.name)) {
                    intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                    break;
                }
            }
        }
        // The intent is started in every case. If no activity resolves it, Android throws
        // ActivityNotFoundException.
        cxt.startActivity(intent);
    }
}
