/*
 * Sends device, app, account and location details to a meta endpoint, at most once per local
 * calendar day after a successful reply. start() uploads right away, then again when the app state
 * listener reports 1 and after each login success. Every attempt must pass canUpload (logged in
 * with a non-empty token) and needsUpload (no success recorded today). Params.createParams builds
 * the form map, and the screen size and density are read lazily and cached. Only a reply with
 * errno 0 stores the timestamp, so failures and other codes are retried on the next trigger.
 */
package com.didi.sdk.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginListeners;
import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.lbs.store.ReverseLocationStore;
import com.didi.sdk.log.Logger;
import com.didi.sdk.security.SecurityUtil;
import com.didi.sdk.util.CommonParamsUtil;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.HashMap;

class DevInfoUploader {

    /**
     * The preferences file and key hold the millisecond time of the last upload answered with code
     * 0.
     */
    private static final String PREFS_NAME = "dev_info_uploader";
    private static final String KEY_LAST_UPLOAD_TS = "last_upload_ts";

    /**
     * Form field names used for the upload body, plus the builder that fills them.
     */
    public static class Params {
        public static final String URL = "https://meta.service.example/";
        public static final String P_VCODE = "vcode";
        public static final String P_DEVICE_ID = "deviceid";
        public static final String P_APP_VERSION = "appversion";
        public static final String P_MODEL = "model";
        public static final String P_OS = "os";
        public static final String P_IMEI = "imei";
        public static final String P_SUUID = "suuid";
        public static final String P_CHANEL = "channel";
        public static final String P_DATA_TYPE = "datatype";
        public static final String P_MAP_TYPE = "maptype";
        public static final String P_PHONE = "phone";
        public static final String P_COVER_LAT = "lat";
        public static final String P_COVER_LNG = "lng";
        public static final String P_CITY_ID = "city_id";
        public static final String P_APP_KEY = "appKey";

        public Params() {
            // Hotpatch class reference; never runs.
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * Always adds the device, app, phone and fixed type fields. lat/lng are added only when a
         * last known location exists, and city_id only when it is not -1. The map then goes
         * through CommonParamsUtil.addCommonParam, and that result is returned.
         */
        public static HashMap<String, Object> createParams(Context context) {
            HashMap<String, Object> params = new HashMap<>();
            params.put(P_VCODE, SystemUtil.getVersionCode());
            params.put(P_DEVICE_ID, SecurityUtil.getDeviceId());
            params.put(P_APP_VERSION, SystemUtil.getVersionName());
            params.put(P_MODEL, SystemUtil.getModel());
            params.put(P_OS, Build.VERSION.RELEASE);
            params.put(P_IMEI, SystemUtil.getIMEI());
            params.put(P_SUUID, SecurityUtil.getSUUID());
            params.put(P_CHANEL, SystemUtil.getChannelId());
            params.put(P_DATA_TYPE, "1");
            params.put(P_MAP_TYPE, "soso");
            params.put(P_PHONE, LoginFacade.getPhone());
            // Uses the cached last known location without asking for a fresh fix; when there is
            // none, both coordinate keys are left out.
            DIDILocation location = DIDILocationManager.getInstance(context).getLastKnownLocation();
            if (location != null) {
                params.put(P_COVER_LNG, location.getLongitude());
                params.put(P_COVER_LAT, location.getLatitude());
            }

            // -1 marks an unknown city, and in that case the city_id key is omitted.
            if (ReverseLocationStore.getsInstance().getCityId() != -1) {
                params.put(P_CITY_ID, ReverseLocationStore.getsInstance().getCityId());
            }

            params.put(P_APP_KEY, "YOUR_APP_KEY");
            return CommonParamsUtil.addCommonParam(params, context);
        }
    }

    /**
     * POST to /general/meta under Params.URL, form-encoded, with the reply parsed by Gson into
     * Response. Screen width, height, density and token go as separate body fields named swidth,
     * sheight, density and token. The result arrives through the callback.
     */
    public interface UploadService extends RpcService {
        @Post @Path("/general/meta")
        @Serialization(FormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void uploadDeviceInfo(@BodyParameter("") HashMap<String, Object> params,
                              @BodyParameter("swidth") int screenWidth,
                              @BodyParameter("sheight") int screenHeight,
                              @BodyParameter("density") float density,
                              @BodyParameter("token") String token,
                              Callback<Response> callback);
    }

    /**
     * errno maps to code, which defaults to -1, so a reply without errno does not pass the code ==
     * 0 check in upload.
     */
    public static class Response {
        @SerializedName("errmsg")
        public String msg;
        @SerializedName("errno")
        public int code = -1;

