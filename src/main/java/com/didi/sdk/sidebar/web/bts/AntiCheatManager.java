/*
 * Gathers a snapshot of the device's network identity into an AntiCheatInfo: Wi-Fi SSID, BSSID and
 * MAC, the SIM's MCC and MNC, GSM or CDMA cell data, and a coarse network class. getAntiCheatInfo
 * keeps the last snapshot and its build time in fields of the shared singleton and reuses it for
 * 30 seconds; after that it calls createAntiCheatInfo. resolveNetworkType turns the active
 * network's type and subtype names into a NET_STATUS_* code. buildDebugInfo reads the same sources
 * into a multi-line text and appends any exception trace to it.
 */
package com.didi.sdk.sidebar.web.bts;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.didi.sdk.util.SingletonHolder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AntiCheatManager {
    private final static String TAG = "AntiCheat";

    private static final boolean DEBUG = false;

    private final static String TYPE_WIFI = "wifi";

    private final static String TYPE_MOBILE = "mobile";

    private final static String SUBTYPE_GSM = "gsm";
    private final static String SUBTYPE_GPRS = "gprs";
    private final static String SUBTYPE_EDGE = "edge";

    private final static String SUBTYPE_CDMA = "cdma";

    private final static String SUBTYPE_UMTS = "umts";

    private final static String SUBTYPE_HSPA = "hspa";
    private final static String SUBTYPE_HSUPA = "hsupa";
    private final static String SUBTYPE_HSDPA = "hsdpa";
    private final static String SUBTYPE_1XRTT = "1xrtt";
    private final static String SUBTYPE_EHRPD = "ehrpd";

    private final static String SUBTYPE_LTE = "lte";
    private final static String SUBTYPE_UMB = "umb";
    private final static String SUBTYPE_HSPA_PLUS = "hspa+";

    /**
     * Network classes stored in AntiCheatInfo.mNetworkType. NET_STATUS_ERROR is also used when no
     * active network info is available or when a connected network's type or subtype is not
     * recognised.
     */
    public static final int NET_STATUS_DISCONNECTED = 0;
    public static final int NET_STATUS_WIFI = 1;
    public static final int NET_STATUS_2G = 2;
    public static final int NET_STATUS_3G = 3;
    public static final int NET_STATUS_4G = 4;
    public static final int NET_STATUS_ERROR = 5;

    /**
     * Snapshot lifetime in milliseconds (30 000).
     */
    private static final long CACHE_DURATION_MS = 30 * 1000;

    private AntiCheatInfo antiCheatInfo;

    /**
     * Build time of antiCheatInfo in epoch milliseconds; it starts at 0, so the first call always
     * builds a snapshot.
     */
    private long lastUpdateTime;

    /**
     * Returns the single instance kept by SingletonHolder, so every caller shares the cached
     * snapshot.
     */
    public static synchronized AntiCheatManager getInstance() {
        return SingletonHolder.getInstance(AntiCheatManager.class);
    }

    /**
     * Returns the cached snapshot while it is at most 30 seconds old and builds a new one
     * otherwise. Example: for a snapshot built at t=1 000 000, a call at t=1 020 000 gives a
     * difference of 20 000, which is not above 30 000, so the same object comes back. At t=1 030
     * 001 the difference is 30 001 and a fresh snapshot replaces it.
     */
    public AntiCheatInfo getAntiCheatInfo(Context context) {
        long nowDate = System.currentTimeMillis();
        if (nowDate - lastUpdateTime > CACHE_DURATION_MS) {
            antiCheatInfo = createAntiCheatInfo(context);
            lastUpdateTime = nowDate;
        } else {
            // Within the window a snapshot is still built when none is held.
            if (antiCheatInfo == null) {
                antiCheatInfo = createAntiCheatInfo(context);
                lastUpdateTime = nowDate;
            }
        }
        return antiCheatInfo;
    }

    /**
     * Builds a new snapshot on each call without touching the cache. All reads share one try
     * block, so an exception stops the reads at that point and the object is returned with later
     * fields left at null or 0. The trace is only written into a local buffer.
     */
    public AntiCheatInfo createAntiCheatInfo(Context context) {
        AntiCheatInfo antiCheatInfo = new AntiCheatInfo();
        // System services here are looked up on the application context.
        Context appContext = context.getApplicationContext();
        try {
            ConnectivityManager connectManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Without connection info, the three Wi-Fi fields stay null.
            if (wifiInfo != null) {
                antiCheatInfo.mSsid = wifiInfo.getSSID();
                antiCheatInfo.mBssid = wifiInfo.getBSSID();
                antiCheatInfo.mMac = wifiInfo.getMacAddress();
            }
            TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telephonyManager.getSimOperator();
            // The operator string is split after its first three characters; for example, "12345"
            // gives MCC "123" and MNC "45". An empty string, or one of three or fewer characters,
            // leaves both null.
            if (!TextUtils.isEmpty(operator) && operator.length() > 3) {
                antiCheatInfo.mMcc = operator.substring(0, 3);
                antiCheatInfo.mMnc = operator.substring(3);
            }

            CellLocation cl = telephonyManager.getCellLocation();
            // Only GSM and CDMA locations are read, and a null or other location type leaves the
            // cell fields at 0. GSM fills cid and lac; CDMA fills the station id, latitude and
            // longitude.
            if (cl != null) {
                if (cl instanceof GsmCellLocation) {
                    GsmCellLocation gsmcl = (GsmCellLocation) cl;
                    antiCheatInfo.mCid = gsmcl.getCid();
                    antiCheatInfo.mlac = gsmcl.getLac();
                } else if (cl instanceof CdmaCellLocation) {
                    CdmaCellLocation cdmacl = (CdmaCellLocation) cl;
                    antiCheatInfo.mStId = cdmacl.getBaseStationId();
                    antiCheatInfo.mStlat = cdmacl.getBaseStationLatitude();
                    antiCheatInfo.mStlng = cdmacl.getBaseStationLongitude();
                }
            }
            antiCheatInfo.mNetworkType = resolveNetworkType(context);
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
        }

        return antiCheatInfo;
    }

    /**
     * The result defaults to NET_STATUS_ERROR. It stays there when there is no active network
     * info, when a connected type is neither wifi nor mobile, or when a mobile subtype matches
     * none of the lists. A network that exists but is not connected gives NET_STATUS_DISCONNECTED.
     */
    private int resolveNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo2(context);
        int netStatusType = AntiCheatManager.NET_STATUS_ERROR;
        if (info != null) {
            if (info.isConnected()) {
                String typeName = info.getTypeName();
                if (typeName.toLowerCase().equals(TYPE_WIFI)) {
                    //WIFI
                    netStatusType = AntiCheatManager.NET_STATUS_WIFI;
                } else if (typeName.toLowerCase().equals(TYPE_MOBILE)) {
                    //MOBILE
                    String subTypeName = info.getSubtypeName();
                    // Names are compared in lower case. Example: "HSPA+" becomes "hspa+", which
                    // fails the exact "hspa" test in the 3G list and matches the 4G list. "CDMA -
                    // EvDo rev. A" starts with "cdma" and counts as 3G, as does any subtype
                    // beginning with it.
                    if (subTypeName.toLowerCase().equals(SUBTYPE_GSM)
                            || subTypeName.toLowerCase().equals(SUBTYPE_GPRS)
                            || subTypeName.toLowerCase().equals(SUBTYPE_EDGE)) {
                        //2G
                        netStatusType = AntiCheatManager.NET_STATUS_2G;
                    } else if (subTypeName.toLowerCase().startsWith(SUBTYPE_CDMA)
                            || subTypeName.toLowerCase().equals(SUBTYPE_UMTS)
                            || subTypeName.toLowerCase().equals(SUBTYPE_1XRTT)
                            || subTypeName.toLowerCase().equals(SUBTYPE_EHRPD)
                            || subTypeName.toLowerCase().equals(SUBTYPE_HSUPA)
                            || subTypeName.toLowerCase().equals(SUBTYPE_HSDPA)
                            || subTypeName.toLowerCase().equals(SUBTYPE_HSPA)) {
                        //3G
                        netStatusType = AntiCheatManager.NET_STATUS_3G;
                    } else if (subTypeName.toLowerCase().equals(SUBTYPE_LTE)
                            || subTypeName.toLowerCase().equals(SUBTYPE_UMB)
                            || subTypeName.toLowerCase().equals(SUBTYPE_HSPA_PLUS)) {
                        //4G
                        netStatusType = AntiCheatManager.NET_STATUS_4G;
                    }
                }
            } else {
                //DISCONNECT
                netStatusType = AntiCheatManager.NET_STATUS_DISCONNECTED;
            }
        }
        return netStatusType;
    }

    /**
     * Returns null if the service lookup or query throws, and resolveNetworkType turns that null
     * into NET_STATUS_ERROR.
     */
    private NetworkInfo getActiveNetworkInfo2(Context context) {
        NetworkInfo netWorkInfo = null;
        try {
            ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            netWorkInfo = connectManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return netWorkInfo;
    }

    /**
     * Produces a readable report of the same readings, headed by a timestamp in 12-hour
     * "yyyy-MM-dd-hh-mm-ss" form. The network, Wi-Fi and mobile sections are added only when an
     * active network exists.
     */
    private String buildDebugInfo(Context context) {
        context = context.getApplicationContext();
        String infoString = "";
        infoString += ("TimeStamp:" + new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss").format(new Date()) + "\n");
        try {
            ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo sNetworkInfo = connectManager.getActiveNetworkInfo();
            if (sNetworkInfo == null) {
                infoString += ("getNetWorkInfo info is null!!!" + "\n");
            } else {
                infoString += (" sNetworkInfo is :" + sNetworkInfo + " \n");
                infoString += ("sNetworkInfo.isConnected() is :" + sNetworkInfo.isConnected() + " \n");
                infoString += ("sNetworkInfo.isAvailable() is :" + sNetworkInfo.isAvailable() + " \n");
                infoString += ("sNetworkInfo.getType() is :" + sNetworkInfo.getType() + " \n");
                infoString += ("sNetworkInfo.getTypeName() is :" + sNetworkInfo.getTypeName() + "\n");
                //网络类型
                int netType = 0;
                String typeName = sNetworkInfo.getTypeName();
                // Unlike resolveNetworkType, connection state is not checked here, and an
                // unrecognised type or subtype leaves netType at 0 rather than NET_STATUS_ERROR.
                if (typeName.toLowerCase().equals(TYPE_WIFI)) {
                    // WIFI
                    netType = 1;
                } else if (typeName.toLowerCase().equals(TYPE_MOBILE)) {
                    // MOBILE
                    String subTypeName = sNetworkInfo.getSubtypeName();
                    if (subTypeName.toLowerCase().equals(SUBTYPE_GSM)
                            || subTypeName.toLowerCase().equals(SUBTYPE_GPRS)
                            || subTypeName.toLowerCase().equals(SUBTYPE_EDGE)) {
                        // 2G
                        netType = 2;
                    } else if (subTypeName.toLowerCase().startsWith(SUBTYPE_CDMA)
                            || subTypeName.toLowerCase().equals(SUBTYPE_UMTS)
                            || subTypeName.toLowerCase().equals(SUBTYPE_1XRTT)
                            || subTypeName.toLowerCase().equals(SUBTYPE_EHRPD)
                            || subTypeName.toLowerCase().equals(SUBTYPE_HSUPA)
                            || subTypeName.toLowerCase().equals(SUBTYPE_HSDPA)
                            || subTypeName.toLowerCase().equals(SUBTYPE_HSPA)) {
                        // 3G
                        netType = 3;
                    } else if (subTypeName.toLowerCase().equals(SUBTYPE_LTE)
                            || subTypeName.toLowerCase().equals(SUBTYPE_UMB)
                            || subTypeName.toLowerCase().equals(SUBTYPE_HSPA_PLUS)) {
                        // 4G
                        netType = 4;
                    }
                }
                infoString += ("NetStatusType:" + netType + "\n");


                //Wifi信息
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                infoString += ("/*-----------Wifi Information-----------*/" + "\n");
                if (wifiInfo == null) {
                    infoString += ("Wifi info is null");
                } else {
                    infoString += ("SSID:" + wifiInfo.getSSID() + "\n");
                    infoString += ("BSSID:" + wifiInfo.getBSSID() + "\n");
                    infoString += ("MACAddress:" + wifiInfo.getMacAddress() + "\n");
                }

                //手机信息1
                infoString += ("/*-----------Mobile Information-----------*/" + "\n");
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                infoString += ("Operator:" + telephonyManager.getSimOperator() + "\n");

                //手机信息2
                CellLocation cl = telephonyManager.getCellLocation();
                if (cl == null) {
                    infoString += ("Operator:获取移动定位失败!" + "\n");
                } else {
                    infoString += ("Location:" + cl.toString() + "\n");
                    infoString += ("LocationType:" + cl.getClass().getName() + "\n");
                    if (cl instanceof GsmCellLocation) {
                        GsmCellLocation gsmcl = (GsmCellLocation) cl;
                        infoString += ("Gsm Cid:" + gsmcl.getCid() + "\n");
                        infoString += ("Gsm lac:" + gsmcl.getLac() + "\n");
                    } else if (cl instanceof CdmaCellLocation) {
                        CdmaCellLocation cdmacl = (CdmaCellLocation) cl;
                        infoString += ("Cdma BaseStation:" + cdmacl.getBaseStationId() + "\n");
                        infoString += ("Cdma BaseStationLat:" + cdmacl.getBaseStationLatitude() + "\n");
                        infoString += ("Cdma BaseStationLon:" + cdmacl.getBaseStationLongitude() + "\n");
                    }
                }

            }
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            // The trace follows the marker and comes after whatever text was appended before the
            // exception.
            infoString += ("Error:=============");
            infoString += sw.getBuffer().toString();
        }
        return infoString;
    }

    /**
     * Plain holder filled by createAntiCheatInfo. Int fields that are not read stay 0 and string
     * fields stay null; toString lists every field.
     */
    public static class AntiCheatInfo {
        public final static int GSM = 1;

        public final static int CDMA = 2;


        public String mSsid;

        public String mBssid;

        public String mMac;

        public String mMcc;

        public String mMnc;

        /**
         * One of the NET_STATUS_* codes from resolveNetworkType.
         */
        public int mNetworkType;

        public int mlac;

        public int mCid;

        public int mStId;

        public int mStlng;

        public int mStlat;

        @Override
        public String toString() {
            return "AntiCheatInfo" + "{" +
                    "mSsid='" + mSsid + '\'' +
                    ", mBssid='" + mBssid + '\'' +
                    ", mMac='" + mMac + '\'' +
                    ", mMcc='" + mMcc + '\'' +
                    ", mMnc='" + mMnc + '\'' +
                    ", mNetworkType=" + mNetworkType +
                    ", mlac=" + mlac +
                    ", mCid=" + mCid +
                    ", mStId=" + mStId +
                    ", mStlng=" + mStlng +
                    ", mStlat=" + mStlat +
                    '}';
        }
    }

}
