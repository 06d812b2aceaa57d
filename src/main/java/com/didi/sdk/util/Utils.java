/*
 * Small app and device helpers that check for a null context or argument and return "", false or
 * an empty pair instead of failing. isFastDoubleClick is the only one with state: it keeps the
 * time of its previous call in lastClickTime, shared by every caller, so taps anywhere in the app
 * debounce each other.
 */
package com.didi.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;

/**
 * App and device helpers.
 */
public final class Utils {
    /** Taps closer together than this count as one. */
    static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Elapsed-realtime milliseconds of the latest isFastDoubleClick call; it stays 0 until the
     * first call, which therefore never counts as a double click.
     */
    private static long lastClickTime;

    private Utils() {
    }

    /** The app's version name, "" when unknown. */
    public static String getCurrentVersion(Context context) {
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** True when called again within FAST_CLICK_INTERVAL of the last call. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long last = lastClickTime;
        // The time is stored on every call, so each tap is measured against the one just before
        // it: taps at 1000, 1300 and 1900 ms give false, true, false. A negative gap never counts
        // as a double click.
        lastClickTime = now;
        return last != 0 && now - last >= 0 && now - last < FAST_CLICK_INTERVAL;
    }

    /** The external storage root, ending with a separator. */
    public static String getSDCardPath() {
        File dir = Environment.getExternalStorageDirectory();
        String path = dir == null ? "" : dir.getAbsolutePath();
        // A trailing separator is added only when missing, so "/storage/emulated/0" becomes
        // "/storage/emulated/0/"; with no storage directory the result is "/".
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    public static boolean isNetworkConnected(Context context) {
        return NetUtil.isAvailable(context);
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** {carrier name, network type}: the type is "WIFI", "MOBILE", ... or "" without network. */
    public static String[] getNetWorkType(Context context) {
        String[] result = {"", ""};
        if (context == null) {
            return result;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The carrier name is filled in even when no network is connected.
            if (tm != null && tm.getNetworkOperatorName() != null) {
                result[0] = tm.getNetworkOperatorName();
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // A network other than Wi-Fi is reported by the platform's type name, such as
                // "MOBILE"; after a failure, whatever was filled in so far is returned.
                result[1] = info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
            }
        } catch (RuntimeException e) {
            return result;
        }
        return result;
    }

    /** Opens the system installer for the apk file. */
    public static void installApk(Context context, String apkPath) {
        if (context == null || TextUtil.isEmpty(apkPath)) {
            return;
        }
        File apk = new File(apkPath);
        if (!apk.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // The activity may be started from a context that is not an activity, which requires a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The MD5 (hex) of the package's first signing certificate, "" when not installed. */
    @SuppressWarnings("deprecation")
    public static String getSign(Context context, String packageName) {
        if (context == null || TextUtil.isEmpty(packageName)) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // Only the first signing certificate is digested; its 16 MD5 bytes become 32
            // lower-case hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The channel of the analytics reports: the distribution channel. */
    public static String getTDChannel(Context context) {
        return context == null ? "" : ChannelUtil.getChannel(context);
    }

    /** True when the top activity of the app's task is of that class. */
    @SuppressWarnings("deprecation")
    public static boolean getTopActivity(Context context, Class<?> activityClass) {
        if (context == null || activityClass == null) {
            return false;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the frontmost task is requested, and its top activity's class name is compared
            // with the given class.
            List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(1);
            if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
                return false;
            }
            return activityClass.getName().equals(tasks.get(0).topActivity.getClassName());
        } catch (RuntimeException e) {
            return false;
        }
    }
}
