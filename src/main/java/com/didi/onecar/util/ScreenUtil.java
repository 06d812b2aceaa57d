package com.didi.onecar.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.payment.DidiPrepayData;
import com.didi.sdk.util.SystemUtil;

import java.util.Locale;

/**
 * Screen, device and network facts, dp conversions and time text.
 */
public class ScreenUtil {

    public static int dip2px(Context context, float dp) {
        return DisplayUtil.dipToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return DisplayUtil.dipToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtil.dipToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DisplayUtil.dipToPx(context, dp);
    }

    public static int toPixels(Activity activity, float dp) {
        return DisplayUtil.dipToPx(activity, dp);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtil.getScreenWidth(context);
    }

    public static boolean isScreenOn(Context context) {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return power != null && power.isInteractive();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Seconds as minutes and seconds, "m:ss" (e.g. 125 gives "2:05"); negative counts as 0.
     */
    public static String formatTime(int seconds) {
        int s = Math.max(seconds, 0);
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    /**
     * The SIM card's serial number, or "" when it can't be read.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIccid(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String iccid = telephony != null ? telephony.getSimSerialNumber() : null;
            return iccid != null ? iccid : "";
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The id of this device (its Android id).
     */
    public static String getSdid() {
        return SystemUtil.getAndroidID();
    }

    /**
     * The payment's product line of a business: its product id.
     */
    public static int getPayBusinessId(int productId) {
        return productId;
    }

    /**
     * Opens the payment's pre-authorization page for the charge of an order of the given product,
     * its result coming back to the host fragment with the request code.
     */
    public static void startPrepay(Fragment host, int productId, String chargePrice, int requestCode) {
        if (host == null || host.getActivity() == null) {
            return;
        }
        DidiPrepayData.Param param = new DidiPrepayData.Param();
        try {
            param.sum = chargePrice != null ? Float.parseFloat(chargePrice.trim()) : 0;
        } catch (NumberFormatException e) {
            param.sum = 0;
        }
        param.token = LoginFacade.getToken();
        param.businessId = getPayBusinessId(productId);
        Intent intent = new Intent();
        intent.setAction("com.brazil99.sdk.payment.prepay");
        intent.setPackage(host.getActivity().getPackageName());
        intent.putExtra(DidiPrepayData.PREPAY_PARAM, param);
        host.startActivityForResult(intent, requestCode);
    }
}
