package com.didichuxing.bigdata.dp.locsdk;

import com.didichuxing.apollo.sdk.Apollo;

/**
 * The location SDK's remote settings.
 */
public class ApolloProxy {

    private static final long DEFAULT_UPLOAD_TRACE_INTERVAL_MS = 30 * 60 * 1000L;
    private static final long MIN_UPLOAD_TRACE_INTERVAL_MS = 60 * 1000L;

    private static final ApolloProxy instance = new ApolloProxy();

    public static ApolloProxy getInstance() {
        return instance;
    }

    /**
     * The period of the trace upload in ms: the trace toggle's "upload_interval" (minutes), 30
     * minutes when unset; never below a minute.
     */
    public long requestUploadTraceInterval() {
        int minutes = Apollo.getToggle("ddlocsdk_trace_toggle_v5").getExperiment()
                .getParam("upload_interval", (int) (DEFAULT_UPLOAD_TRACE_INTERVAL_MS / 60000L));
        return Math.max(MIN_UPLOAD_TRACE_INTERVAL_MS, minutes * 60000L);
    }
}
