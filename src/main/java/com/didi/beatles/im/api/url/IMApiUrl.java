package com.didi.beatles.im.api.url;

/**
 * The IM server region in use. This app talks to the Brazil region unless setBaseUrl chooses
 * another.
 */
public class IMApiUrl {
    private static IMBaseUrl baseUrl = new IMApiUrlBrazil();

    public static void setBaseUrl(IMBaseUrl url) {
        if (url != null) {
            baseUrl = url;
        }
    }

    public static String getCommonHost() {
        return baseUrl.getCommonHost(false);
    }

    public static String getCommonHost(boolean isTaxi) {
        return baseUrl.getCommonHost(isTaxi);
    }

    public static String getProfileHost() {
        return baseUrl.getProfileHost();
    }
}
