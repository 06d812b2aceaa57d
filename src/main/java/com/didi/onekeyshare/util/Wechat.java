package com.didi.onekeyshare.util;

/**
 * Names the Wechat platform in share models; equals the platformName() of its SharePlatform.
 */
public class Wechat {
    public static final String NAME = "Wechat";
}
