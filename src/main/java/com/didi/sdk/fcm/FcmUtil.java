package com.didi.sdk.fcm;

import android.content.Context;

import com.didi.sdk.push.PushConfig;

/**
 * The Firebase Cloud Messaging registration of this device. The FCM service itself is outside
 * the app: the token it hands out is kept with the other push ids (PushConfig, key "fcm_key").
 */
public class FcmUtil {
    public static final String KEY_FCM_TOKEN = "fcm_key";

    /** the token FCM gave this device, "" before it gave one */
    public static String getFcmToken(Context context) {
        return PushConfig.getPushId(context, KEY_FCM_TOKEN);
    }

    public static void saveFcmToken(Context context, String token) {
        PushConfig.addPushId(context, KEY_FCM_TOKEN, token);
    }
}
