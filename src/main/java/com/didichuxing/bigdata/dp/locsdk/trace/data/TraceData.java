/*
 * Collects device, app and status fields and a list of TracePoint objects, then renders them as
 * two strings: a plain key=value header joined by || and a gzip-compressed, encrypted, Base64 body
 * of the points. The holder objects are created once in the constructor, so the setters can run in
 * any order. Neither generate method removes points; only clearTracePoints does.
 */
package com.didichuxing.bigdata.dp.locsdk.trace.data;

import android.text.TextUtils;
import android.util.Base64;

import com.didichuxing.bigdata.dp.locsdk.Const;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;

import java.util.ArrayList;

public class TraceData {
    SysInfo sysInfo;
    AppInfo appInfo;
    Status status;
    Content content;

    /**
     * The point list is created here, so addTracePoint, getTracePointsSize and
     * generateContentString never meet a null list.
     */
    public TraceData() {
        sysInfo = new SysInfo();
        appInfo = new AppInfo();
        status = new Status();
        content = new Content();
        content.tracePoints = new ArrayList<>();
    }

    public void setOsType(String osType) { sysInfo.osType = osType; }

    public void setOsVersion(String osVersion) { sysInfo.osVersion = osVersion; }

    public void setBrand(String brand) { sysInfo.brand = brand; }

    public void setModel(String model) { sysInfo.model = model; }

    public void setSdkVersion(String sdkVersion) { appInfo.sdkVersion = sdkVersion; }

    public void setAppId(String appId) { appInfo.appId = appId; }

    public void setAppVersion(String appVersion) { appInfo.appVersion = appVersion; }

    public void setStartTime(long startTime) { appInfo.startTime = startTime; }

    public void setListenersInfo(String listenersInfo) { appInfo.listenersInfo = listenersInfo; }

    public void setWifiState(byte wifiState) { status.wifiState = wifiState; }

    public void setNetworkMode(int networkMode) { status.networkMode = networkMode; }

    public void setGpsState(byte gpsState) { status.gpsState = gpsState; }

    public void setLocPerm(int locPerm) { status.locPerm = locPerm; }

    public void setWifiPerm(byte wifiPerm) { status.wifiPerm = wifiPerm; }

    public void setUserId(String userId) { content.userId = userId; }

    /**
     * Lets code outside the package build a point, since the TracePoint constructor is
     * package-private; the point is held only after addTracePoint.
     */
    public TracePoint newTracePoint(long timestamp, String source, double latitude,
                                    double longitude, float accuracy, String mark, long sequence) {
        return new TracePoint(timestamp, source, latitude, longitude, accuracy, mark, sequence);
    }

    public void addTracePoint(TracePoint tracePoint) {
        content.tracePoints.add(tracePoint);
    }

    public int getTracePointsSize() {
        return content.tracePoints.size();
    }

    /**
     * Each field is concatenated as is, so an unset String prints as null and an unset number as
     * 0; the string ends with a content= key that has no value.
     */
    public String generateHeadString() {
        String headString = "osType=" + sysInfo.osType + "||"
                + "osVersion=" + sysInfo.osVersion + "||"
                + "brand=" + sysInfo.brand + "||"
                + "model=" + sysInfo.model + "||"
                + "sdkVersion=" + appInfo.sdkVersion + "||"
                + "appId=" + appInfo.appId + "||"
                + "appVersion=" + appInfo.appVersion + "||"
                + "starttime=" + appInfo.startTime + "||"
                + "listenersInfo=" + appInfo.listenersInfo + "||"
                + "locPerm=" + status.locPerm + "||"
                + "wifiPerm=" + status.wifiPerm + "||"
                + "gpsState=" + status.gpsState + "||"
                + "wifiState=" + status.wifiState + "||"
                + "network=" + status.networkMode + "||"
                + "content=";
        LogHelper.write("trace head: " + headString);
        return headString;
    }

    public String generateContentString() {
        String contentString = null;
        String userId = content.userId;
        contentString = "";
        String preLocDesc = "";
        // With no points this returns null, while a failed encryption step returns an empty
        // string.
        int traceSize = content.tracePoints.size();
        if (traceSize == 0)
            return null;

        for (int i = 0; i < traceSize; ++ i) {
            TracePoint tp = content.tracePoints.get(i);
            if (tp != null) {
                String desc = tp.toLocDesc();
                String traceStr;
                // consecutive points at the same location omit the location part
                if (desc.equals(preLocDesc)) {
                    // For two consecutive points with equal source, coordinates and accuracy, the
                    // first renders as timestamp||source||lat||lon||accuracy||sequence and the
                    // second as timestamp||sequence, plus mark if set.
                    traceStr = tp.toString(true);
                } else {
                    traceStr = tp.toString(false);
                    preLocDesc = desc;
                }

                // A comma goes before each point except the first; a rendered point is never
                // empty, because it always holds the timestamp.
                contentString = (TextUtils.isEmpty(contentString) ? contentString : contentString + ",")
                        + traceStr;
            }
        }

        // A null user id becomes the text null before the semicolon.
        contentString = userId + ";" + contentString;
        byte[] contentBytes = contentString.getBytes();
        contentBytes = Const.getGZipCompressed(contentBytes);
        contentBytes = Const.encrypt(contentBytes, true);
        // NO_WRAP keeps the Base64 output on one line.
        contentString = contentBytes != null ? Base64.encodeToString(contentBytes, Base64.NO_WRAP) : "";
        return contentString;
    }

    public void clearTracePoints() {
        content.tracePoints.clear();
    }
}
