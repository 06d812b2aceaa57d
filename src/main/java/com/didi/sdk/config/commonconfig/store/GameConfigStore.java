/*
 * Fetches game, plug-in and menu business configuration over RPC and keeps the menu business
 * configuration in the store's disk cache as JSON. Most requests start from createCommonParams,
 * which gathers device, login and location fields and signs them. The caller then adds a source
 * tag and login fields, CommonParamsUtil adds more, and a service proxy is built for COMMON_URL.
 * The game-entry request instead sends GameConfigParam's small parameter set to its own URL.
 * Results arrive through RpcService callbacks; only the callback-less menu request writes to the
 * cache, which getMenuCommonBizConfigCache reads back.
 */
package com.didi.sdk.config.commonconfig.store;

import android.content.Context;
import android.os.Build;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.Constant;
import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.config.commonconfig.model.CommonBizConfig;
import com.didi.sdk.config.commonconfig.model.CommonBizPlugConfig;
import com.didi.sdk.config.commonconfig.model.CommonGame;
import com.didi.sdk.map.Location;
import com.didi.sdk.security.SecurityUtil;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.DiskCache;
import com.didi.sdk.util.CommonParamsUtil;
import com.didi.sdk.util.MD5;
import com.didi.sdk.util.SUUIDHelper;
import com.didi.sdk.util.Signature;
import com.didi.sdk.util.SingletonHolder;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.Utils;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.HashMap;

/**
 * Singleton store: the constructor is private, so callers obtain the shared instance through
 * getInstance.
 */
public class GameConfigStore extends BaseStore {
    public static final String TAG = "GameConfigStore";
    public static final String COMMON_URL = "https://common.config.example";
    /**
     * Not final: it is copied from Constant.SCREEN_PIXELS when this class initialises and sent as
     * the pixels parameter, so a later change to the source field is not seen unless this field is
     * reassigned.
     */
    public static String SCREEN_PIXELS = Constant.SCREEN_PIXELS;
    public static final String PARAM_PLATFORM = "platform";
    public static final String PARAM_CHANNEL = "channel";
    public static final String PARAM_VERSION = "version";
    /**
     * Disk-cache key used both when the menu business configuration JSON is saved and when it is
     * loaded, so the two sides must keep the same key.
     */
    public static final String KEY_COMMONBBIZ_CONFIG = "COMMONBIZCONFIG";
    /**
     * Sent as maptype before the signature is computed, so it is covered by sig.
     */
    public static final String MAP_TYPE = "soso";

    private GameConfigStore() {
        super("framework-GameConfigStore");
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Returns the instance that SingletonHolder keeps for this class.
     */
    public static GameConfigStore getInstance() {
        return SingletonHolder.getInstance(GameConfigStore.class);
    }

    /**
     * The /entry call deserialises its reply with Gson into GameConfigResult, and its callback is
     * annotated to run on a worker thread.
     */
    @Path("/Config")
    public interface GameConfigService<T> extends RpcService {

        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonSerializer.class)
        @Path("/entry")
        Object getGameBizConfig(
                @QueryParameter("") HashMap<String, Object> params,
                @TargetThread(ThreadType.WORKER) Callback<GameConfigResult> callback);
    }

    /**
     * Shared by the plug, biz and game requests, which differ only in the source value and in the
     * result type of the callback.
     */
    @Path("/config")
    public interface CommonGameConfigService<T> extends RpcService {
        @Deserialization(GsonDeserializer.class)
        @Serialization(GsonSerializer.class)
        @Path("/extend")
        Object getCommonConfig(
                @QueryParameter("") HashMap<String, Object> params,
                @TargetThread(ThreadType.WORKER) Callback<T> callback);
    }

    /**
     * 获取游戏配置信息
     */
    public void getGameConfigFromNet(Context context, RpcService.Callback<GameConfigResult> callback) {
        // The game-entry request sends only version, platform and channel plus whatever
        // CommonParamsUtil adds, and no sig is computed for it here.
        HashMap<String, Object> params = GameConfigParam.createParams();
        CommonParamsUtil.addCommonParam(params, context);
        // A new service proxy is created on every call, and the reply reaches the callback as a
        // GameConfigResult.
        DDRpcServiceHelper.getRpcServiceFactory().newRpcService(GameConfigService.class, GameConfigParam.URL).
                getGameBizConfig(params, callback);
    }

