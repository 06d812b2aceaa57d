package com.didi.onekeyshare.util;

/**
 * Names the WechatMoments platform in share models; equals the platformName() of its SharePlatform.
 */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
