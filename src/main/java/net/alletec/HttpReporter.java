/*
 * Hands each finished request record to a background ReportTask, but only when an app id is
 * configured; one shared instance is created lazily by getInstance.
 */
package net.alletec;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;

public final class HttpReporter
implements RequestReportListener {
    private static HttpReporter instance;

    public HttpReporter() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Later calls return
     * that same object.
     */
    public static synchronized HttpReporter getInstance() {
        if (instance == null)
            instance = new HttpReporter();
        return instance;
    }

    @Override
    public final void report(HttpRequestInfo reqInfo) {
        // A null or empty app id queues nothing, so no resolving, sampling or upload happens for
        // this request.
        if (!TextUtils.isEmpty(ReportConfig.appId)) {
            TaskExecutor.getInstance().execute(new ReportTask(reqInfo));
        }
        String string = reqInfo.toString();
        DebugLog.debug();
    }
}
