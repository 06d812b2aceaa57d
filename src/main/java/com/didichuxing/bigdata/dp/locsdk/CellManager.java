/*
 * Keeps the cells last read from TelephonyManager, with the boot time of the read, under the
 * object's lock. refresh reads every CellInfo, converts the four handled radio types into Cgi,
 * puts registered cells at the head, swaps the list in and reports the status only when it differs
 * from the last one reported. cgiNeedUpdate and isCellValid judge the read against the 10 s
 * window. init must run before refresh can read anything, and destroy resets the status so the
 * next report is sent again.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;
import android.provider.Settings;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells the radio hears, read from the TelephonyManager. The serving cell comes first. The
 * cell status goes to the listener when it changes: 0 cells heard, 1 none, 2 not allowed to read.
 */
public class CellManager {

    /**
     * Cells read longer ago than this are read again before a request.
     */
    private static final long CGI_VALID_MS = 10 * 1000L;

    private static final int STATUS_OK = 0;
    private static final int STATUS_NONE = 1;
    private static final int STATUS_DENIED = 2;

    private final Context context;
    private final LocConfessor.LocationUpdateInternalListener listener;
    private TelephonyManager telephonyManager;

    /**
     * Guarded by this object's lock; readers get copies through getDetectedCgiList.
     */
    private final List<Cgi> detected = new ArrayList<Cgi>();
    private long lastReadTime = 0L;
    /**
     * -1 matches no status, so the first refresh always reports.
     */
    private int lastStatus = -1;

