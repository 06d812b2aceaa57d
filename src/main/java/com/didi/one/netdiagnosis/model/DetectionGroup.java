package com.didi.one.netdiagnosis.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A detection round's settings (times in seconds or milliseconds as named below), its checks and
 * the addresses its report goes to.
 */
public class DetectionGroup {

    /** Seconds between two detection rounds. */
    public int detectInterval;

    /** Milliseconds one check may take. */
    public int detecTimeout;

    public int pingCount;

    /** Milliseconds one ping may take. */
    public int pingTimeout;

    /** Seconds between two traceroutes. */
    public int trInterval;

    /** Share (0 to 100) of rounds that also run a traceroute. */
    public int trPercent;

    public List<DetectionItem> detectList;

    public List<String> reportUrl;

    /**
     * Drops the checks that cannot run (no type or no url) and the empty report addresses, and
     * keeps trPercent within 0 to 100. True when a check and a report address are left.
     */
    public boolean checkValid() {
        if (detectList == null) {
            detectList = new ArrayList<>();
        }
        for (Iterator<DetectionItem> it = detectList.iterator(); it.hasNext(); ) {
            DetectionItem item = it.next();
            if (item == null || TextUtils.isEmpty(item.type) || TextUtils.isEmpty(item.url)) {
                it.remove();
            }
        }
        if (reportUrl == null) {
            reportUrl = new ArrayList<>();
        }
        for (Iterator<String> it = reportUrl.iterator(); it.hasNext(); ) {
            if (TextUtils.isEmpty(it.next())) {
                it.remove();
            }
        }
        trPercent = Math.max(0, Math.min(100, trPercent));
        return !detectList.isEmpty() && !reportUrl.isEmpty();
    }
}
