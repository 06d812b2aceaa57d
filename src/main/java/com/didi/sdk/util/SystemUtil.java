/*
 * Gathers device, app and network facts and returns "", 0, false or null instead of throwing when
 * the system withholds a value or a lookup fails. The context-free methods first call
 * ensureContext, which falls back to the app's context, and then read the shared appContext. The
 * overloads that take a context run init first, but init keeps only the first context it is given,
 * so later contexts are ignored. The CPU serial is read from /proc/cpuinfo once and kept in
 * cpuSerial for later calls.
 */
package com.didi.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.didi.sdk.app.DIDIBaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Device, app and network facts for the request parameters. init(context) keeps the application
 * context that the calls without a context read (the app's own when init was not called). A value
 * the system does not let the app read (IMEI, IMSI, phone number, ...) is "".
 */
public final class SystemUtil {
    /**
     * Set by the first init that gets a non-null context and not replaced afterwards; null until
     * then.
     */
    private static Context appContext;
    /**
     * Cached result of getCPUSerialno, null until the first call; an empty result is cached too,
     * so a failed read is not retried.
     */
    private static String cpuSerial;

    private SystemUtil() {
    }

    public static void init(Context context) {
        // Only the first non-null context counts. The application context is preferred so the
        // static field does not keep an activity alive, and WindowUtil gets the same context at
        // that moment.
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            WindowUtil.init(appContext);
        }
    }

    /** The app's context once the app has started, when init was not called. */
    private static void ensureContext() {
        // When the application has no context yet, init does nothing and the next call tries
        // again.
        if (appContext == null) {
            init(DIDIBaseApplication.getAppContext());
        }
    }

    private static PackageInfo packageInfo() {
        ensureContext();
        if (appContext == null) {
            return null;
        }
        // Any failure of the package lookup ends as null, so callers fall back to "" or 0.
        try {
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName() {
        ensureContext();
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionName(Context context) {
        init(context);
        return getVersionName();
    }

    public static int getVersionCode() {
        ensureContext();
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /** "versionName_versionCode". */
    public static String getVersion() {
        // With versionName "2.1.0" and versionCode 35 this gives "2.1.0_35"; without package info
        // it gives "_0".
        return getVersionName() + "_" + getVersionCode();
    }

    /** The distribution channel the package was built for (see ChannelUtil). */
    public static String getChannelId() {
        ensureContext();
        return appContext == null ? "" : ChannelUtil.getChannel(appContext);
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static TelephonyManager telephony() {
        return appContext == null ? null : (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** The device id; where the system withholds it, the Android id stands in for it. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        ensureContext();
        String imei = "";
        try {
            TelephonyManager tm = telephony();
            // getDeviceId may throw when the permission is missing; that case and a null id both
            // fall through to the Android id below.
            if (tm != null && tm.getDeviceId() != null) {
                imei = tm.getDeviceId();
            }
        } catch (RuntimeException e) {
            imei = "";
        }
        return TextUtil.isEmpty(imei) ? getAndroidID() : imei;
    }

    public static String getIMEI(Context context) {
        init(context);
        return getIMEI();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI() {
        ensureContext();
        try {
            TelephonyManager tm = telephony();
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber() {
        ensureContext();
        try {
            TelephonyManager tm = telephony();
            String number = tm == null ? null : tm.getLine1Number();
            return number == null ? "" : number;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The SIM operator's name. */
    public static String getServiceProvider(Context context) {
        // Runs init rather than ensureContext, so with a null context and no earlier init,
        // telephony() returns null and the result is "".
        init(context);
        try {
            TelephonyManager tm = telephony();
            String name = tm == null ? null : tm.getSimOperatorName();
            return name == null ? "" : name;
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID() {
        ensureContext();
        if (appContext == null) {
            return "";
        }
        // The Android id comes from the secure settings rather than from telephony, so it needs no
        // phone permission; it is the fallback for getIMEI and getUtDid.
        String id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The "Serial" line of /proc/cpuinfo, "" when the kernel shows none. */
    public static synchronized String getCPUSerialno() {
        // Calls are synchronized, so the file is read at most once even when threads race on the
        // first call.
        if (cpuSerial != null) {
            return cpuSerial;
        }
        String serial = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only the first line beginning with "Serial" is used. For "Serial : 00ab", the
                // text after the colon, trimmed, gives "00ab"; a Serial line without a colon ends
                // the search with "".
                if (line.startsWith("Serial")) {
                    int colon = line.indexOf(':');
                    if (colon >= 0) {
                        serial = line.substring(colon + 1).trim();
                    }
                    break;
                }
            }
        } catch (IOException e) {
            serial = "";
        } finally {
            // The reader is closed on every path, including after an IOException.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        cpuSerial = serial;
        return serial;
    }

    /** The wlan0 hardware address as aa:bb:..., "" when there is none. */
    public static String getMacSerialno() {
        try {
            // Scans every interface for one named wlan0, ignoring case; without one the method
            // ends with "".
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // b & 0xff turns the signed byte into 0..255, so each byte becomes two
                    // lower-case hex digits; bytes 0x0a and 0xff give "0a:ff".
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /** "WIFI", "2G", "3G", "4G", "5G", "UNKNOWN", or "" with no network. */
    public static String getNetworkType() {
        ensureContext();
        if (appContext == null) {
            return "";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No active network, or one that is not yet connected, gives "" rather than a type.
            if (info == null || !info.isConnected()) {
                return "";
            }
            // Wi-Fi is checked before the subtype, since the cellular subtype groups below apply
            // only to mobile networks.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                // Any subtype not listed above, such as NETWORK_TYPE_UNKNOWN, gives "UNKNOWN".
                default:
                    return "UNKNOWN";
            }
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint("MissingPermission")
    public static WifiInfo getWifiInfo(Context context) {
        init(context);
        try {
            // The Wi-Fi service is looked up on appContext; a failure while reading it gives null.
            WifiManager wm = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    private static GsmCellLocation gsmCell() {
        try {
            TelephonyManager tm = telephony();
            Object location = tm == null ? null : tm.getCellLocation();
            // Only a GSM cell location is used; a CDMA location or none gives null, which
            // getCellID and getLac turn into "".
            return location instanceof GsmCellLocation ? (GsmCellLocation) location : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The GSM cell id, "" when unknown. */
    public static String getCellID(Context context) {
        init(context);
        GsmCellLocation cell = gsmCell();
        // Negative ids are treated as unknown and give "".
        return cell == null || cell.getCid() < 0 ? "" : String.valueOf(cell.getCid());
    }

    /** The GSM location area code, "" when unknown. */
    public static String getLac(Context context) {
        init(context);
        GsmCellLocation cell = gsmCell();
        return cell == null || cell.getLac() < 0 ? "" : String.valueOf(cell.getLac());
    }

    /** The device id of the UT analytics service; the Android id stands in for it here. */
    public static String getUtDid(Context context) {
        init(context);
        return getAndroidID();
    }

    /** True when an su binary is found on the usual paths. */
    public static boolean isRoot() {
        // Checks these fixed su locations one by one and stops at the first that exists; an su
        // binary placed elsewhere is not seen.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** True when the build properties are those of an emulator. */
    public static boolean isRunningOnEmualtor(Context context) {
        // String.valueOf turns a null build field into "null", so the string tests below cannot
        // throw.
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        // A single match among the fingerprint, model and hardware tests is enough to count as an
        // emulator.
        return fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || model.contains("Emulator") || model.contains("Android SDK built for")
                || String.valueOf(Build.HARDWARE).contains("goldfish") || String.valueOf(Build.HARDWARE).contains("ranchu");
    }

    public static int getScreenWidth() {
        ensureContext();
        // Without an app context, the system resources supply the display metrics, so a size is
        // still returned.
        Resources res = appContext != null ? appContext.getResources() : Resources.getSystem();
        return res.getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        ensureContext();
        Resources res = appContext != null ? appContext.getResources() : Resources.getSystem();
        return res.getDisplayMetrics().heightPixels;
    }

    public static boolean isWifiEnabled() {
        ensureContext();
        if (appContext == null) {
            return false;
        }
        try {
            WifiManager wm = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            return wm != null && wm.isWifiEnabled();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isGpsEnabled() {
        ensureContext();
        if (appContext == null) {
            return false;
        }
        try {
            LocationManager lm = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
            return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // A null context or an empty name gives false without asking the package manager.
        if (context == null || TextUtil.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        // Checks the calling process or the app itself; a null context gives false.
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void hideSoftKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        // The window token of the edit text tells the input method which window's keyboard to
        // close.
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard of the view that has the focus in the activity. */
    public static void hideSoftKeyboard(Activity activity) {
        // Nothing focused means there is no keyboard to hide, so the method returns early.
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void showSofyKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        // Focus is requested first because the input method shows the keyboard for the focused
        // view; SHOW_IMPLICIT marks the request as not forced by the user.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
