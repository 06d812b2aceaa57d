/*
 * Static helpers that read device and app details from Android: OS version and type, device ID,
 * and the app's own version name and code. Each falls back to a default instead of throwing when
 * the context is null or a lookup fails. md5 turns a string into lowercase hex, and generateKey
 * feeds it the device ID plus several build fields to derive a per-device key.
 */
package com.didichuxing.apollo.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.didi.hotpatch.Hack;
import com.didichuxing.apollo.sdk.log.LogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    public Utils() {
        // Never runs; keeps a reference to Hack for the hot-patch tooling
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE == null ? "unknown" : Build.VERSION.RELEASE;
    }

    public static String getOsType() {
        return "android";
    }

    public static String getIMEI(Context mContext) {
        if (mContext == null) {
            return "";
        } else {
            // A null manager or any Throwable from getDeviceId, such as one caused by a missing
            // permission, yields an empty string.
            TelephonyManager mTelephonyMgr = (TelephonyManager) mContext.getSystemService("phone");
            if (mTelephonyMgr != null) {
                try {
                    return mTelephonyMgr.getDeviceId();
                } catch (Throwable error) {
                    LogUtils.e("getIMEI: " + (error == null ? "" : error.getMessage()));
                    return "";
                }
            } else {
                return "";
            }
        }
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        } else {
            String packageName = context.getPackageName();
            String versionName = "";

            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pkgInfo = pm.getPackageInfo(packageName, 16384);
                versionName = pkgInfo.versionName;
            } catch (Exception ignored) {
            }

            return versionName;
        }
    }

    public static int getVersionCode(Context context) {
        if (context == null) {
            // 1 is the fallback both for a null context and for a failed package lookup.
            return 1;
        } else {
            String packageName = context.getPackageName();
            int versionCode = 1;

            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pkgInfo = pm.getPackageInfo(packageName, 16384);
                versionCode = pkgInfo.versionCode;
            } catch (Exception ignored) {
            }

            return versionCode;
        }
    }

    public static String md5(String string) {
        try {
            MessageDigest e = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, and a null argument throws
            // NullPointerException because only NoSuchAlgorithmException is caught.
            e.update(string.getBytes());
            byte[] m = e.digest();
            StringBuffer buf = new StringBuffer();

            for(int offset = 0; offset < m.length; ++offset) {
                // Masking with 255 makes each signed byte non-negative before formatting, so -1
                // becomes ff and 10 becomes 0a; the 16 digest bytes give 32 hex characters.
                buf.append(String.format("%02x", 255 & m[offset]));
            }

            return buf.toString();
        } catch (NoSuchAlgorithmException noSuchAlgorithm) {
            noSuchAlgorithm.printStackTrace();
            return "";
        }
    }

    public static String generateKey(Context context) {
        // Null build fields become empty strings, so the concatenation never contains the text
        // null. When the device ID is unavailable it is empty, and the key then depends only on
        // the build fields.
        String uKey = md5(getIMEI(context) + (Build.FINGERPRINT == null?"":Build.FINGERPRINT) + (Build.DISPLAY == null?"":Build.DISPLAY) + (Build.HARDWARE == null?"":Build.HARDWARE) + (Build.BOARD == null?"":Build.BOARD));
        LogUtils.d("uKey: " + uKey);
        return uKey;
    }
}
