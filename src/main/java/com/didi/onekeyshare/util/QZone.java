package com.didi.onekeyshare.util;

/**
 * Names the QZone platform in share models; equals the platformName() of its SharePlatform.
 */
public class QZone {
    public static final String NAME = "QZone";
}
