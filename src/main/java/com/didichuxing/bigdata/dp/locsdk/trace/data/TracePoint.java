/*
 * Holds one location fix and renders it as ||-separated text. The location part is built once and
 * cached, and TraceData compares these strings to drop repeated locations. A point whose source
 * equals the err value prints that source instead of a location.
 */
package com.didichuxing.bigdata.dp.locsdk.trace.data;

import android.text.TextUtils;

public class TracePoint {
    long timestamp;
    String source;
    double latitude;
    double longitude;
    float accuracy;
    String mark;
    long sequence;

    private String locDesc = null;

    TracePoint(long timestamp, String source, double latitude, double longitude,
               float accuracy, String mark, long sequence) {
        this.timestamp = timestamp;
        this.source = source;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.mark = mark;
        this.sequence = sequence;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    @Override
    public String toString() {
        return toString(false);
    }

    /**
     * Output is timestamp||, then the location or the err source, then mark|| only if mark is
     * non-empty, then sequence; true omits only the location.
     */
    public String toString(boolean isSameLocDesc) {
        StringBuilder sb = new StringBuilder();
        sb.append(timestamp).append("||");
        if(ETraceSource.err.toString().equals(source)) {
            sb.append(source).append("||");
        } else {
            if (isSameLocDesc) {
                //do nothing
            } else {
                sb.append(toLocDesc()).append("||");
            }
        }
        if (!TextUtils.isEmpty(mark))
            sb.append(mark).append("||");
        sb.append(sequence);
        return sb.toString();
    }

    public String toLocDesc() {
        if (locDesc == null) {
            locDesc = buildLocDesc();
        }

        return locDesc;
    }

    private String buildLocDesc() {
        // Values are cut, not rounded: latitude 39.9876547 becomes 39987654 after the long cast
        // and 39.987654 after division; accuracy 12.37 gives 12.3.
        String lat = (((long)(latitude * 1000000) / 1000000.0)+"").replace(',', '.');
        String lon = (((long)(longitude * 1000000) / 1000000.0)+"").replace(',', '.');
        String locAccuracy = (((long)(accuracy * 10) / 10.0)+"").replace(',', '.');
        StringBuilder sb = new StringBuilder();
        sb.append(source).append("||").append(lat).append("||").append(lon)
                .append("||").append(locAccuracy);
        return sb.toString();
    }
}