        public Response() {
            // Hotpatch class reference; never runs.
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public String toString() {
            return String.format("{code: %s, msg: %s}", code, msg);
        }
    }

    /**
     * Double-checked locking on the volatile sInstance. Only the first caller's context is used;
     * contexts passed later are ignored.
     */
    public static DevInfoUploader getInstance(Context appContext) {
        if (sInstance == null) {
            synchronized (DevInfoUploader.class) {
                if (sInstance == null) {
                    sInstance = new DevInfoUploader(appContext);
                }
            }
        }

        return sInstance;
    }

    private static volatile DevInfoUploader sInstance;

    private Context appContext;

    private DevInfoUploader(Context appContext) {
        // Keeps the application context, so an Activity passed in is not retained by the
        // singleton.
        this.appContext = appContext.getApplicationContext();
        // Hotpatch class reference; never runs.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Uploads first, then adds two listeners that are never removed. Calling start twice registers
     * them twice, though every trigger still goes through the same canUpload and needsUpload
     * gates.
     */
    void start() {
        upload();

        ActivityLifecycleManager.getInstance().addAppStateListener(new ActivityLifecycleManager.AppStateListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onStateChanged(int state) {
                // Only state 1 triggers an upload; every other state value is ignored.
                if (state == 1) {
                    upload();
                }
            }
        });
        LoginFacade.addLoginListener(new LoginListeners.LoginListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSucc() {
                upload();
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Builds a new service on each attempt. The timestamp is written only on success, so triggers
     * that fire before the first reply can each send a request.
     */
    private void upload() {
        if (canUpload() && needsUpload()) {
            UploadService service = DDRpcServiceHelper.getRpcServiceFactory()
                    .newRpcService(UploadService.class, Params.URL);
            Logger.easylog("upload_dev_info", "uploadDeviceInfo...");
            service.uploadDeviceInfo(Params.createParams(appContext), getScreenWidth(), getScreenHeight(),
                    getDensity(), LoginFacade.getToken(), new RpcService.Callback<Response>() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        public void onSuccess(Response response) {
                            Logger.easylog("upload_dev_info", "uploadDeviceInfo onSuccess: " + response);
                            // Only code 0 records the time, and apply writes it to disk
                            // asynchronously. Non-zero codes and onFailure leave needsUpload true.
                            if (response.code == 0) {
                                SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putLong(KEY_LAST_UPLOAD_TS, System.currentTimeMillis());
                                editor.apply();
                            }
                        }

                        @Override
                        public void onFailure(IOException e) {
                            Logger.easylog("upload_dev_info", "uploadDeviceInfo onFailure");
                        }
                    });
        }
    }

    /**
     * The default of 0 is the epoch, which is never today, so the first run uploads. isToday uses
     * the device's current time zone, so a success at 23:50 still allows another upload at 00:10
     * the next day.
     */
    private boolean needsUpload() {
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long lastUploadTs = prefs.getLong(KEY_LAST_UPLOAD_TS, 0);
        return !DateUtils.isToday(lastUploadTs);
    }

    private boolean canUpload() {
        return LoginFacade.isLoginNow() && !TextUtils.isEmpty(LoginFacade.getToken());
    }

    /**
     * Cached display metrics; 0 means not read yet.
     */
    private int screenHeight;
    private int screenWidth;
    private float density;

    /**
     * Reads heightPixels only while the cache is 0 or less. If resources or metrics are null it
     * returns 0 and tries again on the next call; getScreenWidth and getDensity follow the same
     * pattern.
     */
    private int getScreenHeight() {
        if (screenHeight <= 0) {
            Resources resources = appContext.getResources();
            if (resources != null) {
                DisplayMetrics metrics = resources.getDisplayMetrics();
                if (metrics != null) {
                    screenHeight = metrics.heightPixels;
                }
            }
        }
        return screenHeight;
    }

    private int getScreenWidth() {
        if (screenWidth <= 0) {
            Resources resources = appContext.getResources();
            if (resources != null) {
                DisplayMetrics metrics = resources.getDisplayMetrics();
                if (metrics != null) {
                    screenWidth = metrics.widthPixels;
                }
            }
        }
        return screenWidth;
    }

    private float getDensity() {
        if (density <= 0) {
            Resources resources = appContext.getResources();
            if (resources != null) {
                DisplayMetrics metrics = resources.getDisplayMetrics();
                if (metrics != null) {
                    density = metrics.density;
                }
            }
        }
        return density;
    }
}
