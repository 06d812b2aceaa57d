/*
 * Static helpers that read device state for the location SDK (system services, settings,
 * permissions, package data and the boot clock) and reduce each reading to a plain number, boolean
 * or string. Almost every helper accepts a null Context and answers a neutral value (0, -1, false
 * or "") on null or on any thrown error instead of passing the error on. getServ is the shared way
 * to reach system services, and hasProvider is the shared provider check. coordinatesCorrect is
 * the final test behind both locCorrect and isTencentLocationValid. No state is kept between
 * calls.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tencent.map.geolocation.TencentLocation;

import java.util.List;

/**
 * Device helpers of the location SDK.
 */
public class Utils {

    /**
     * A Tencent fix older than this (ms since boot) is no longer reported.
     */
    private static final long TENCENT_LOC_VALID_MS = 30 * 1000L;

    /**
     * The host app whose location comes from the system provider (loc type 0).
     */
    private static final String SYSTEM_LOC_APP = "com.sdu.didi.gsui";

    /**
     * A null context or any Throwable from the lookup gives null. Callers here cast the result and
     * check it for null, either directly or through hasProvider.
     */
    public static Object getServ(Context context, String name) {
        if (context == null) {
            return null;
        }
        try {
            return context.getApplicationContext().getSystemService(name);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Airplane mode counts as on only for a non-zero value. A missing key reads as the default 0,
     * and any error also reads as off.
     */
    public static boolean airPlaneModeOn(Context context) {
        if (context == null) {
            return false;
        }
        try {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Turns a Tencent provider status into the SDK's code for that provider (the reverse of
     * LocationHelper.switchDidiLocStatus2Tencent): wifi 1/0/2 give 0/16/32, gps 1/0/2 give
     * 0/256/1024, cell 1/0/2 give 0/1/2. Anything else gives -1.
     */
    public static int convertTencentStatus(StringBuilder name, int status) {
        // The builder is rewritten in place with the lowercased name, so after the call the
        // caller's builder holds it too: "GPS" becomes "gps". A null builder gives "" and so -1.
        String provider = name == null ? "" : name.toString().toLowerCase();
        if (name != null) {
            name.setLength(0);
            name.append(provider);
        }
        // Each array is indexed by the Tencent status: index 0 gives 16/256/1, index 1 gives 0,
        // index 2 gives 32/1024/2. For example, gps with status 2 gives codes[2] = 1024.
        int[] codes;
        if ("wifi".equals(provider)) {
            codes = new int[]{16, 0, 32};
        } else if ("gps".equals(provider)) {
            codes = new int[]{256, 0, 1024};
        } else if ("cell".equals(provider)) {
            codes = new int[]{1, 0, 2};
        } else {
            return -1;
        }
        // A status outside 0..2, such as 3 or -1, gives -1, the same as an unknown provider.
        return status >= 0 && status < codes.length ? codes[status] : -1;
    }

    public static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // Flags 0 request no extra details. A missing package, any other error or a null
            // versionName each give "".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 0 no connection, 1 wifi, 2 mobile, 3 another kind.
     */
    public static int getNetT(NetworkInfo info) {
        // A NetworkInfo that exists but is not connected still counts as no connection.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // The type is mapped through the legacy ConnectivityManager constants, so TYPE_WIFI gives
        // 1 and TYPE_MOBILE gives 2.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            default:
                return 3;
        }
    }

    public static int getConnectedType(Context context) {
        // No context, no service, no active network and a SecurityException from the query all end
        // as 0.
        ConnectivityManager cm = (ConnectivityManager) getServ(context, Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return 0;
        }
        try {
            return getNetT(cm.getActiveNetworkInfo());
        } catch (SecurityException e) {
            return 0;
        }
    }

    /**
     * 0 when the host app takes its location from the system provider, 1 for the SDK's own loop.
     */
    public static int getLocType(Context context) {
        // A null context gives 1.
        return context != null && SYSTEM_LOC_APP.equals(context.getPackageName()) ? 0 : 1;
    }

    /**
     * 2 fine location granted, 1 coarse only, 0 none.
     */
    public static int getLocationPermission(Context context) {
        if (context == null) {
            return 0;
        }
        // Fine is checked first, so an app holding both permissions gets 2.
        // checkCallingOrSelfPermission also counts a permission held by the calling process.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return 2;
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return 1;
        }
        return 0;
    }

    /**
     * True when fine or coarse location is granted.
     */
    public static boolean hasLocationPermission(Context context) {
        return getLocationPermission(context) > 0;
    }

    /**
     * The system location switch: 0 off, 1 sensors only, 2 battery saving, 3 high accuracy, -1
     * unknown.
     */
    public static int getLocationSwitchLevel(Context context) {
        if (context == null) {
            return -1;
        }
        try {
            // getInt without a default throws when the key is missing; that case and any other
            // error give -1.
            return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Throwable e) {
            return -1;
        }
    }

    public static String getPhonenum(Context context) {
        TelephonyManager tm = (TelephonyManager) getServ(context, Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        try {
            // getLine1Number may throw without the phone permission. That case and a null number
            // both give "".
            String number = tm.getLine1Number();
            return number == null ? "" : number;
        } catch (Throwable e) {
            return "";
        }
    }

    public static int getSdk() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Milliseconds since boot.
     */
    public static long getTimeBoot() {
        // elapsedRealtime keeps counting through deep sleep. A fixTime given to
        // isTencentLocationValid must come from this same clock, or the age test compares
        // unrelated times.
        return SystemClock.elapsedRealtime();
    }

    public static boolean hasGpsProvider(LocationManager locationManager) {
        return hasProvider(locationManager, LocationManager.GPS_PROVIDER);
    }

    public static boolean hasPassiveProvider(LocationManager locationManager) {
        return hasProvider(locationManager, LocationManager.PASSIVE_PROVIDER);
    }

    /**
     * getAllProviders lists providers whether they are enabled or not. A null manager, a null list
     * or an error gives false.
     */
    private static boolean hasProvider(LocationManager locationManager, String name) {
        if (locationManager == null) {
            return false;
        }
        try {
            List<String> providers = locationManager.getAllProviders();
            return providers != null && providers.contains(name);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Whether the network location comes from Google's location service.
     */
    public static boolean isGoogleNlp(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager lm = (LocationManager) getServ(context, Context.LOCATION_SERVICE);
        // A network provider must exist first. The answer then depends only on whether
        // getPackageInfo finds the named package, because a missing package throws and gives
        // false.
        if (!hasProvider(lm, LocationManager.NETWORK_PROVIDER)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isMockLocation(Location location) {
        // Only the Location's own mock flag is consulted; a null location gives false.
        return location != null && location.isFromMockProvider();
    }

    /**
     * The developer setting that allowed mock locations before Android 6.
     */
    public static boolean isMockSwitchOn(Context context) {
        // From Android 6 (M) onward the setting is not read and the method returns false.
        if (context == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return false;
        }
        try {
            // Any value other than "0" reads as on, including null when the setting is absent.
            return !"0".equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * A Tencent fix is reported while its coordinates are usable and it came within the last 30
     * seconds (fixTime is ms since boot).
     */
    public static boolean isTencentLocationValid(TencentLocation location, long fixTime) {
        // A fixTime of 0 or below is rejected before the age test.
        if (location == null || fixTime <= 0) {
            return false;
        }
        // Fix at 100000 ms and now 131000 ms: the age is 31000 > 30000, so it is rejected. An age
        // of exactly 30000 still passes.
        if (getTimeBoot() - fixTime > TENCENT_LOC_VALID_MS) {
            return false;
        }
        return coordinatesCorrect(location.getLatitude(), location.getLongitude());
    }

    /**
     * A fix is usable when it exists and its coordinates lie on the earth and are not 0,0.
     */
    public static boolean locCorrect(Location location) {
        return location != null && coordinatesCorrect(location.getLatitude(), location.getLongitude());
    }

    static boolean coordinatesCorrect(double lat, double lng) {
        // NaN fails every comparison, so without this check it would slip through the range test
        // and the 0,0 test and be accepted.
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return false;
        }
        // The bounds are inclusive, so a latitude of ±90 or a longitude of ±180 passes.
        if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
            return false;
        }
        // Only the exact pair 0,0 is rejected; a point with one zero coordinate, such as (0,
        // 12.5), passes.
        return !(lat == 0 && lng == 0);
    }
}
