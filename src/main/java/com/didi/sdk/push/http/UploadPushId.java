/*
 * Reports this device's push registration ids, location and device details to a collector service,
 * and separately reports per-message state changes. upload() queues the work on one lazily created
 * background HandlerThread, so parameter gathering runs off the caller's thread and queued uploads
 * run in posting order. uploadSync builds the parameter map and fires an asynchronous GET.
 * uploadBackToServer runs on the caller's thread and sends the push id plus a state code to a
 * given endpoint, or to PushServerProtocol.URL when none is given.
 */
package com.didi.sdk.push.http;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.Constant;
import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.Location;
import com.didi.sdk.push.PushConfig;
import com.didi.sdk.security.SecurityUtil;
import com.didi.sdk.util.CommonParamsUtil;
import com.didi.sdk.util.MD5;
import com.didi.sdk.util.SUUIDHelper;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.Utils;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.io.StringDeserializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class UploadPushId {
    /**
     * Created on the first upload call and reused afterwards; the shown code never quits its
     * thread.
     */
    private static Handler uploadHandler;
    public static String BASE_URL = "http://api.ridehail.example/api/v2/";

    public UploadPushId() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Synchronized so that two concurrent first calls cannot each start a HandlerThread and
     * overwrite the handler.
     */
    public static synchronized void upload(final Context context) {
        if (uploadHandler == null) {
            HandlerThread handelerThread = new HandlerThread("uploadPushId");
            handelerThread.start();
            uploadHandler = new Handler(handelerThread.getLooper());
        }

        uploadHandler.post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                // The captured context stays reachable until this task runs on the background
                // thread.
                uploadSync(context);
            }
        });
    }

    private static void uploadSync(Context context) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("token", LoginFacade.getToken());
        map.put("phone", LoginFacade.getPhone());
        // The id stored under "getui_key" is sent as cid; the one under "xiaomi_key" goes into
        // brand_id further down.
        String cid = PushConfig.getPushId(context, "getui_key");
        map.put("cid", cid);
        DIDILocation location = Location.getLastKnownLocation(context);
        Logger.easylog("UploadPushId", "upload() xiai mi id: " + PushConfig.getPushId(context,"xiaomi_key"));
        Logger.easylog("UploadPushId", "upload() getui mi id: " + PushConfig.getPushId(context,"getui_key"));
        // Without a last known location, fixed fallback coordinates are sent, so lat, lng, userlat
        // and userlng are always present; real values become strings through concatenation, e.g.
        // 39.9 becomes "39.9".
        if (location == null) {
            map.put("lat", "39.995008");
            map.put("lng", "116.279297");
            map.put("userlat", "39.995008");
            map.put("userlng", "116.279297");
        } else {
            map.put("lat", "" + location.getLatitude());
            map.put("lng", "" + location.getLongitude());
            map.put("userlat", "" + location.getLatitude());
            map.put("userlng", "" + location.getLongitude());
        }
        map.put("brand_id", PushConfig.getPushId(context, "xiaomi_key"));
        map.put("brand", android.os.Build.BRAND);

        map.put("vcode", "" + SystemUtil.getVersionCode());
        map.put("dviceid",SecurityUtil.getDeviceId());
        map.put("appversion", Utils.getCurrentVersion(context));
        map.put("model", Utils.getModel());
        map.put("os", android.os.Build.VERSION.RELEASE);
        map.put("imei", SystemUtil.getIMEI());
        map.put("suuid", SUUIDHelper.getDiDiSUUID());
        map.put("channel", SystemUtil.getChannelId());
        map.put("datatype", "1");
        map.put("sig", "");
        // The value is the literal prefix "test" followed by the lowercase hex MD5 of the SUUID
        // concatenated with Constant.SIGN_KEY.
        map.put("cancel", "test"
                + MD5.toMD5(SUUIDHelper.getDiDiSUUID() + Constant.SIGN_KEY).toLowerCase());
        map.put("pixels", Constant.SCREEN_PIXELS);
        map.put("mac", SystemUtil.getMacSerialno());
        map.put("cpu", SystemUtil.getCPUSerialno());
        map.put("android_id", SystemUtil.getAndroidID());
        map.put("uuid", SecurityUtil.getUUID());
        map.put("networkType",SystemUtil.getNetworkType());
        // This is stored as an Integer, while most other fields are strings.
        map.put("app_type", 1);
        CommonParamsUtil.addCommonParam(map, context);

        // A new service proxy is built on each call against the fixed collector base URL; the
        // interface's empty @Path and the method's /p_cidcollector form the request path.
        AddPushService pushService = DDRpcServiceHelper.getRpcServiceFactory().newRpcService(
                AddPushService.class, "https://msggate.example/server/idcollector");

        // The callback runs on the main thread, as collectCid declares; the result is only logged
        // and nothing is retried on failure.
        pushService
                .collectCid(map, new RpcService.Callback<String>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        try {
                            // The reply is only logged; nothing in it is parsed or stored.
                            Log.d("pushupload", "onSuccess() called with: data = [" + new String(s.getBytes(), "utf-8") + "]");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(IOException e) {
                        Log.d("pushupload", "fail() called with: ");
                    }
                });
    }

    /**
     * The state is sent unchanged, and PushServerProtocol defines 2, 3 and 4 for it; url may be
     * null or empty to use the default endpoint.
     */
    public static void uploadBackToServer(Context context,int state,String pushId,String url){
        Log.d("pushupload", "uploadBackToServer params state = " + state + " id = " + pushId);
        HashMap<String,Object> params = new HashMap<>();
        params.put("p_id",pushId);
        params.put("state",state);
        CommonParamsUtil.addCommonParam(params,context);

        // TextUtils.isEmpty is true for both null and "", so either one selects
        // PushServerProtocol.URL.
        if(TextUtils.isEmpty(url)){
            url = PushServerProtocol.URL;
        }
        PushServerProtocol.UploadBackToServerService pushService = DDRpcServiceHelper.getRpcServiceFactory().newRpcService(
                PushServerProtocol.UploadBackToServerService.class, url);

        // The callback runs on a worker thread, as the interface declares; a failed report is only
        // logged and is not resent.
        pushService.uploadBackToServer(params, new RpcService.Callback<String>() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess(String s) {
                Log.d("pushupload", "uploadBackToServer onSuccess() result = " + s);

            }

            @Override
            public void onFailure(IOException e) {
                Log.d("pushupload", "uploadBackToServer fail");
            }
        });
    }

    /**
     * A GET whose map fields become query parameters; the reply is read as a raw string and
     * delivered on the main thread.
     */
    @Path("")
    public interface AddPushService extends RpcService {

        @Get
        @Deserialization(StringDeserializer.class)
        @Path("/p_cidcollector")
        @Serialization(GsonSerializer.class)
        public void collectCid(@QueryParameter("") HashMap<String, Object> fields,
                               @TargetThread(ThreadType.MAIN) Callback<String> callback);

    }

}
