/*
 * Supplies sidebar data from three sources: a network request for the operation config keyed by
 * the last stored version, a red point request built from user and system parameters, and a local
 * load that reads cached config and falls back to a bundled asset. The two network methods pass
 * their callbacks straight to the RPC layer. The local load runs on a background pool thread and
 * reports through the FetchCallback from that thread.
 */
package com.didi.sdk.sidebar.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.didi.sdk.app.DIDIApplication;
import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.common.DDThreadPool;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.sidebar.ISideBarCompact;
import com.didi.sdk.sidebar.ISidebarModel;
import com.didi.sdk.sidebar.http.response.MenuRedPointResponse;
import com.didi.sdk.sidebar.model.SideBarConfig;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIPublicParamCombiner;
import com.didi.sdk.sidebar.sdk.commonapi.Consts;
import com.didi.sdk.store.DiskCache;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.AssetsUtil;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.google.gson.Gson;

import java.util.HashMap;

public class SideBarModel implements ISidebarModel {

    public static final String TAG = "new-sidebar";
    public static final String SP_NAME = "side_bar_config_store";
    private Logger logger;
    public static String KEY_SIDE_BAR_VERSION = "new_side_bar_version";
    private RpcServiceFactory rpcServiceFactory;
    private static String defaultCfgFileName = "default_side_bar_cfg.txt";

    public SideBarModel() {

        logger = LoggerFactory.getLogger(TAG);

    }

    @Override
    public void getSideBarCfgFromNet(RpcService.Callback<String> callback) {

        com.didi.sdk.log.Logger.t(TAG).normalLog("SideBarStore getSideBarCfgFromNet");
        SharedPreferences pref = DIDIApplication.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A missing key sends version 0.
        long version = pref.getLong(KEY_SIDE_BAR_VERSION, 0);

        // The service interface and the parameter builder come from the store package, and the
        // host is chosen from the current environment.
        DDRpcServiceHelper.getRpcServiceFactory()
                .newRpcService(com.didi.sdk.sidebar.store.SideBarCfgParams.SideBarOperationService.class,
                        Consts.getConfApiByEnviroment(DIDIApplication.getAppContext()))
                .getSideBarOperation(com.didi.sdk.sidebar.store.SideBarCfgParams
                        .createParams(version, DIDIApplication.getAppContext()), callback);


    }

    @Override
    public void fetchRedPointConfig(RpcService.Callback<MenuRedPointResponse> callback) {
        RpcServiceFactory rpcServiceFactory = DDRpcServiceHelper.getRpcServiceFactory();
        HashMap<String, String> params = new HashMap<String, String>();
        // Both combiners fill the same map, which is then passed as the request's query
        // parameters.
        CommonAPIPublicParamCombiner.combineUserInfo(params);
        CommonAPIPublicParamCombiner.combineSystemInfo(params, DIDIApplication.getAppContext());
        rpcServiceFactory.newRpcService(com.didi.sdk.sidebar.store.SideBarCfgParams.NewSideBarService.class,
                Consts.getCommonApiByEnviroment(DIDIApplication.getAppContext()))
                .fetchRedPointConfig(params, callback);
    }

    @Override
    public void getSideBarOperationFromCache(final FetchCallback<SideBarConfig> callback) {

        // The work runs on the shared background pool, so onSuccess is called off the caller's
        // thread.
        DDThreadPool.getInstance().addBkgTask(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                DiskCache.DEntry dEntry = SidebarManager.getInstance(DIDIApplication.getAppContext())
                        .load(DIDIApplication.getAppContext(), defaultCfgFileName);
                // Only non-empty cached bytes are tried. A null entry, null data or zero length
                // goes straight to the deletion and asset fallback below.
                if (null != dEntry && null != dEntry.data && dEntry.data.length > 0) {
                    // Bytes are decoded with the platform default charset.
                    String jsonData = new String(dEntry.data);
                    if (!TextUtils.isEmpty(jsonData)) {
                        logger.debug("SideBarStore get cfg from cache data = " + jsonData);
                        try {
                            SideBarConfig sideBarConfig = gson.fromJson(jsonData, SideBarConfig.class);
                            callback.onSuccess(sideBarConfig);
                            // Returning here skips the cache deletion and the asset fallback.
                            return;
                        } catch (Exception e) {
                            logger.debug("SideBarStore get cfg from cache exception");
                        }
                    }
                }

                // 缓存认为无效，进行更新,防止缓存数据解析异常
                SidebarManager.getInstance(DIDIApplication.getAppContext()).deleteConfig();

                ISideBarCompact sideBarCompact = SidebarManager.getInstance(DIDIApplication.getAppContext()).getSideBarCompact();
                // With no compat object registered, the built-in file name is used. Otherwise the
                // compat object's default config name is used, and that name may be empty.
                String defaultFile = sideBarCompact ==
                        null ? defaultCfgFileName : sideBarCompact.getDefaultCfg();
                // When the chosen name is empty the callback is never called, so the caller
                // receives no result at all.
                if (!TextUtils.isEmpty(defaultFile)) {
                    // 1. 从assets内获取配置
                    SideBarConfig sideBarConfig = gson.fromJson(AssetsUtil.getAssetsFile(DIDIApplication
                            .getAppContext(), defaultFile), SideBarConfig.class);
                    callback.onSuccess(sideBarConfig);
                }


            }
        });

    }


}
