package com.didi.sdk.push.common;

/**
 * The ids the third-party push channels gave this device, sent to the push server.
 */
public class UploadThirdIdParams {
    /** the passenger app */
    public static final int APP_TYPE_GUARANA_PASSENGER = 1;

    public int app_type;
    /** the phone maker's push id (Xiaomi) */
    public String brand_id;
    /** the GeTui client id */
    public String cid;
    /** the Firebase token */
    public String fcm_id;
    public String appversion;
    public String imei;
}
