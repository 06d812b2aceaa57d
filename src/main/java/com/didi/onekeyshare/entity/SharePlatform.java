package com.didi.onekeyshare.entity;

/**
 * The platforms a share can go to. platformName() is the name the share models carry (for
 * example Wechat.NAME), so a platform is found again from that name.
 */
public enum SharePlatform {
    WXCHAT_PLATFORM("Wechat"),
    WXMOMENTS_PLATFORM("WechatMoments"),
    QQ_PLATFORM("QQ"),
    QZONE_PLATFORM("QZone"),
    FACEBOOK_PLATFORM("Facebook"),
    TWITTER_PLATFORM("Twitter"),
    MESSENGER_PLATFORM("Messenger"),
    WHATSAPP_PLATFORM("WhatsApp"),
    EMAIL_PLATFORM("Email"),
    UNKNOWN("Unknown");

    private final String platformName;

    SharePlatform(String platformName) {
        this.platformName = platformName;
    }

    public String platformName() {
        return platformName;
    }

    /**
     * UNKNOWN for a name no platform carries.
     */
    public static SharePlatform valueOfName(String name) {
        for (SharePlatform platform : values()) {
            if (platform.platformName.equals(name)) {
                return platform;
            }
        }
        return UNKNOWN;
    }
}
