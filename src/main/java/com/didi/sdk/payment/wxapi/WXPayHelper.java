/*
 * Wraps the WeChat SDK for payment, on two static API objects built on first use: one for
 * payments, registered with the app id the caller passes, and one for the no-password flow,
 * registered with a fixed app id. isSupport and isSupportNoPassword check that WeChat is
 * installed, supports the API and has at least a minimum version, which is read from the package
 * manager and compared numerically. pay turns a parameter map into a PayReq and sends it, and the
 * result flag records a send that did not throw.
 */
package com.didi.sdk.payment.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.didi.hotpatch.Hack;
import com.didi.sdk.payment.IPayHelper;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.UnsupportException;
import com.tencent.mm.sdk.modelbiz.OpenWebview;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * Wechat utils for payment
 */
public class WXPayHelper implements IPayHelper {

    /**
     * Shared by all instances and made only while null, so the app id of the first pay or
     * isSupport call is the one registered, and app ids passed later are ignored.
     */
    public static IWXAPI mWXApi;
    /**
     * Made by isSupportNoPassword or sendWXNoPasswordSignRequest, whichever runs first, always
     * with WEIXIN_CAR_APP_ID.
     */
    public static IWXAPI mWXApiForNoPassword;

    private static final String MIN_PAY_VERSION = "5.0";
    private static final String NO_PASSWORD_MIN_VERSION = "6.2";

    /**
     * Per instance, unlike the API objects; pay sets it only after sendReq returns without
     * throwing.
     */
    private boolean mHasResult = false;

    /**
     * Wechat app id used for the no-password API
     */
    private final String WEIXIN_CAR_APP_ID = "YOUR_WX_APP_ID";
    private static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";

    public WXPayHelper() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private void registerWXApi(Context context, String appid) {
        mWXApi = WXAPIFactory.createWXAPI(context, appid);
        mWXApi.registerApp(appid);
    }

    private void registerWXApiForNoPassword(Context context, String appid) {
        mWXApiForNoPassword = WXAPIFactory.createWXAPI(context, appid);
        mWXApiForNoPassword.registerApp(appid);
    }

    /**
     * Call wechat API to pay by params
     * @param activity The activity
     * @param params The payment parameters
     */
    @Override
    public void pay(Activity activity, HashMap<String, Object> params) {
        // A missing "appid" key does not fail here, because String.valueOf on a null Object gives
        // the text "null", which is then registered.
        if (mWXApi == null) {
            registerWXApi(activity, String.valueOf(params.get("appid")));
        }
        try {
            final PayReq req = new PayReq();
            req.appId = String.valueOf(params.get("appid"));
            req.partnerId = String.valueOf(params.get("partnerid"));
            req.prepayId = String.valueOf(params.get("prepayid"));
            req.nonceStr = String.valueOf(params.get("noncestr"));
            req.timeStamp = String.valueOf(params.get("timestamp"));
            req.packageValue = String.valueOf(params.get("package"));
            req.sign = String.valueOf(params.get("sign"));
            // Any exception from building or sending the request skips setHasResult and shows a
            // short toast with the abnormal string and the exception message.
            mWXApi.sendReq(req);
            setHasResult(true);
        } catch (Exception e) {
            Toast.makeText(activity,
                    activity.getResources().getString(R.string.abnormal) + "：" + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean hasResult() {
        return mHasResult;
    }

    @Override
    public void setHasResult(boolean hasResult) {
        mHasResult = hasResult;
    }

    /**
     * Never returns false: it returns true or throws UnsupportException. The install check runs
     * first, then API support, then the version.
     */
    @Override
    public boolean isSupport(Activity activity, String appid) throws UnsupportException {
        if (mWXApi == null) {
            registerWXApi(activity, appid);
        }
        if (!mWXApi.isWXAppInstalled()) {
            throw new UnsupportException(activity.getString(R.string.one_payment_error_wx_unsupport));
        }

        // Versions are compared part by part as numbers, e.g. "5.0.3" and "10.0" pass against "5.0", while "4.2" fails.
        if (!mWXApi.isWXAppSupportAPI()
                || compareVersion(getWXVersion(activity), MIN_PAY_VERSION) < 0) {
            throw new UnsupportException(activity.getString(R.string.one_payment_error_wx_unsupport));
        }

        return true;
    }

    /**
     * Unlike isSupport, it reports failure as false and needs version 6.2, e.g. "6.1.9" gives
     * false and "6.2" gives true.
     */
    public boolean isSupportNoPassword(Context context) {
        if (mWXApiForNoPassword == null) {
            registerWXApiForNoPassword(context, WEIXIN_CAR_APP_ID);
        }
        return mWXApiForNoPassword.isWXAppInstalled()
                && mWXApiForNoPassword.isWXAppSupportAPI()
                && compareVersion(getWXVersion(context), NO_PASSWORD_MIN_VERSION) >= 0;
    }

    /**
     * Sends an OpenWebview request for the given url without checking support first.
     */
    public void sendWXNoPasswordSignRequest(Context context, String url) {
        if (mWXApiForNoPassword == null) {
            registerWXApiForNoPassword(context, WEIXIN_CAR_APP_ID);
        }
        final OpenWebview.Req req = new OpenWebview.Req();
        req.url = url;
        mWXApiForNoPassword.sendReq(req);
    }

    /**
     * Returns -1, 0 or 1; the shorter version is padded with zero parts, so "6.2" and "6.2.0"
     * compare equal, and "6.10" beats "6.9" because 10 > 9.
     */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = versionPart(x, i);
            long q = versionPart(y, i);
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        if (i >= parts.length) {
            return 0;
        }
        // Keeps only the leading digits of a part, e.g. "3beta" gives 3, while "rc1" or an empty
        // part gives 0.
        String digits = parts[i].trim().replaceAll("\\D.*", "");
        return digits.length() == 0 ? 0 : Long.parseLong(digits);
    }

    /**
     * Returns "0" when the context is null or WeChat is not installed, and "0" compares below both
     * minimum versions.
     */
    private String getWXVersion(Context context) {
        String version = "0";
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(WECHAT_PACKAGE_NAME, 4);
                if (packageInfo != null) {
                    version = packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return version;
    }
}
