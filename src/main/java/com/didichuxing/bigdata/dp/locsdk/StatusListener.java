package com.didichuxing.bigdata.dp.locsdk;

/**
 * Status changes of a location provider, as the SDK codes them (for "gps": 0 enabled, 256
 * disabled, 768 available, 1024 out of service).
 */
public interface StatusListener {
    void onStatusUpdate(String providerName, int status, String message);
}
