/*
 * Holds one request's report as public fields that toString turns into JSON, keyed by field name;
 * ReportUploader posts that text as the request body, so renaming a field changes the uploaded
 * key.
 */
package net.alletec;

import com.google.gson.Gson;

/**
 * One report of a request, as it is uploaded (its JSON).
 */
public final class ReportRecord {
    public String appId;
    public String appVersion;
    public String sdkVersion;
    public String deviceId;
    public String channel;
    public int networkType;
    public String wifiApn;
    public String mobileApn;
    public String networkInfo;
    public int networkFlag;
    public String domain;
    public String accessIp;
    public int retCode;
    public String failInfo;
    public String exceptionName;
    public long acCreateWaitTime;
    public long acPreTime;
    public long acConnectTime;
    public long acReqResTime;
    public long acReadDataTime;
    public long acTotalTime;
    public long acLastTime;
    public long dataLength;
    public String uniqueRequestKey;
    public String url;
    public long rspLen;
    public String jumpUrl;
    public int reqResult;
    public String domainDns;
    public String contentType;
    public String chance;
    public int retryTime;
    public int requestSource;
    public int lastConnectFlag;
    public int scheduleFlag;
    public int httpsFlag;
    public int timeoutFlag;
    public String rule;
    public String lastAccessIp;
    public int maxRetryTime;

    @Override
    public String toString() {
        // A new Gson each call; by Gson's default, null String fields are left out of the JSON,
        // while numeric fields always appear, as 0 when unset.
        return new Gson().toJson(this);
    }
}
