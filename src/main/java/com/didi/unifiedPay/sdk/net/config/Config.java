/*
 * Picks a gateway base URL by scene (trip or non-trip) and by online or offline mode, keeping the
 * offline bases in static fields that all instances share.
 */
package com.didi.unifiedPay.sdk.net.config;

public abstract class Config {

    protected boolean onlineEnable = true;
    protected boolean isTripScene = false;

    /**
     * Static, so the last setter or subclass constructor to write it decides the value for every
     * config.
     */
    protected static String TEST_URL_BASE;
    protected static String NON_TRIP_TEST_URL_BASE;

    public abstract String getBaseUrl();

    public abstract boolean isOnlineEnable();

    public Config(boolean isTripScene, boolean onlineEnable) {
        this.onlineEnable = onlineEnable;
        this.isTripScene = isTripScene;
    }

    public void setTripSdkOfflineEnv(String baseUrl) {
        TEST_URL_BASE = baseUrl + "gulfstream/pay/v1/client/";
    }

    public void setNonTripSdkOfflineEnv(String baseUrl) {
        NON_TRIP_TEST_URL_BASE = baseUrl + "gulfstream/pay/v1/didipay/";
    }
}
