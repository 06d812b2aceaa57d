/*
 * Resolves base URLs against the first online gateway. Its constructor resets the shared offline
 * bases, and getBaseUrl chooses one of four URLs.
 */
package com.didi.unifiedPay.sdk.net.config;

public class DefaultConfig extends Config {

    private static final String ONLINE_TRIP_URL_BASE = "https://gateway-one.example/gulfstream/pay/v1/client/";
    private static final String ONLINE_NON_TRIP_URL_BASE = "https://gateway-one.example/gulfstream/pay/v1/didipay/";

    public DefaultConfig(boolean isTripScene, boolean onlineEnable) {
        super(isTripScene, onlineEnable);
        // Runs on every construction and overwrites any offline base set earlier through the
        // setters.
        TEST_URL_BASE = "http://10.95.118.234:8080/gulfstream/pay/v1/client/";
        NON_TRIP_TEST_URL_BASE = "http://10.95.118.234:8080/gulfstream/pay/v1/didipay/";
    }

    @Override
    public boolean isOnlineEnable() {
        return onlineEnable;
    }

    @Override
    public String getBaseUrl() {
        // The outer test is the scene and the inner one the mode; for example trip with
        // onlineEnable false returns TEST_URL_BASE.
        return isTripScene ? onlineEnable ? ONLINE_TRIP_URL_BASE : TEST_URL_BASE : onlineEnable ? ONLINE_NON_TRIP_URL_BASE : NON_TRIP_TEST_URL_BASE;
    }
}