    public CellManager(Context context, LocConfessor.LocationUpdateInternalListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void init() {
        // Until this runs telephonyManager is null and refresh reports status 1 with no cells.
        telephonyManager = (TelephonyManager) Utils.getServ(context, Context.TELEPHONY_SERVICE);
        refresh();
    }

    /**
     * True when the radio is on and the cells were read more than 10 s ago.
     */
    public boolean cgiNeedUpdate(boolean airPlaneMode) {
        // E.g. read at 5000 ms, now 15001 ms: 10001 > 10000, so true; in air-plane mode always
        // false.
        return !airPlaneMode && Utils.getTimeBoot() - lastReadTime > CGI_VALID_MS;
    }

    public void requestCgiLocationUpdate() {
        refresh();
    }

    public synchronized boolean isCellValid() {
        // Uses <= so exactly 10 s after a read the cells still count, matching cgiNeedUpdate being
        // false at that point.
        return !detected.isEmpty() && Utils.getTimeBoot() - lastReadTime <= CGI_VALID_MS;
    }

    /**
     * Reads the cells heard now.
     */
    public void refresh() {
        List<Cgi> cells = new ArrayList<Cgi>();
        int status = STATUS_NONE;
        if (telephonyManager != null) {
            try {
                // Throws SecurityException without the location permission; returns null when the
                // device cannot list cells.
                List<CellInfo> infos = telephonyManager.getAllCellInfo();
                if (infos != null) {
                    for (CellInfo info : infos) {
                        Cgi cgi = toCgi(info);
                        if (cgi == null) {
                            continue;
                        }
                        // the serving cell first
                        if (info.isRegistered()) {
                            // Each registered cell is inserted at index 0, so with several
                            // registered cells the last one seen ends up first.
                            cells.add(0, cgi);
                        } else {
                            cells.add(cgi);
                        }
                    }
                }
                // On any other failure the cells read so far are kept and the status stays 1.
                status = cells.isEmpty() ? STATUS_NONE : STATUS_OK;
            } catch (SecurityException e) {
                status = STATUS_DENIED;
            } catch (Throwable e) {
                LogHelper.writeException(e);
            }
        }
        // The list is built outside the lock and swapped in under it so readers never see half a
        // read; the time is stamped even when nothing was read, so a failed read also counts as
        // recent for 10 s.
        synchronized (this) {
            detected.clear();
            detected.addAll(cells);
            lastReadTime = Utils.getTimeBoot();
        }
        // Reported outside the lock, on the thread that called refresh.
        reportStatus(status);
    }

    /**
     * Forgets the cells (the radio is off).
     */
    public synchronized void reset() {
        detected.clear();
        // With lastReadTime at 0, isCellValid is false and cgiNeedUpdate turns true once boot time
        // passes 10 s.
        lastReadTime = 0L;
    }

    /**
     * Drops the cells whose ids are unknown.
     */
    public synchronized void refineCellT() {
        // Walks backwards so each removal does not shift entries not yet visited.
        for (int i = detected.size() - 1; i >= 0; i--) {
            Cgi c = detected.get(i);
            // Drops ids at or below 0, negative area ids, and ids equal to the MAX_VALUE markers
            // Android uses for unknown values.
            if (c.cid_bid <= 0 || c.cid_bid == Integer.MAX_VALUE || c.cid_bid == Long.MAX_VALUE
                    || c.lac_nid < 0 || c.lac_nid == Integer.MAX_VALUE) {
                detected.remove(i);
            }
        }
    }

    public synchronized List<Cgi> getDetectedCgiList() {
        // A copy, so callers can iterate without holding the lock.
        return new ArrayList<Cgi>(detected);
    }

    /**
     * The device id sent with requests: the Android id (the IMEI is not readable by apps).
     */
    public String getDeviceId() {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Reads the cells at once, as the loop starts.
     */
    public void getCellLocation() {
        refresh();
    }

    public void destroy() {
        reset();
        telephonyManager = null;
        // Reset so the next refresh reports its status even if it equals the one before destroy.
        lastStatus = -1;
    }

    private void reportStatus(int status) {
        // Only changes are reported; a run of reads with status 0 sends one report.
        if (status != lastStatus) {
            lastStatus = status;
            if (listener != null) {
                listener.onStatusUpdate("cell", status);
            }
        }
    }

    private static Cgi toCgi(CellInfo info) {
        // Starts with mcc and mnc_sid at "0", which stay when a type branch leaves them.
        Cgi cgi = new Cgi();
        if (info instanceof CellInfoLte) {
            CellIdentityLte id = ((CellInfoLte) info).getCellIdentity();
            cgi.mcc = String.valueOf(id.getMcc());
            cgi.mnc_sid = String.valueOf(id.getMnc());
            cgi.lac_nid = id.getTac();
            cgi.cid_bid = id.getCi();
            cgi.sig = ((CellInfoLte) info).getCellSignalStrength().getDbm();
            cgi.type = CellTypeEnum.lte.ordinal();
        } else if (info instanceof CellInfoWcdma) {
            CellIdentityWcdma id = ((CellInfoWcdma) info).getCellIdentity();
            cgi.mcc = String.valueOf(id.getMcc());
            cgi.mnc_sid = String.valueOf(id.getMnc());
            cgi.lac_nid = id.getLac();
            cgi.cid_bid = id.getCid();
            cgi.sig = ((CellInfoWcdma) info).getCellSignalStrength().getDbm();
            cgi.type = CellTypeEnum._3g.ordinal();
        } else if (info instanceof CellInfoGsm) {
            CellIdentityGsm id = ((CellInfoGsm) info).getCellIdentity();
            cgi.mcc = String.valueOf(id.getMcc());
            cgi.mnc_sid = String.valueOf(id.getMnc());
            cgi.lac_nid = id.getLac();
            cgi.cid_bid = id.getCid();
            cgi.sig = ((CellInfoGsm) info).getCellSignalStrength().getDbm();
            cgi.type = CellTypeEnum.gsm.ordinal();
        } else if (info instanceof CellInfoCdma) {
            CellIdentityCdma id = ((CellInfoCdma) info).getCellIdentity();
            // CDMA cells have no country code here; the system id stands for the network
            cgi.mcc = "0";
            cgi.mnc_sid = String.valueOf(id.getSystemId());
            cgi.lac_nid = id.getNetworkId();
            cgi.cid_bid = id.getBasestationId();
            cgi.sig = ((CellInfoCdma) info).getCellSignalStrength().getDbm();
            cgi.type = CellTypeEnum.cdma.ordinal();
        } else {
            // Other radio types are skipped by refresh.
            return null;
        }
        // E.g. getMcc returning Integer.MAX_VALUE gives the string 2147483647, which is replaced
        // by "0"; the area and cell ids keep their markers for refineCellT.
        if (cgi.mcc.equals(String.valueOf(Integer.MAX_VALUE))) {
            cgi.mcc = "0";
        }
        if (cgi.mnc_sid.equals(String.valueOf(Integer.MAX_VALUE))) {
            cgi.mnc_sid = "0";
        }
        return cgi;
    }
}
