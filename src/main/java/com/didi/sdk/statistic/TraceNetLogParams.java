/*
 * Builds the common parameter map sent with each net-log upload, mixing app, device and login
 * values with optional location and city, and defines the Response that Gson fills from the
 * server's errno and errmsg fields.
 */
package com.didi.sdk.statistic;

import android.content.Context;
import android.os.Build;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.lbs.store.ReverseLocationStore;
import com.didi.sdk.map.Location;
import com.didi.sdk.security.SecurityUtil;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class TraceNetLogParams {

    /**
     * Passed by TraceNetLog.uploadLogFile as the base address when creating TraceNetLogService.
     */
    public static final String URL = "https://api.rides.example";

    public static final String P_CITY_ID = "city_id";
    public static final String P_APP_KEY = "appKey";
    public static final String P_IMEI = "imei";
    public static final String P_DEVICE_ID = "deviceid";
    public static final String P_APP_VERSION = "appversion";
    public static final String P_MODEL = "model";
    public static final String P_VCODE = "vcode";
    public static final String P_OS = "os";
    public static final String P_CHANEL = "channel";
    public static final String P_SUUID = "suuid";
    public static final String P_DATA_TYPE = "datatype";
    public static final String P_MAP_TYPE = "maptype";
    public static final String P_PHONE = "phone";

    public static final String PARAM_USER_LAT = "userlat";
    public static final String PARAM_USER_LNG = "userlng";

    public static HashMap<String, Object> createParams(Context context) {
        // Values are stored as Object, so the map keeps each value in the type its getter returns.
        HashMap<String, Object> map = new HashMap<String, Object>();

        map.put(P_VCODE, SystemUtil.getVersionCode());
        map.put(P_DEVICE_ID, SecurityUtil.getDeviceId());
        map.put(P_APP_VERSION, SystemUtil.getVersionName());
        map.put(P_MODEL, SystemUtil.getModel());
        map.put(P_OS, Build.VERSION.RELEASE);
        map.put(P_IMEI, SystemUtil.getIMEI());
        map.put(P_SUUID, SecurityUtil.getSUUID());
        map.put(P_CHANEL, SystemUtil.getChannelId());
        map.put(P_DATA_TYPE, "1");
        map.put(P_MAP_TYPE, "soso");
        map.put(P_PHONE, LoginFacade.getPhone());
        DIDILocation location = Location.getLastKnownLocation(context);
        // Longitude and latitude are added only when a last known location exists, so those keys
        // may be absent from the map.
        if(location!= null){
            map.put(PARAM_USER_LNG, location.getLongitude());
            map.put(PARAM_USER_LAT, location.getLatitude());
        }
        // city_id is left out when the store returns -1.
        if (ReverseLocationStore.getsInstance().getCityId() != -1) {
            map.put(P_CITY_ID, ReverseLocationStore.getsInstance().getCityId());
        }
        map.put(P_APP_KEY, "taxiPassengerAndroid");

        return map;
    }

    public static class Response {

        /**
         * Starts at -1, so a reply that lacks errno keeps a non-zero code and is not read as
         * success by TraceNetLog.uploadLogFile.
         */
        @SerializedName("errno")
        public int code = -1;
        @SerializedName("errmsg")
        public String msg;

        public String getErrmsg() {
            return msg;
        }

        public int getErrno() {
            return code;
        }

        @Override
        public String toString() {
            // Used by the upload callback's debug log line.
            return String.format("{code: %s, msg: %s}", code, msg);
        }

    }
}
