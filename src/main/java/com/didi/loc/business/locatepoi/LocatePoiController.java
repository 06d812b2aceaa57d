/*
 * Gathers nearby Wi-Fi and cell readings on a private handler thread, sends them gzip-compressed
 * and encrypted in one HTTPS POST, and reports the parsed recommended pickup stations or an error
 * code to a listener. requestLocationPoiinfo resets the per-request state and queues the work. On
 * the work thread, the network layer, the Wi-Fi scan receiver and the cell manager are set up
 * before fetchReverseStations builds the body, posts it and then calls release, which tears down
 * the receiver, the managers and the thread. The last stored result and the last error live in
 * volatile fields so other threads can read them, and getReverseStationInfo hides results older
 * than 30 seconds.
 */
package com.didi.loc.business.locatepoi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.didi.loc.business.Util;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.bigdata.dp.locsdk.CellManager;
import com.didichuxing.bigdata.dp.locsdk.Cgi;
import com.didichuxing.bigdata.dp.locsdk.Const;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.SensorMonitor;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.WifiManagerWrapper;
import com.didichuxing.bigdata.dp.locsdk.net.NetUtils;
import com.google.gson.Gson;
import com.sdk.poibase.L;
import com.sdk.poibase.model.poi.PoiInfo;
import com.sdk.poibase.model.poi.PoiInfoParam;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LocatePoiController {
    private Context context;

    private WifiManagerWrapper wifiManager;
    private CellManager cellManager;

    /**
     * Request body filled by both the scan receiver and buildRequestBody; replaced on each
     * requestLocationPoiinfo and set to null by release.
     */
    private LocationServiceRequest locationRequest;
    /**
     * Last response that had errno 0 and at least one start point or POI; written on the work
     * thread and read from any thread by getReverseStationInfo.
     */
    volatile private ReverseStationsInfo reverseStations;
    /**
     * Last nonzero error from a fetch, either the HTTP status or the server errno, or -1 when no
     * usable reply came; only written when a listener is set.
     */
    volatile private int reverseStationErr = 0;
    /**
     * Wall-clock millis of the last stored result; it stays 0 until the first success, so
     * getReverseStationInfo returns null before then.
     */
    volatile private long lastReverseTime = 0;

    /**
     * Query parameters for one fetch; created per request and dropped by release.
     */
    private PoiInfoParam poiParam;
    /**
     * Gets at most one success or error callback per fetch that passes the empty-body check.
     */
    private LocatePoiListener listener;

    /**
     * Looper thread that runs all collection, the network call and the scan receiver callbacks;
     * release quits it and nulls both fields, so the next request starts a fresh one.
     */
    private HandlerThread workThread;
    private Handler workHandler;

    public LocatePoiController(Context context) {
        this.context = context;
        SystemUtil.init(this.context);

        // Started here so the first request can post to it without having to create it.
        workThread = new HandlerThread("LocPoi_WorkThread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());

    }

    /**
     * Stores the listener and fresh request objects on the caller's thread, then queues setup and
     * the fetch on the work thread, restarting the thread if an earlier run released it. Calling
     * again before a run finishes replaces the listener and request objects that the running task
     * uses.
     */
    public void requestLocationPoiinfo(final LocatePoiParam param, LocatePoiListener listener) {
        this.listener = listener;
        this.locationRequest = new LocationServiceRequest();
        poiParam = new PoiInfoParam();
        if (workHandler == null) {
            workThread = new HandlerThread("LocPoi_WorkThread");
            workThread.start();
            workHandler = new Handler(workThread.getLooper());
        }

        // The order matters: the Wi-Fi wrapper and cell manager must exist before
        // fetchReverseStations, because buildRequestBody reads scan results and uses cellManager
        // without a null check.
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                NetUtils.init(context);
                registerWifiReceiver(context);//WIFI接收器
                initCellManager();//基站信息接收器
                fetchReverseStations(param);
            }
        });
    }

    /**
     * PEM certificate text handed to NetUtils.post4 along with each request.
     */
    String certificate = "-----BEGIN CERTIFICATE-----\n" +
            "MIIEaTCCA1GgAwIBAgILBAAAAAABRE7wQkcwDQYJKoZIhvcNAQELBQAwVzELMAkG\n" +
            "A1UEBhMCQkUxGTAXBgNVBAoTEEdsb2JhbFNpZ24gbnYtc2ExEDAOBgNVBAsTB1Jv\n" +
            "b3QgQ0ExGzAZBgNVBAMTEkdsb2JhbFNpZ24gUm9vdCBDQTAeFw0xNDAyMjAxMDAw\n" +
            "MDBaFw0yNDAyMjAxMDAwMDBaMGYxCzAJBgNVBAYTAkJFMRkwFwYDVQQKExBHbG9i\n" +
            "YWxTaWduIG52LXNhMTwwOgYDVQQDEzNHbG9iYWxTaWduIE9yZ2FuaXphdGlvbiBW\n" +
            "YWxpZGF0aW9uIENBIC0gU0hBMjU2IC0gRzIwggEiMA0GCSqGSIb3DQEBAQUAA4IB\n" +
            "DwAwggEKAoIBAQDHDmw/I5N/zHClnSDDDlM/fsBOwphJykfVI+8DNIV0yKMCLkZc\n" +
            "C33JiJ1Pi/D4nGyMVTXbv/Kz6vvjVudKRtkTIso21ZvBqOOWQ5PyDLzm+ebomchj\n" +
            "SHh/VzZpGhkdWtHUfcKc1H/hgBKueuqI6lfYygoKOhJJomIZeg0k9zfrtHOSewUj\n" +
            "mxK1zusp36QUArkBpdSmnENkiN74fv7j9R7l/tyjqORmMdlMJekYuYlZCa7pnRxt\n" +
            "Nw9KHjUgKOKv1CGLAcRFrW4rY6uSa2EKTSDtc7p8zv4WtdufgPDWi2zZCHlKT3hl\n" +
            "2pK8vjX5s8T5J4BO/5ZS5gIg4Qdz6V0rvbLxAgMBAAGjggElMIIBITAOBgNVHQ8B\n" +
            "Af8EBAMCAQYwEgYDVR0TAQH/BAgwBgEB/wIBADAdBgNVHQ4EFgQUlt5h8b0cFilT\n" +
            "HMDMfTuDAEDmGnwwRwYDVR0gBEAwPjA8BgRVHSAAMDQwMgYIKwYBBQUHAgEWJmh0\n" +
            "dHBzOi8vd3d3Lmdsb2JhbHNpZ24uY29tL3JlcG9zaXRvcnkvMDMGA1UdHwQsMCow\n" +
            "KKAmoCSGImh0dHA6Ly9jcmwuZ2xvYmFsc2lnbi5uZXQvcm9vdC5jcmwwPQYIKwYB\n" +
            "BQUHAQEEMTAvMC0GCCsGAQUFBzABhiFodHRwOi8vb2NzcC5nbG9iYWxzaWduLmNv\n" +
            "bS9yb290cjEwHwYDVR0jBBgwFoAUYHtmGkUNl8qJUC99BM00qP/8/UswDQYJKoZI\n" +
            "hvcNAQELBQADggEBAEYq7l69rgFgNzERhnF0tkZJyBAW/i9iIxerH4f4gu3K3w4s\n" +
            "32R1juUYcqeMOovJrKV3UPfvnqTgoI8UV6MqX+x+bRDmuo2wCId2Dkyy2VG7EQLy\n" +
            "XN0cvfNVlg/UBsD84iOKJHDTu/B5GqdhcIOKrwbFINihY9Bsrk8y1658GEV1BSl3\n" +
            "30JAZGSGvip2CTFvHST0mdCF/vIhCPnG9vHQWe3WVjwIKANnuvD58ZAWR65n5ryA\n" +
            "SOlCdjSXVWkkDoPWoC209fN5ikkodBpBocLTJIg1MGCUF7ThBCIxPTsvFwayuJ2G\n" +
            "K1pp74P1S8SqtCr4fKGxhZSM9AyHDPSsQPhZSZg=\n" +
            "-----END CERTIFICATE-----";

    /**
     * Runs on the work thread. It builds the encrypted body, adds the request parameters as a
     * query string, posts, and turns the reply into a listener callback. An empty body ends the
     * run early with no callback and no release. errno starts at -1, so a null response, an
     * exception, an empty reply body, or a zero-errno reply with no start points and no POIs all
     * end in onDepartureStationsErr(-1).
     */
    private void fetchReverseStations(LocatePoiParam param) {
        byte[] postData = buildRequestBody();
        if (postData == null || postData.length <= 0) {
            return;
        }

        Uri.Builder ub = Uri.parse("https://poi.map.example/mapapi/locationandpoiinfo").buildUpon();
        // departureTime is in whole seconds; for example, 12345 ms becomes 12.
        poiParam.departureTime = System.currentTimeMillis() / 1000;
        poiParam.filterRec = 4;
        poiParam.isFence = true;
        poiParam.isFirstLaunch = true;
        poiParam.requsterType = Util.getRequesterType(context);
        poiParam.productid = 30001;
        poiParam.acckey = "YOUR_ACCESS_KEY";
        poiParam.requsterType = Util.getRequesterType(context);
        // Caller values apply only when a param is given, and a null or empty mapSdkType falls
        // back to tmap.
        if (param != null) {
            poiParam.mapSdkType = TextUtils.isEmpty(param.mapSdkType) ? "tmap" : param.mapSdkType;
            poiParam.passengerId = param.passengerId;
            poiParam.phoneNum = param.phoneNum;
            poiParam.token = param.token;
            poiParam.lang = param.lang;
        }
        // Each map entry becomes a query parameter through String.valueOf, so a null value is sent
        // as the text null, and len carries the body's byte length. A failure here is only
        // printed, and the post still goes out with whatever parameters were added so far.
        try {
            Map map = poiParam.getParamMap(context);
            Iterator<String> ite = map.keySet().iterator();
            while (ite.hasNext()) {
                String name = ite.next();
                Object valObj = map.get(name);
                ub.appendQueryParameter(name, String.valueOf(valObj));
            }
            ub.appendQueryParameter("len", String.valueOf(postData.length));
        } catch (Exception e) {
            e.printStackTrace();
        }

        int errno = -1;
        NetUtils.HttpResponse response;
        try {
            // The call returns the response directly, so the work thread waits here for the reply.
            response = NetUtils.post4(ub.toString(), postData, certificate);
            // a non-200 response reports its HTTP status as the error
            if (response != null && response.httpRespCode != 200) {
                errno = response.httpRespCode;
            }
            if (response != null && response.httpRespCode == 200) {
                String logstr = response.body;
                if (!TextUtils.isEmpty(logstr)) {
                    Gson gson = new Gson();
                    // A 200 reply is parsed from JSON. A nonzero server errno becomes the reported
                    // error; for example, errno 5 leads to onDepartureStationsErr(5).
                    ReverseStationsInfo reverseStations = gson.fromJson(logstr, ReverseStationsInfo.class);
                    if (reverseStations.errno == 0) {
                        // A result is stored and reported only when it has start points or POIs;
                        // the timestamp is set alongside it so getReverseStationInfo can age it.
                        if (!CollectionUtil.isEmpty(reverseStations.getRecStartPoints())
                                || !CollectionUtil.isEmpty(reverseStations.getList())) {
                            this.reverseStations = reverseStations;
                            this.lastReverseTime = System.currentTimeMillis();
                            errno = 0;
                            if (listener != null) {
                                listener.onDepartureStationsSucess(reverseStations);
                            }
                        }
                    } else {
                        errno = reverseStations.errno;
                    }
                }
            }

        } catch (Throwable e) {
            // Any failure here, including a JSON parse error, leaves errno as it was, normally -1.
            L.i("LocationDeparture", "Request Exception: " + e.getMessage());
            e.printStackTrace();
        }
        // Success was already reported above; any nonzero errno, including the initial -1, gives
        // one error callback here.
        if (errno != 0 && listener != null) {
            reverseStationErr = errno;
            listener.onDepartureStationsErr(errno);
        }

        // Tears down after each fetch, so a following requestLocationPoiinfo has to rebuild the
        // thread, the receiver and the managers.
        release();
    }

    /**
     * Unregisters the scan receiver and drops the managers, the request and the thread. Quitting
     * the looper from inside its own task lets the current task finish, and nulling workHandler
     * tells requestLocationPoiinfo to start a new thread.
     */
    private void release() {
        context.unregisterReceiver(scanReceiver);
        cellManager = null;
        wifiManager = null;
        locationRequest = null;
        poiParam = null;
        workThread.quit();
        workThread = null;
        workHandler = null;
    }

    /**
     * Fills locationRequest with cell, Wi-Fi, device and sensor data, serializes it with Gson to
     * UTF-8 JSON, gzips it and encrypts it with Const. It returns null when the JSON bytes are
     * empty. Scan results are read here only if the receiver has not already filled the Wi-Fi
     * list, so one scan is not added twice.
     */
    private byte[] buildRequestBody() {
        byte[] result = null;

        // cell
        {
            // Requests a fresh cell reading when the manager reports one is due, passing the
            // airplane-mode state.
            if (cellManager.cgiNeedUpdate(Utils.airPlaneModeOn(context))) {
                cellManager.requestCgiLocationUpdate();
            }
        }
        // wifi
        {
            if (locationRequest.wifis.size() == 0) {
                fillWifiInfo(locationRequest);
            }
        }
        // Refreshed before fillCellInfo copies the detected cells into the request.
        cellManager.refresh();
        fillCellInfo(locationRequest);
        // Runs last because it derives valid_flag from the cell and Wi-Fi data filled just before.
        fillOtherInfo(locationRequest);

        Gson gson = new Gson();
        String json = gson.toJson(locationRequest);
        byte[] out = null;
        try {
            out = json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        if (out != null && out.length > 0) {
            result = Const.encrypt(Const.getGZipCompressed(out), false);
        }
        return result;
    }

    /**
     * Creates the Wi-Fi wrapper, asks for a scan, and registers scanReceiver with workHandler so
     * onReceive runs on the work thread. Permission errors from the scan or the registration are
     * ignored, and buildRequestBody then reads the current scan results directly.
     */
    private void registerWifiReceiver(Context context) {
        if (context != null) {
            wifiManager = new WifiManagerWrapper(context, (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
            try {
                startWifiScan();
            } catch (SecurityException e) {
            }

            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            try {
                context.registerReceiver(scanReceiver, iFilter, null, workHandler);
            } catch (SecurityException e) {
            }
        }
    }

    /**
     * Each completed scan appends its results to the pending request, on the work thread because
     * registration passed workHandler.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                    fillWifiInfo(locationRequest);
                }
            }
        }
    };

    /**
     * Appends Wi-Fi entries to the request, then sorts every entry in the list by signal. If the
     * scan list is empty but a connected BSSID is known, only the connected access point is added;
     * otherwise up to 21 scan results with a non-empty BSSID are added. It returns true whenever a
     * connected BSSID or a non-empty scan list was found, even if no scan entry passed the BSSID
     * check.
     */
    private boolean fillWifiInfo(LocationServiceRequest locationServiceRequest) {
        boolean hasWifi = false;
        // Recreates the wrapper when this runs before registerWifiReceiver or after release has
        // dropped it.
        if (wifiManager == null) {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm == null) return hasWifi;
            wifiManager = new WifiManagerWrapper(context, wm);
        }

        List<ScanResult> listWifi = null;
        WifiInfo info = null;
        String strConnectBSSID = "";
        try {
            info = wifiManager.getConnectionInfo();
            if (info != null) {
                String bssid = info.getBSSID();
                if (!TextUtils.isEmpty(bssid)) {
                    // BSSIDs are normalized to lowercase without colons; for example,
                    // AA:BB:CC:00:11:22 becomes aabbcc001122. A BSSID made only of zeros counts as
                    // no connection.
                    strConnectBSSID = bssid.replace(":", "").toLowerCase();
                    if (strConnectBSSID.matches("0+")) {
                        strConnectBSSID = "";
                    }
                }
            }

            listWifi = wifiManager.getScanResults();

        } catch (SecurityException e) {
            L.i("LocationHelper", "exception when getting wifi info:" + e.getMessage());
        } catch (NullPointerException e) {
            L.i("LocationHelper", "exception when getting wifi info:" + e.getMessage());
        }

        if (listWifi == null || listWifi.size() == 0) {
            L.i("LocationHelper", "WIFI SCAN no results");
        }

        if (!TextUtils.isEmpty(strConnectBSSID) || (listWifi != null && listWifi.size() > 0)) {
            if ((listWifi == null || listWifi.size() <= 0) && !TextUtils.isEmpty(strConnectBSSID)) {
                wifi_info_t wifiInfo = new wifi_info_t();
                wifiInfo.mac = strConnectBSSID;
                // info is non-null here because strConnectBSSID is only ever set from it.
                wifiInfo.level = info.getRssi();

                // WifiInfo.getFrequency needs API 21, so older devices keep the default frequency.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    wifiInfo.frequency = info.getFrequency();
                }

                // The connected network is the only entry that gets a hex-encoded SSID and connect
                // set to true.
                wifiInfo.ssid = encodeSsid(info.getSSID(), true);
                wifiInfo.connect = true;
                locationServiceRequest.wifis.add(wifiInfo);
            } else if (listWifi != null && listWifi.size() > 0) {
                long bootTime = Utils.getTimeBoot();
                int total = 0;
                for (ScanResult wi : listWifi) {
                    if (!TextUtils.isEmpty(wi.BSSID)) {
                        wifi_info_t wifiInfo = new wifi_info_t();
                        wifiInfo.mac = wi.BSSID.replace(":", "").toLowerCase();
                        wifiInfo.level = wi.level;
                        wifiInfo.frequency = wi.frequency;
                        // connect marks the scan entry whose normalized BSSID equals the connected
                        // one, and only that entry gets an SSID.
                        wifiInfo.connect = wifiInfo.mac.toLowerCase().equals(strConnectBSSID);
                        wifiInfo.ssid = encodeSsid(wi.SSID, wifiInfo.connect);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            // ScanResult.timestamp is in microseconds since boot, so dividing by
                            // 1000 gives millis; for example, a bootTime of 50000 and a timestamp
                            // of 48000000 give 2000.
                            wifiInfo.time_diff = bootTime - wi.timestamp / 1000L;
                        }

                        locationServiceRequest.wifis.add(wifiInfo);
                        // total is checked after the add, so the loop stops once 21 entries have
                        // been added.
                        if (++total > 20) break;
                    }
                }
            }

            // Sorts the strongest signal first: with lhs -40 and rhs -70, the result is -70 minus
            // -40, which is -30, so -40 comes first. Entries from earlier scans are included in
            // the sort.
            Collections.sort(locationServiceRequest.wifis, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return this.compareLevels((wifi_info_t) lhs, (wifi_info_t) rhs);
                }

                public int compareLevels(wifi_info_t wi1, wifi_info_t wi2) {
                    return (int) (wi2.level - wi1.level);
                }
            });
            hasWifi = true;
        }

        return hasWifi;
    }

    /**
     * Returns an empty string for any network other than the connected one, or for an empty SSID.
     * Otherwise it returns the hex of the UTF-8 bytes of at most the first 20 characters.
     */
    private String encodeSsid(String ssid, boolean isCurrentConnectedWifi) {
        if (!isCurrentConnectedWifi || TextUtils.isEmpty(ssid))
            return "";

        if (ssid.length() > 20) ssid = ssid.substring(0, 20);
        try {
            return Const.bytesToHex(ssid.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Stamps every POI, recommended start point and recommended destination with one shared
     * current time, so all entries from one response carry the same value. Any null list is
     * skipped.
     */
    public void appendAddressTime(ReverseStationsInfo reverseStations) {
        if (reverseStations != null) {
            long curTimeMills = System.currentTimeMillis();
            if (reverseStations.getList() != null) {
                for (PoiInfo poiInfo : reverseStations.getList()) {
                    poiInfo.curTimeMills = curTimeMills;
                }
            }

            if (reverseStations.getRecStartPoints() != null) {
                for (PoiInfo address : reverseStations.getRecStartPoints()) {
                    address.curTimeMills = curTimeMills;
                }
            }
            if(reverseStations.recDestination != null) {
                for (PoiInfo address : reverseStations.recDestination) {
                    address.curTimeMills = curTimeMills;
                }
            }
        }
    }

    /**
     * Does nothing when Wi-Fi is off or the wrapper is missing. It tries an active scan first and
     * falls back to a plain scan when that returns false or throws.
     */
    private void startWifiScan() {
        if (!isWifiEnabled()) {
            return;
        }
        boolean result = false;
        try {
            result = wifiManager.startScanActive();
            if (result)
                LogHelper.logBamai("start wifi active scan success");
        } catch (Exception e) {
            LogHelper.logBamai("start wifi active scan failed");
        }
        if(!result) {
            try {
                wifiManager.startScan();
            } catch (Exception e) {
                LogHelper.logBamai("start wifi scan failed");
            }
        }
    }

    private boolean isWifiEnabled() {
        if (wifiManager != null) {
            return wifiManager.wifiEnabled();
        }
        return false;
    }



    /**
     * Creates and initializes the cell manager on the work thread; this must run before
     * buildRequestBody, which uses it without a null check.
     */
    private void initCellManager() {
        if (context != null) {
            cellManager = new CellManager(context, null);
            cellManager.init();
        }
    }

    /**
     * In airplane mode the cell readings are reset; otherwise they are refined, and then the
     * detected cells are copied. The first non-null cell becomes the serving cell only while the
     * serving cell's mcc, mnc_sid, lac_nid and cellid_bsid are all zero, and every later cell goes
     * to neighcells. Neighbors are cleared on each call but the serving cell is not, so once it is
     * set, all detected cells become neighbors; an empty list returns before the clear.
     */
    private void fillCellInfo(LocationServiceRequest locationServiceRequest) {
        if (context != null) {
            if (Utils.airPlaneModeOn(context)) {
                LogHelper.logBamai("air plane mode on");
                cellManager.reset();
            } else {
                cellManager.refineCellT();
            }
            List<Cgi> cgis = cellManager.getDetectedCgiList();
            if (cgis == null || cgis.isEmpty()) return;

            locationServiceRequest.cell.neighcells.clear();
            for (int i = 0; i < cgis.size(); i++) {
                Cgi cell = cgis.get(i);
                if (cell == null) continue;
                if (locationServiceRequest.cell.mnc_sid == 0
                        && locationServiceRequest.cell.mcc == 0
                        && locationServiceRequest.cell.cellid_bsid == 0
                        && locationServiceRequest.cell.lac_nid == 0) {
                    // mcc and mnc_sid are parsed from strings, so a non-numeric or null value
                    // throws NumberFormatException out of this method.
                    locationServiceRequest.cell.mcc = Long.parseLong(cell.mcc);
                    locationServiceRequest.cell.mnc_sid = Long.parseLong(cell.mnc_sid);
                    locationServiceRequest.cell.lac_nid = cell.lac_nid;
                    locationServiceRequest.cell.cellid_bsid = cell.cid_bid;
                    locationServiceRequest.cell.rssi = cell.sig;
                    locationServiceRequest.cell.type = cell.type;
                } else {
                    neigh_cell_t neigh_cell_t = new neigh_cell_t();
                    neigh_cell_t.lac = cgis.get(i).lac_nid;
                    neigh_cell_t.cid = cgis.get(i).cid_bid;
                    neigh_cell_t.rssi = cgis.get(i).sig;
                    locationServiceRequest.cell.neighcells.add(neigh_cell_t);
                }


            }

        }
    }

    /**
     * Adds sensor and device state, sets the version and a random trace id, and derives
     * valid_flag. It returns false without changes when the cell manager, the context or the
     * request is missing, and also returns false on a SecurityException while reading device info.
     */
    private boolean fillOtherInfo(LocationServiceRequest locationServiceRequest) {
        if (cellManager == null) return false;
        if (context == null || locationServiceRequest == null) return false;
        SensorMonitor sensorMonitor = SensorMonitor.getInstance(context);

        if (locationServiceRequest.user_sensors_info != null) {
            locationServiceRequest.user_sensors_info.timestamp = System.currentTimeMillis();
            locationServiceRequest.user_sensors_info.wifi_open_not = sensorMonitor.isWifiEnabled();
            locationServiceRequest.user_sensors_info.wifi_scan_available = sensorMonitor.isWifiAllowScan();
            locationServiceRequest.user_sensors_info.gps_open_not = sensorMonitor.isGpsEnabled();
            locationServiceRequest.user_sensors_info.connect_type = Utils.getConnectedType(context);
            locationServiceRequest.user_sensors_info.location_switch_level = Utils.getLocationSwitchLevel(context);
        }

        try {
            if (locationServiceRequest.user_info != null) {
                locationServiceRequest.user_info.timestamp = System.currentTimeMillis();
                locationServiceRequest.user_info.imei = cellManager.getDeviceId();
                locationServiceRequest.user_info.modellevel = Build.MODEL + "/" + android.os.Build.VERSION.SDK_INT;
                locationServiceRequest.user_info.app_id = "passenger";
                locationServiceRequest.user_info.user_id = context == null ? "" : context.getPackageName();
            }

            locationServiceRequest.version = 2388L;
            // Math.random is in [0, 1), so the trace id ranges from 0 to 99999.
            locationServiceRequest.trace_id = (long) (Math.random() * 100000);
            locationServiceRequest.valid_flag = ValidFlagEnum.invalid.ordinal();
            boolean hasCell = false;
            boolean hasWifi = false;

            if (locationServiceRequest.cell.mcc != 0
                    || locationServiceRequest.cell.mnc_sid != 0
                    || locationServiceRequest.cell.lac_nid != 0
                    || locationServiceRequest.cell.cellid_bsid != 0) {
                hasCell = true;
            }
            if (locationServiceRequest.wifis != null && locationServiceRequest.wifis.size() > 0) {
                hasWifi = true;
            }

            // Later checks override earlier ones: cell alone gives cell, Wi-Fi alone gives wifi,
            // both give mixed, and neither leaves invalid.
            if (hasCell)
                locationServiceRequest.valid_flag = ValidFlagEnum.cell.ordinal();
            if (hasWifi)
                locationServiceRequest.valid_flag = ValidFlagEnum.wifi.ordinal();
            if (hasCell && hasWifi)
                locationServiceRequest.valid_flag = ValidFlagEnum.mixed.ordinal();

        } catch (SecurityException e) {
            L.i("LocationHelper", "Exception when fill other data:" + e.getMessage());
            return false;
        }
        return true;
    }

    public ReverseStationsInfo getReverseStationInfo() {
        // Only results from the last 30000 ms are returned; for example, one stored 31 seconds ago
        // gives null.
        if(System.currentTimeMillis() - lastReverseTime > 30000) {
            return null;
        }
        return reverseStations;
    }

    /**
     * Last recorded error code, 0 until an error is reported with a listener present; a later
     * success does not clear it.
     */
    public int getReverseStationErr() {
        return reverseStationErr;
    }
}
