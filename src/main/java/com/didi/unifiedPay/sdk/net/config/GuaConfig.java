/*
 * Resolves base URLs against the second online gateway, with logic identical to DefaultConfig
 * apart from its two online constants.
 */
package com.didi.unifiedPay.sdk.net.config;

public class GuaConfig extends Config {

    private static final String ONLINE_TRIP_URL_BASE = "https://gateway-two.example/gulfstream/pay/v1/client/";
    private static final String ONLINE_NON_TRIP_URL_BASE = "https://gateway-two.example/gulfstream/pay/v1/didipay/";

    public GuaConfig(boolean isTripScene, boolean onlineEnable) {
        super(isTripScene, onlineEnable);
        // Writes the same shared statics as DefaultConfig, so whichever config is built last sets
        // both offline bases.
        TEST_URL_BASE = "http://10.95.118.234:8080/gulfstream/pay/v1/client/";
        NON_TRIP_TEST_URL_BASE = "http://10.95.118.234:8080/gulfstream/pay/v1/didipay/";
    }

    @Override
    public boolean isOnlineEnable() {
        return onlineEnable;
    }

    @Override
    public String getBaseUrl() {
        // Non-trip with onlineEnable true returns ONLINE_NON_TRIP_URL_BASE; non-trip offline falls
        // through to NON_TRIP_TEST_URL_BASE.
        return isTripScene ? onlineEnable ? ONLINE_TRIP_URL_BASE : TEST_URL_BASE : onlineEnable ? ONLINE_NON_TRIP_URL_BASE : NON_TRIP_TEST_URL_BASE;
    }
}
