package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.didichuxing.bigdata.dp.locsdk.net.NetUtils;
import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the position for the wifi and cell data of a request: it asks the location server, and
 * reuses its last answer while the same access points and cell are heard.
 */
class LocStrategy {

    static final String LOCATION_URL = "https://map.ridehail.example/v1/location";

    /**
     * The last answer stands for the same radio environment this long.
     */
    private static final long HISTORY_VALID_MS = 60 * 1000L;

    private final Context context;

    private LocCache lastLocCache;
    private String lastRadioKey;
    private DIDILocation nlpLoc;

    LocStrategy(Context context) {
        this.context = context;
    }

    /**
     * The position for the request, null when it carries no data or the server gives none; ei
     * then holds why when it is known.
     */
    LocCache manage(LocationServiceRequest request, ErrInfo ei) {
        if (request == null || request.valid_flag == ValidFlagEnum.invalid.ordinal()) {
            return null;
        }
        String radioKey = radioKey(request);
        long now = System.currentTimeMillis();
        if (lastLocCache != null && radioKey.equals(lastRadioKey)
                && now - lastLocCache.timestamp < HISTORY_VALID_MS) {
            return lastLocCache;
        }
        if (!NetUtils.isNetWorkConnected(context)) {
            return null;
        }
        LocCache result = null;
        try {
            JSONObject body = new JSONObject(new com.google.gson.Gson().toJson(request));
            if (nlpLoc != null) {
                JSONObject nlp = new JSONObject();
                nlp.put("lng", nlpLoc.getLongitude());
                nlp.put("lat", nlpLoc.getLatitude());
                nlp.put("accuracy", nlpLoc.getAccuracy());
                body.put("nlp", nlp);
            }
            byte[] data = Const.encrypt(Const.getGZipCompressed(body.toString().getBytes("UTF-8")), false);
            NetUtils.HttpResponse response = NetUtils.post4(LOCATION_URL, data, null);
            if (response.httpRespCode != 200) {
                ei.setErrNo(1);
                ei.setErrMessage(context.getString(R.string.location_err_http_request_exception));
                return null;
            }
            JSONObject answer = new JSONObject(response.body);
            if (answer.optInt("errno", -1) != 0 || !answer.has("lat") || !answer.has("lng")) {
                return null;
            }
            boolean cell = request.valid_flag == ValidFlagEnum.cell.ordinal();
            result = new LocCache(answer.getDouble("lng"), answer.getDouble("lat"),
                    answer.optInt("accuracy", cell ? 1000 : 50), answer.optDouble("confidence", cell ? 0.5 : 1.0),
                    0, now, cell ? ETraceSource.didicell.toString() : ETraceSource.didiwifi.toString());
            result.provider = cell ? "didi_cell" : "didi_wifi";
        } catch (Exception e) {
            LogHelper.logBamai("location request failed: " + e);
            ei.setErrNo(1);
            ei.setErrMessage(context.getString(R.string.location_err_http_request_exception));
            return null;
        }
        lastLocCache = result;
        lastRadioKey = radioKey;
        return result;
    }

    /**
     * The system's network fix, sent along as a hint.
     */
    void setNlpLoc(DIDILocation nlpLoc) {
        this.nlpLoc = nlpLoc;
    }

    void setLastLocCache(LocCache cache) {
        this.lastLocCache = cache;
        this.lastRadioKey = null;
    }

    /**
     * A GPS fix makes the earlier network answers obsolete.
     */
    void cleanHistoryWithGps(Location gps) {
        if (Utils.locCorrect(gps)) {
            cleanHistory(false);
        }
    }

    LocCache generateLocCacheFromGps(Location gps) {
        LocCache cache = new LocCache(gps.getLongitude(), gps.getLatitude(), (int) gps.getAccuracy(), 1.0,
                (int) gps.getSpeed(), gps.getTime(), ETraceSource.gps.toString());
        cache.altitude = gps.getAltitude();
        cache.bearing = gps.getBearing();
        cache.provider = LocationManager.GPS_PROVIDER;
        return cache;
    }

    /**
     * Forgets the last answer; with withNlp also the network fix.
     */
    void cleanHistory(boolean withNlp) {
        lastLocCache = null;
        lastRadioKey = null;
        if (withNlp) {
            nlpLoc = null;
        }
    }

    /**
     * The serving cell and the access points heard, in a fixed order.
     */
    private static String radioKey(LocationServiceRequest request) {
        List<String> macs = new ArrayList<String>();
        if (request.wifis != null) {
            for (wifi_info_t w : request.wifis) {
                macs.add(w.mac);
            }
        }
        Collections.sort(macs);
        cell_info_t c = request.cell;
        String cell = c == null ? "" : c.mcc + "-" + c.mnc_sid + "-" + c.lac_nid + "-" + c.cellid_bsid;
        return cell + "|" + macs;
    }
}
