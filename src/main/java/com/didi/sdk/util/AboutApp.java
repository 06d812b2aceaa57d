/*
 * Implements ISystemUtil, registered as its service provider, by reading device, build, package,
 * network and screen facts through the application context captured when the instance is built.
 * The IMEI, CPU serial, MAC and root lookups come in pairs: the plain method runs its Async
 * partner through a ThreadPoolTask and then returns a cached field, while the Async method does
 * the work and fills that field. The caches and request flags live on the instance, so one
 * instance reads /proc/cpuinfo and the wlan0 address file at most once. The IMEI string that
 * getIMEIAsync returns carries an MD5 hex suffix built from the build.prop timestamp.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.didi.commoninterfacelib.config.ISystemUtil;
import com.didi.sdk.app.DIDIApplicationDelegate;
import com.didi.sdk.common.ThreadPoolTask;
import com.didi.sdk.log.Logger;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ServiceProvider({ISystemUtil.class})
public class AboutApp implements ISystemUtil {
    private static final Pattern VERSION_PATTERN = Pattern.compile("(\\d+\\.\\d+\\.\\d+)\\-*.*");

    private String imei;
    private String imsi;
    private String cpuSerialno;
    // Set once a CPU serial read has been tried, so a read that found nothing is not repeated and
    // later Async calls return an empty string.
    private boolean cpuSerialnoRequested;
    private boolean macSerialnoRequested;
    private String macSerialno;
    private String versionName;
    private String deviceId = null;
    // Only ever set to true, so once an su binary has been seen this instance keeps reporting
    // root.
    private boolean rooted = false;
    // Every method except getVersionName(Context) reads through this context.
    private Context context = DIDIApplicationDelegate.getAppContext();

    @Override
    public String getModel() {
        String model = Build.MODEL;
        return TextUtil.isEmpty(model) ? "" : model;
    }

    @Override
    public String getVersion() {
        String sdkVersion = Build.VERSION.SDK;
        return TextUtil.isEmpty(sdkVersion) ? "" : sdkVersion;
    }

    @Override
    public String getDeviceTime() {
        // Epoch milliseconds as a decimal string.
        return System.currentTimeMillis() + "";
    }

    @Override
    public String getIMEI() {
        // getIMEIAsync fills this field without the build.prop suffix it adds to its own return
        // value, so this method and getIMEIAsync return different strings for the same device.
        if (TextUtil.isEmpty(this.imei)) {
            new ThreadPoolTask(new Runnable() {
                @Override
                public void run() {
                    AboutApp.this.getIMEIAsync();
                }
            }, false).run();
        }
        return this.imei;
    }

    @Override
    public String getIMEIAsync() {
        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
        // Once an id is cached, the telephony lookup is skipped, but the suffix is still
        // recomputed on every call.
        if (!TextUtil.isEmpty(this.imei)) {
            return this.imei + getLastModifiedMD5Str();
        }
        // A device id left from an earlier call is reused. The telephony lookup runs only while
        // deviceId is empty, and any throwable from it, such as a permission failure, is logged
        // and leaves imei unchanged.
        this.imei = this.deviceId;
        if (telephonyManager != null) {
            try {
                if (TextUtil.isEmpty(this.deviceId)) {
                    this.deviceId = telephonyManager.getDeviceId();
                    this.imei = this.deviceId;
                }
            } catch (Throwable th) {
                Log.e("SystemUtil", "", th);
            }
        }
        // Null, empty or the literal text "null" falls back to the pseudo id: "35" followed by
        // thirteen digits, each a Build field's length mod 10. For example, a BRAND of "google" (6
        // chars) makes the second of those digits 6, and the whole id is 15 characters.
        if (this.imei == null || this.imei.length() == 0 || this.imei.equals("null")) {
            // Pseudo id derived from build properties when no device id is available
            this.imei = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);
        }
        // When MD5 is available the suffix is 32 hex characters, so a 15-character id comes back
        // as 47 characters.
        String lastModifiedMD5Str = getLastModifiedMD5Str();
        return this.imei + lastModifiedMD5Str;
    }

    @Override
    public String getIMSI() {
        String imsiValue;
        // Only a non-empty IMSI satisfies this check. An empty subscriber id is stored as "",
        // which fails the check, so the next call queries again.
        if (!TextUtils.isEmpty(this.imsi)) {
            return this.imsi;
        }
        // Any exception, including one from a null TelephonyManager or a missing permission,
        // returns "" without caching it.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
            if (!TextUtils.isEmpty(telephonyManager.getSubscriberId())) {
                this.imsi = telephonyManager.getSubscriberId();
            } else {
                this.imsi = "";
            }
            imsiValue = this.imsi;
        } catch (Exception e) {
            Logger.d(e.toString());
            imsiValue = "";
        }
        return imsiValue;
    }

    @Override
    public String getCPUSerialno() {
        // Once a read has been attempted the task is skipped, so the result stays null when
        // cpuinfo had no Serial line.
        if (TextUtil.isEmpty(this.cpuSerialno) && !this.cpuSerialnoRequested) {
            new ThreadPoolTask(new Runnable() {
                @Override
                public void run() {
                    AboutApp.this.getCPUSerialnoAsync();
                }
            }, false).run();
        }
        return this.cpuSerialno;
    }

    @Override
    public String getCPUSerialnoAsync() {
        if (!TextUtil.isEmpty(this.cpuSerialno)) {
            return this.cpuSerialno;
        }
        // A previous attempt found nothing, so an empty string is stored and returned instead of
        // running cat again.
        if (this.cpuSerialnoRequested) {
            this.cpuSerialno = "";
            return this.cpuSerialno;
        }
        try {
            // Set before the command runs, so an IOException still counts as the single attempt.
            this.cpuSerialnoRequested = true;
            Process exec = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            if (exec == null) {
                return null;
            }
            LineNumberReader lineNumberReader = new LineNumberReader(new InputStreamReader(exec.getInputStream()));
            // Only the value of the Serial line of the output is used
            String readLine;
            while ((readLine = lineNumberReader.readLine()) != null) {
                // The first line containing "Serial" wins and only the text after its first colon
                // is kept, so "Serial : 0000abcd" gives "0000abcd". A line with no colon is kept
                // whole, because indexOf returns -1 and the substring starts at 0.
                if (readLine.indexOf("Serial") > -1) {
                    this.cpuSerialno = readLine.substring(readLine.indexOf(":") + 1).trim();
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this.cpuSerialno;
    }

    @Override
    public String getAndroidID() {
        return Settings.Secure.getString(this.context.getContentResolver(), "android_id");
    }

    @Override
    public String getMacSerialno() {
        // Uses the same attempt-once guard as getCPUSerialno.
        if (TextUtil.isEmpty(this.macSerialno) && !this.macSerialnoRequested) {
            new ThreadPoolTask(new Runnable() {
                @Override
                public void run() {
                    AboutApp.this.getMacSerialnoAsync();
                }
            }, false).run();
        }
        return this.macSerialno;
    }

    @Override
    public String getMacSerialnoAsync() {
        if (!TextUtil.isEmpty(this.macSerialno)) {
            return this.macSerialno;
        }
        if (this.macSerialnoRequested) {
            this.macSerialno = "";
            return this.macSerialno;
        }
        try {
            this.macSerialnoRequested = true;
            Process exec = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
            if (exec == null) {
                return null;
            }
            LineNumberReader lineNumberReader = new LineNumberReader(new InputStreamReader(exec.getInputStream()));
            // Only the first line is read and trimmed; an empty file leaves the field null.
            String readLine = lineNumberReader.readLine();
            if (readLine != null) {
                this.macSerialno = readLine.trim();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this.macSerialno;
    }

    @Override
    public int getScreenWidth() {
        return this.context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getScreenHeight() {
        return this.context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public int getScreenDpi() {
        return this.context.getResources().getDisplayMetrics().densityDpi;
    }

    @Override
    public String getVersionName() {
        return getVersionName(this.context);
    }

    @Override
    public String getVersionName(Context context) {
        // Both overloads share this cache, and the cached value ignores which context is passed.
        if (!TextUtils.isEmpty(this.versionName)) {
            return this.versionName;
        }
        String str = "";
        try {
            String packageName = context.getApplicationInfo().packageName;
            str = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            // A name without a leading x.y.z, such as "6.1", is returned unchanged but not cached,
            // so later calls repeat the package lookup. Any exception returns "" uncached.
            if (str != null && str.length() > 0) {
                Matcher matcher = VERSION_PATTERN.matcher(str);
                if (matcher.matches()) {
                    // Only a plain "x.y.z" version is cached
                    str = matcher.group(1);
                    this.versionName = str;
                }
            }
        } catch (Exception e) {
        }
        return str;
    }

    @Override
    public String getChannelId() {
        return ChannelUtil.getChannel(this.context);
    }

    @Override
    public String getAllInstalledPkg() {
        String str = "";
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            // The query lists launcher activities, so a package with two launcher entries appears
            // twice. Each name gets a trailing "*", as in "a.b*c.d*", and an empty result or any
            // exception gives "".
            List<ResolveInfo> queryIntentActivities = this.context.getPackageManager().queryIntentActivities(intent, 0);
            StringBuilder sb = new StringBuilder();
            if (queryIntentActivities != null && !queryIntentActivities.isEmpty()) {
                for (int i = 0; i < queryIntentActivities.size(); i++) {
                    sb.append(queryIntentActivities.get(i).activityInfo.packageName).append("*");
                }
            }
            return sb.toString();
        } catch (Exception e) {
            return str;
        }
    }

    @Override
    public PackageInfo getPackageApkInfo(String pkgName) {
        // Returns the first case-insensitive name match among all installed packages. No match
        // gives null, which needDownOrUpdate treats as not installed.
        List<PackageInfo> installedPackages = this.context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < installedPackages.size(); i++) {
            if (installedPackages.get(i).packageName.equalsIgnoreCase(pkgName)) {
                return installedPackages.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean needDownOrUpdate(String pkgName, int versionCode) {
        PackageInfo packageApkInfo = getPackageApkInfo(pkgName);
        // True when the package is missing or versionCode is strictly greater. With 120 installed,
        // versionCode of 121 gives true and versionCode of 120 gives false.
        return packageApkInfo == null || versionCode > packageApkInfo.versionCode;
    }

    @Override
    public String getNetworkType() {
        String str = "UNKNOWN";
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService("connectivity");
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Connectivity type 1 returns "WIFI". Otherwise, including when there is no active
        // network, the telephony network type decides.
        if (activeNetworkInfo == null || 1 != activeNetworkInfo.getType()) {
            TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
            if (telephonyManager == null) {
                return str;
            }
            // Codes not listed, including any above 15, fall through to "UNKNOWN", and only 13
            // maps to "4G".
            switch (telephonyManager.getNetworkType()) {
                case 0:
                    return str;
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    return "2G";
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    return "3G";
                case 13:
                    return "4G";
                default:
                    return str;
            }
        } else {
            str = "WIFI";
            return str;
        }
    }

    @Override
    public boolean isWifiEnabled() {
        return ((WifiManager) this.context.getSystemService("wifi")).isWifiEnabled();
    }

    @Override
    public boolean isGpsEnabled() {
        String providers = Settings.System.getString(this.context.getContentResolver(), "location_providers_allowed");
        // Looks for the substring "gps" in the allowed-provider setting; a null or empty setting
        // gives false.
        return !TextUtils.isEmpty(providers) && providers.contains("gps");
    }

    @Override
    public String getLastModifiedMD5Str() {
        return getLastModifiedMD5StrAsync();
    }

    @Override
    public String getLastModifiedMD5StrAsync() {
        // Hashes the decimal text of the file's modification time in milliseconds.
        // File.lastModified gives 0 when the file cannot be read, so the hash then covers "0".
        char[] chars = md5Hex(Long.valueOf(new File("/system/build.prop").lastModified()).toString());
        // md5Hex returns null only when the MD5 digest is unavailable.
        if (chars == null) {
            return null;
        }
        return new String(chars);
    }

    @Override
    public String getPhoneNumber() {
        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
        if (telephonyManager == null) {
            return null;
        }
        return telephonyManager.getLine1Number();
    }

    @Override
    public boolean isRoot() {
        // Runs the file check on every call, then returns the field that check may have set.
        new ThreadPoolTask(new Runnable() {
            @Override
            public void run() {
                AboutApp.this.isRootAsync();
            }
        }, false).run();
        return this.rooted;
    }

    @Override
    public boolean isRootAsync() {
        boolean found = false;
        // Checks two fixed su paths and stops at the first one that exists. The local flag reports
        // only this call, while rooted keeps any earlier true.
        for (String file : new String[]{"/system/bin/su", "/system/xbin/su"}) {
            File suFile = new File(file);
            if (suFile != null && suFile.exists()) {
                found = true;
                this.rooted = true;
                break;
            }
        }
        return found;
    }

    // Returns the digest as uppercase hex, two characters per byte with the high nibble first, so
    // 0x3F gives "3F" and 16 digest bytes give 32 characters. getBytes uses the platform default
    // charset.
    private static final char[] md5Hex(String str) {
        char[] cArr = null;
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(str.getBytes());
            byte[] digest = instance.digest();
            cArr = new char[(digest.length << 1)];
            int i = 0;
            int digestIndex = 0;
            while (i < cArr.length) {
                int unsignedByte = digest[digestIndex] & 255;
                digestIndex++;
                byte b = (byte) digestIndex;
                // Bytes below 16 get a leading '0', so 0x0A becomes "0A" and every byte takes
                // exactly two characters.
                if (unsignedByte < 16) {
                    cArr[i] = '0';
                    cArr[i + 1] = hexDigit(unsignedByte);
                } else {
                    cArr[i] = hexDigit(unsignedByte >> 4);
                    cArr[i + 1] = hexDigit(unsignedByte & 15);
                }
                i += 2;
                digestIndex = b;
            }
            return cArr;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Maps 0-9 to '0'-'9' and 10-15 to 'A'-'F' by character code, so 11 gives 'B'.
    private static final char hexDigit(int i) {
        return i < 10 ? (char) (i + 48) : (char) ((i + 65) - 10);
    }
}
