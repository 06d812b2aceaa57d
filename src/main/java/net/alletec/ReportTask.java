/*
 * Queued by HttpReporter to process one finished request away from the caller. It resolves the
 * domain and records that address, and replaces low return codes with -17 when a fixed host is
 * unreachable. On success it updates per-APN usage. It then samples by return code and uploads a
 * ReportRecord built from the request plus global configuration and network state. The two try
 * blocks swallow their own exceptions: a failure in the first still lets reporting run, while one
 * in the second drops the upload without notice.
 */
package net.alletec;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;

import java.net.InetAddress;

public final class ReportTask
implements Runnable {
    private HttpRequestInfo info;

    public ReportTask(HttpRequestInfo httpRequestInfo) {
        this.info = httpRequestInfo;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public final void run() {
        try {
            if (this.info != null) {
                HttpRequestInfo httpRequestInfo = this.info;
                // Replaces domainDns and accessIp with the resolved address on port 80, whatever
                // address the request actually used. A resolution failure skips the rest of this
                // block but not the reporting below.
                InetAddress inetAddresses = InetAddress.getByName(this.info.domain);
                this.info.domainDns = inetAddresses.getHostAddress();
                this.info.accessIp = new ServerAddress(this.info.domainDns, 80);
            }
            // Codes below -9, for example -10, become -17 when the fixed host fails the
            // reachability check; -9 and above are left unchanged.
            if (this.info.retCode < -9 && !HostChecker.isReachable("reach-check.example")) {
                this.info.retCode = -17;
            }
            // The APN usage table is updated only for code 0 when accessIp differs from
            // lastAccessIp.
            if (this.info.retCode == 0) {
                HttpRequestInfo httpRequestInfo = this.info;
                boolean sameAddress = (httpRequestInfo.accessIp == null) ? false : httpRequestInfo.accessIp.isSameAs(httpRequestInfo.lastAccessIp);
                if (!sameAddress) {
                    ApnUsage usage;
                    HttpRequestInfo current = this.info;
                    if (current != null) {
                        usage = ApnUsage.getInstance();
                        String domain = current.domain;
                        ServerAddress address = current.accessIp;
                        String apnName = NetworkState.getApnName();
                        // An empty or "unknown" APN name is only logged. Otherwise the table
                        // records this domain and host under the APN, and usage is flagged as
                        // changed.
                        if (TextUtils.isEmpty(apnName) || apnName.equals("unknown")) {
                            String message = new StringBuilder().append("updateApnUserTime... failed with apnName:").append(apnName).toString();
                            DebugLog.warn();
                        } else {
                            usage.table.update(apnName, domain, address.getHost());
                            usage.setChanged(true);
                            String message = new StringBuilder().append("updateApnUseTime... apnName:").append(apnName).toString();
                            DebugLog.info();
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // empty catch block
        }
        try {
            SampleConfig cfig;
            boolean result;
            // With a sample config that has rates, the rate for retCode (or defaultRate when none
            // is mapped) is stored into chance. The request is kept when a random value in [0,
            // 100) is at most that rate. Without a config, every request is kept.
            if (this.info.isDoReport) {
                HttpRequestInfo httpRequestInfo = this.info;
                boolean doSample;
                ScheduleManager controller = ScheduleHolder.getManager();
                if (controller != null && (cfig = controller.getSampleConfig()) != null && cfig.rates != null) {
                    // get boxes retCode to an Integer, so only Integer keys in rates can match.
                    Byte chance = (Byte)cfig.rates.get(httpRequestInfo.retCode);
                    if (chance == null) {
                        chance = (byte)cfig.defaultRate;
                    }
                    if (httpRequestInfo != null) {
                        httpRequestInfo.chance = chance.byteValue();
                    }
                    // For example, rate 30 keeps about 30 percent of requests. Rate 100 always
                    // passes because Math.random() * 100 stays below 100.
                    doSample = Math.random() * 100.0 <= chance.floatValue();
                } else {
                    doSample = true;
                }
                result = doSample;
            } else {
                result = false;
            }
            // Not sampled: only report when reporting is forced
            if (!result && !ReportConfig.isForceReport()) {
                // Forced reporting overrides both a failed sample and isDoReport being false.
                return;
            }
            HttpRequestInfo httpRequestInfo = this.info;
            ReportRecord record = new ReportRecord();
            record.appId = ReportConfig.appId;
            record.appVersion = ReportConfig.appVersion;
            record.sdkVersion = ReportConfig.sdkVersion;
            record.deviceId = ReportConfig.deviceId;
            record.channel = ReportConfig.channel;
            record.networkType = NetworkState.getNetworkType();
            // Network type 1 puts the APN name in wifiApn; any other type puts it in mobileApn.
            if (record.networkType == 1) {
                record.wifiApn = NetworkState.getApnName();
            } else {
                record.mobileApn = NetworkState.getApnName();
            }
            record.networkInfo = NetworkState.getNetworkInfo();
            record.networkFlag = NetworkState.isFlagSet() ? 1 : 0;
            if (httpRequestInfo != null) {
                record.domain = httpRequestInfo.domain;
                // Addresses are stored as text through StringBuilder, so a null address becomes
                // the string "null".
                record.accessIp = new StringBuilder().append(httpRequestInfo.accessIp).toString();
                record.retCode = httpRequestInfo.retCode;
                record.failInfo = httpRequestInfo.failInfo;
                record.exceptionName = httpRequestInfo.exceptionName;
                record.acCreateWaitTime = httpRequestInfo.acCreateWaitTime;
                record.acPreTime = httpRequestInfo.acPreTime;
                record.acConnectTime = httpRequestInfo.acConnectTime;
                record.acReqResTime = httpRequestInfo.acReqResTime;
                record.acReadDataTime = httpRequestInfo.acReadDataTime;
                record.acTotalTime = httpRequestInfo.acTotalTime;
                // After a retry, acLastTime is the DNS end time minus the DNS start time (for
                // example, 140 minus 100 gives 40). Without a retry it equals acTotalTime.
                if (httpRequestInfo.retryTime > 0) {
                    record.acLastTime = httpRequestInfo.acDnsEndTime - httpRequestInfo.acDnsStartTime;
                } else {
                    record.acLastTime = record.acTotalTime;
                }
                record.dataLength = httpRequestInfo.dataLength;
                record.uniqueRequestKey = httpRequestInfo.uniqueRequestKey;
                record.url = httpRequestInfo.url;
                record.rspLen = httpRequestInfo.rspLen;
                record.jumpUrl = httpRequestInfo.jumpUrl;
                record.reqResult = httpRequestInfo.reqResult;
                record.domainDns = httpRequestInfo.domainDns;
                record.contentType = httpRequestInfo.contentType;
                record.chance = new StringBuilder().append(httpRequestInfo.chance).toString();
                record.retryTime = httpRequestInfo.retryTime;
                record.requestSource = 1;
                // This flag is inverted: 0 when isLastConnect is true, 1 otherwise. The other
                // flags map true to 1.
                record.lastConnectFlag = httpRequestInfo.isLastConnect ? 0 : 1;
                record.scheduleFlag = ScheduleHolder.enabled ? 1 : 0;
                record.httpsFlag = httpRequestInfo.isHttps ? 1 : 0;
                record.timeoutFlag = httpRequestInfo.isTimeout ? 1 : 0;
                record.rule = httpRequestInfo.rule;
                record.lastAccessIp = new StringBuilder().append(httpRequestInfo.lastAccessIp).toString();
                record.maxRetryTime = httpRequestInfo.maxRetryTime;
                String recordText = record.toString();
                DebugLog.debug();
            }
            // Uploads only when the uploader instance exists; upload itself is called as a static
            // method.
            if (ReportUploader.getInstance() != null) {
                ReportUploader.getInstance();
                ReportUploader.upload(record);
            }
            DebugLog.info();
        }
        catch (Exception e) {
            // empty catch block
        }
    }
}
