package com.didichuxing.bigdata.dp.locsdk.trace.data;

/**
 * Where a trace point's position came from.
 */
public enum ETraceSource {
    gps,
    cache,
    tencent,
    nlp,
    didicell,
    didiwifi,
    err
}
