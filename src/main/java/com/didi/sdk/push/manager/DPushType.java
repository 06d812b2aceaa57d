package com.didi.sdk.push.manager;

/**
 * The channels push messages come through.
 */
public enum DPushType {
    /** the app's own push connection (com.didi.sdk.push.tencent) */
    TENCENT_PUSH("tencent_push"),
    /** the third-party notification push (GeTui) */
    GEITUI_PUSH("geitui_push"),
    /** Firebase Cloud Messaging */
    FCM_PUSH("fcm_push");

    private final String name;

    DPushType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** the type of this name, null for none */
    public static DPushType fromName(String name) {
        for (DPushType type : values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return null;
    }
}
