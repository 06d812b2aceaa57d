/*
 * Groups three fixed string keys as public constants, so every user reads identical values.
 */
package com.didi.onecar.template.common;

public final class TrackingKeys {

    public static final String pullOutTrackKey = "driverCard_pullOut_ck";

    public static final String pullInTrackKey = "driverCard_pullIn_ck";

    public static final String cancelPolicyTrackKey = "ends_cancelPolicy_ck";

}
