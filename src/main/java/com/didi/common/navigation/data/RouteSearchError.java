/*
 * Describes a failed route search by domain string, numeric type and code, plus a message.
 */
package com.didi.common.navigation.data;

public class RouteSearchError {
    public static final String ERROR_DOMAIN_YZX  = "RouteSearchErrorDomainYZX";
    public static final String ERROR_DOMAIN_CAR  = "RouteSearchErrorDomainCar";
    public static final String ERROR_DOMAIN_WALK = "RouteSearchErrorDomainWalk";
    public static final String ERROR_DOMAIN_SCTX = "RouteSearchErrorDomainSCTX";

    /**
     * Type values are not in numeric order: network failure is 4 and network unavailable is 3.
     */
    public static final int ERROR_TYPE_TENCENT = 1;
    public static final int ERROR_TYPE_DIDI = 2;
    public static final int ERROR_TYPE_NET_FAIL = 4;
    public static final int ERROR_TYPE_NET_UNABLE = 3;

    /**
     * Special codes for a PB failure (99999) and an empty PB result (99998).
     */
    public static final int ERROR_CODE_PB_FAIL = 99999;
    public static final int ERROR_CODE_PB_EMPTY = 99998;

    /**
     * Defaults are empty strings and zeros, so a new instance has no null fields.
     */
    public String domain       = "";
    public int    type         = 0;
    public int    code         = 0;
    public String errorMessage = "";
}
