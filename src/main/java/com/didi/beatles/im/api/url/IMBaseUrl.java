package com.didi.beatles.im.api.url;

/**
 * The hosts of one IM server region.
 */
public abstract class IMBaseUrl {
    /**
     * Host of the message API; isTaxi picks the taxi flow's host where a region has one.
     */
    public abstract String getCommonHost(boolean isTaxi);

    /**
     * Host of the user profile API.
     */
    public abstract String getProfileHost();
}
