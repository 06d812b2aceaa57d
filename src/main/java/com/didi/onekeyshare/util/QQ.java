package com.didi.onekeyshare.util;

/**
 * Names the QQ platform in share models; equals the platformName() of its SharePlatform.
 */
public class QQ {
    public static final String NAME = "QQ";
}
