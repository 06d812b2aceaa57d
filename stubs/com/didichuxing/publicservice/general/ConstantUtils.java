/*
 * Stand-in for the public-service SDK (resource control: splash and pop-up promotions from the
 * resource server); the promotions are not rebuilt.
 */
package com.didichuxing.publicservice.general;

public class ConstantUtils {
    public static final String URL_RC_SERVER = "https://rc.example/resource/";
    private static volatile String rcServerUrl = URL_RC_SERVER;

    public static String getRCServerUrl() {
        return rcServerUrl;
    }

    public static void setRCServerUrl(String url) {
        rcServerUrl = url == null ? URL_RC_SERVER : url;
    }
}
