/*
 * Builds the share-track service endpoint strings by appending fixed paths to a base address when
 * the class is initialized.
 */
package com.didi.common.sharetrack.common;

import com.didi.hotpatch.Hack;

public class ShareTrackUrl {
	private static final String defaultBaseUrl = "https://api.map.example";
	/**
	 * Must stay declared above the endpoint fields, because static initializers run in textual
	 * order and a reference to a later field here would be an illegal forward reference.
	 */
	private static String baseUrl = "https://api.map.example";

	/**
	 * Concatenated once at class initialization, so each endpoint keeps the base address that
	 * baseUrl held at that moment.
	 */
	public static final String DidiDriverRouteRequestUrl = baseUrl + "/navi/v1/driver/orderroute/";

	public static final String DidiPassengerTrafficUrl = baseUrl + "/navi/v1/traffic/";
	public static final String DidiRouteUrl = baseUrl + "/navi/v1/driver/didiroute/";

	public ShareTrackUrl() {
		// Hot-patch marker reference, never executed
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}
}
