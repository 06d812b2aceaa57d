/*
 * Maps a JSON integer flag onto a boolean switch for HTTP traffic tracing.
 */
package com.didi.sdk.net.traffic;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrafficConfig implements Serializable {

    @SerializedName("tracehttptraffic")
    private int httpTrafficEnabled;

    public boolean isHttpTrafficEnabled() {
        // Any nonzero value reads as enabled, so 2 returns true, while the setter writes only 1 or
        // 0.
        return httpTrafficEnabled != 0;
    }

    public void setHttpTrafficEnabled(boolean enabled) {
        httpTrafficEnabled = enabled ? 1 : 0;
    }
}