    public void getCommonBizPlugConfig(Context context, RpcService.Callback<CommonBizPlugConfig> callback) {
        // Starts from the signed common set, so every field added below comes after sig was
        // computed and is outside the signature; token is written again with a fresh
        // LoginFacade.getToken() value.
        HashMap<String, Object> params = createCommonParams(context);
        params.put("configversion", "");
        params.put("token", LoginFacade.getToken());
        // The source value "plug" is the only difference from the biz and game requests, which
        // otherwise send the same parameters.
        params.put("source", "plug");
        params.put("phone", LoginFacade.getPhone());
        CommonParamsUtil.addCommonParam(params, context);
        DDRpcServiceHelper.getRpcServiceFactory().newRpcService(CommonGameConfigService.class, COMMON_URL)
                .getCommonConfig(params, callback);
    }

    /**
     * Same request as the plug one with source "biz"; the reply goes only to the caller and is not
     * cached.
     */
    public void getMenuCommonBizConfig(Context context, RpcService.Callback<CommonBizConfig> callback) {
        HashMap<String, Object> params = createCommonParams(context);
        params.put("configversion", "");
        params.put("token", LoginFacade.getToken());
        params.put("source", "biz");
        params.put("phone", LoginFacade.getPhone());
        CommonParamsUtil.addCommonParam(params, context);
        DDRpcServiceHelper.getRpcServiceFactory().newRpcService(CommonGameConfigService.class, COMMON_URL)
                .getCommonConfig(params, callback);
    }

