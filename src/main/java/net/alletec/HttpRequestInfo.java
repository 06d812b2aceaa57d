/*
 * Collects everything known about one HTTP request as public mutable fields: target, addresses
 * tried, retries, outcome, sizes and phase timings. The request path fills these in, and
 * ReportTask reads them on a worker thread to build an upload record, writing a few back as it
 * goes. toString gives a single-line dump of most fields.
 */
package net.alletec;

import com.didi.hotpatch.Hack;

public final class HttpRequestInfo {
    /**
     * Phase timings. ReportTask copies acCreateWaitTime, acPreTime, acConnectTime, acReqResTime,
     * acReadDataTime and acTotalTime into the record. It uses acDnsEndTime minus acDnsStartTime
     * only when retryTime is above zero.
     */
    public long     acConnectTime;
    public long     acCreateWaitTime;
    public long     acDnsLookupTime;
    public long     acDnsEndTime;
    public long     acDnsStartTime;
    public long     acFinishTime;
    public long     acFirstByteTime;
    public long     acPreTime;
    public long     acReadDataTime;
    public long     acReqResTime;
    public long     acSendTime;
    public long     acSslTime;
    public long     acStartTime;
    public long     acTotalTime;
    public long     acWaitStartTime;
    /**
     * ReportTask overwrites this with the address resolved for domain on port 80, then compares it
     * with lastAccessIp to decide whether to update APN usage.
     */
    public ServerAddress accessIp;
    /**
     * Sampling percentage, 100 until ReportTask replaces it with the configured rate for retCode;
     * the record receives it as text.
     */
    public int          chance;
    public String       contentType;
    public String       domain;
    /**
     * Filled by ReportTask with the host address that domain resolves to.
     */
    public String       domainDns;
    public long         dataLength;
    public String       exceptionName;
    public String       failInfo;
    public String       rule;
    public ServerAddress lastAccessIp;
    public int          maxRetryTime;
    public int          retryTime;
    /**
     * True by default. When false, ReportTask skips sampling and uploads only if forced reporting
     * is on.
     */
    public boolean      isDoReport;
    public boolean      isHttps;
    public boolean      isLastConnect;
    public boolean      isJump;
    public boolean      isTimeout;
    /**
     * ReportTask updates APN usage only when this is 0. Values below -9 may be replaced with -17
     * after a reachability check.
     */
    public int          retCode;
    public int          reqResult;
    public long         rspLen;
    public String       jumpUrl;
    public String       uniqueRequestKey;
    public String       url;

    /**
     * Strings start empty rather than null, so records built from an untouched instance carry
     * empty text. domain, url, jumpUrl, accessIp and lastAccessIp stay null. reqResult starts at
     * -1 and chance at 100.
     */
    public HttpRequestInfo() {
        this.dataLength = 0L;
        this.isHttps = false;
        this.uniqueRequestKey = "";
        this.rule = "";
        this.retryTime = 0;
        this.isLastConnect = false;
        this.retCode = 0;
        this.rspLen = 0L;
        this.exceptionName = "";
        this.failInfo = "";
        this.reqResult = -1;
        this.isTimeout = false;
        this.contentType = "";
        this.chance = 100;
        this.domainDns = "";
        this.isDoReport = true;
        this.acStartTime = 0L;
        this.acDnsLookupTime = 0L;
        this.acSslTime = 0L;
        this.acSendTime = 0L;
        this.acFirstByteTime = 0L;
        this.acFinishTime = 0L;
        this.acWaitStartTime = 0L;
        this.acDnsEndTime = 0L;
        this.acDnsStartTime = 0L;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * The keys isUseSchedulerIp, isHijack, acDnsTime, acWaitTime and acTotalTimeReq print constant
     * false or 0 rather than a field. Null references print as "null".
     */
    @Override
    public final String toString() {
        return new StringBuilder().append("HttpRequestInfo [domain=").append(this.domain).append(", url=").append(this.url).append(", dataLength=").append(this.dataLength).append(", isUseSchedulerIp=").append(false).append(", maxRetryTime=").append(this.maxRetryTime).append(", isHttps=").append(this.isHttps).append(", uniqueRequestKey=").append(this.uniqueRequestKey).append(", rule=").append(this.rule).append(", accessIp=").append(this.accessIp).append(", lastAccessIp=").append(this.lastAccessIp).append(", isJump=").append(this.isJump).append(", jumpUrl=").append(this.jumpUrl).append(", retrytime=").append(this.retryTime).append(", isLastConnect=").append(this.isLastConnect).append(", retCode=").append(this.retCode).append(", rspLen=").append(this.rspLen).append(", exceptionName=").append(this.exceptionName).append(", failInfo=").append(this.failInfo).append(", isHijack=").append(0).append(", reqResult=").append(this.reqResult).append(", isTimeout=").append(this.isTimeout).append(", contentType=").append(this.contentType).append(", chance=").append(this.chance).append(", domainDns=").append(this.domainDns).append(", isDoReport=").append(this.isDoReport).append(", acCreateWaitTime=").append(this.acCreateWaitTime).append(", acPreTime=").append(this.acPreTime).append(", acDnsTime=").append(0).append(", acWaitTime=").append(0).append(", acConnectTime=").append(this.acConnectTime).append(", acReqResTime=").append(this.acReqResTime).append(", acReadDataTime=").append(this.acReadDataTime).append(", acTotalTimeReq=").append(0).append(", acTotalTime=").append(this.acTotalTime).append("]").toString();
    }
}
