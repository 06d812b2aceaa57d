/*
 * Build-time constants for the payment module: a release build with debug and logging off. All
 * four host URL constants hold the same address, so any of them resolves to the same host.
 */
package com.didi.sdk.payment;

/**
 * Build config.
 * 
 */
public final class PaymentConfig {

	public static final String APPLICATION_ID = "com.didi.sdk.payment";
	public static final String BUILD_TYPE = "release";
	public static final boolean DEBUG = false;
	public static final String FLAVOR = "";
	public static final int VERSION_CODE = 1;
	public static final String VERSION_NAME = "1.0";
	public static final String HOST_URL = "https://pay.example";
	public static final String HOST_URL_PREVIEW = "https://pay.example";
	public static final String HOST_URL_TEST = "https://pay.example";
	public static final boolean LOG_ENABLED = false;
	public static final String HOST_URL_ONLINE = "https://pay.example";
}