    /**
     * Sends the biz request and, on success, stores the reply in the disk cache under
     * KEY_COMMONBBIZ_CONFIG; context is final because the anonymous callback uses it when saving.
     */
    public void getMenuCommonBizConfig(final Context context) {
        HashMap<String, Object> params = createCommonParams(context);
        params.put("configversion", "");
        params.put("token", LoginFacade.getToken());
        params.put("source", "biz");
        params.put("phone", LoginFacade.getPhone());
        CommonParamsUtil.addCommonParam(params, context);
        DDRpcServiceHelper.getRpcServiceFactory().newRpcService(CommonGameConfigService.class, COMMON_URL)
                .getCommonConfig(params, new RpcService.Callback<CommonBizConfig>() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    // Failures are dropped, so any previously cached configuration stays as it is.
                    @Override
                    public void onFailure(IOException e) {

                    }

                    @Override
                    public void onSuccess(CommonBizConfig commonBizPlugConfig) {
                        saveConfig(commonBizPlugConfig);
                    }

                    // Writes only when biz is non-null, so a reply without it leaves the old cache
                    // entry in place; the config is re-serialised with Gson and stored as bytes in
                    // the platform default charset, which the cache reader decodes with the same
                    // default.
                    public void saveConfig(CommonBizConfig config) {
                        if (config.biz != null) {
                            String obj = new Gson().toJson(config);
                            DiskCache.DEntry entry = new DiskCache.DEntry();
                            entry.data = obj.getBytes();
                            GameConfigStore.this.save(context, KEY_COMMONBBIZ_CONFIG, entry);
                        }
                    }
                });
    }

    /**
     * Reads the entry saved by the callback-less getMenuCommonBizConfig and returns null when that
     * entry holds no data; otherwise it returns the CommonBizConfig that Gson parses from it.
     */
    public CommonBizConfig getMenuCommonBizConfigCache(Context context) {
        Gson gson = new Gson();
        DiskCache.DEntry dEntry = load(context, KEY_COMMONBBIZ_CONFIG);
        if (dEntry.data != null) {
            return gson.fromJson(new String(dEntry.data), CommonBizConfig.class);
        }
        return null;
    }

    /**
     * Same request with source "game"; the reply is deserialised as CommonGame and handed to the
     * caller.
     */
    public void getGameConfig(Context context, RpcService.Callback<CommonGame> callback) {
        HashMap<String, Object> params = createCommonParams(context);
        params.put("configversion", "");
        params.put("token", LoginFacade.getToken());
        params.put("source", "game");
        params.put("phone", LoginFacade.getPhone());
        CommonParamsUtil.addCommonParam(params, context);
        DDRpcServiceHelper.getRpcServiceFactory().newRpcService(CommonGameConfigService.class, COMMON_URL)
                .getCommonConfig(params, callback);
    }

    /**
     * Builds the signed base parameter set, and the order of puts matters. Everything put before
     * the sig line goes into Signature.generateSignature, while pixels, mac, cpu, city_id,
     * android_id, networkType and uuid are added afterwards and are outside the signature. Moving
     * a put across that line changes the signature.
     */
    protected static HashMap<String, Object> createCommonParams(Context context) {
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("token", LoginFacade.getToken());
        params.put("vcode", String.valueOf(SystemUtil.getVersionCode()));
        params.put("dviceid", SecurityUtil.getDeviceId());

        params.put("deviceid", SecurityUtil.getDeviceId());

        params.put("appversion", Utils.getCurrentVersion(context));
        params.put("model", Utils.getModel());
        params.put("os", Build.VERSION.RELEASE);
        params.put("imei", SystemUtil.getIMEI());
        params.put("suuid", SUUIDHelper.getDiDiSUUID());
        params.put("channel", "0");
        params.put("datatype", "1");

        // Latitude and longitude become empty strings when there is no last known location, so
        // both keys are still present.
        DIDILocation lastLoc = Location.getLastKnownLocation(context);
        params.put("lat", lastLoc == null ? "" : String.valueOf(lastLoc.getLatitude()));
        params.put("lng", lastLoc == null ? "" : String.valueOf(lastLoc.getLongitude()));

        // Built as "test" followed by the lower-cased MD5 of the SUUID joined with
        // Constant.SIGN_KEY.
        params.put("cancel", "test" + MD5.toMD5(SUUIDHelper.getDiDiSUUID() + Constant.SIGN_KEY).toLowerCase());
        params.put("maptype", MAP_TYPE);

        // 生成签名
        params.put("sig", Signature.generateSignature(params));

        // 常用参数
        params.put("pixels", SCREEN_PIXELS);
        params.put("mac", SystemUtil.getMacSerialno());
        params.put("cpu", SystemUtil.getCPUSerialno());
        params.put("city_id", "010");
        params.put("android_id", SystemUtil.getAndroidID());
        params.put("networkType", SystemUtil.getNetworkType());
        params.put("uuid", MD5.toMD5("1_" + SystemUtil.getAndroidID() + "2_" + SystemUtil.getIMEI() + "3_" + SystemUtil.getCPUSerialno()));
        return params;
    }

    public static class GameConfigResult {
        @SerializedName("errno")
        public int errNo;
        @SerializedName("errmsg")
        public String errMsg;
        @SerializedName("game")
        public Game game;
        public String version;

        public GameConfigResult() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public String toString() {
            return "GameConfigResult{" +
                    "errNo=" + errNo +
                    ", errMsg='" + errMsg + '\'' +
                    ", version='" + version + '\'' +
                    ", game=" + game +
                    '}';
        }
    }

    public static class Game {
        @SerializedName("title")
        public String gameTitle;
        @SerializedName("url")
        public String gameUrl;

        public Game() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public String toString() {
            return "Game{" +
                    "gameTitle='" + gameTitle + '\'' +
                    ", gameUrl='" + gameUrl + '\'' +
                    '}';
        }
    }

    /**
     * Parameters for the game-entry request; unlike createCommonParams, it sends channel "1" and
     * adds platform "2".
     */
    public static class GameConfigParam {
        public static final String URL = "https://gamesdk.config.example/";

        public GameConfigParam() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public static HashMap<String, Object> createParams() {
            HashMap<String, Object> params = new HashMap<String, Object>();

            params.put(PARAM_VERSION, SystemUtil.getVersionName());
            params.put(PARAM_PLATFORM, "2");
            params.put(PARAM_CHANNEL, "1");

            return params;
        }
    }
}
