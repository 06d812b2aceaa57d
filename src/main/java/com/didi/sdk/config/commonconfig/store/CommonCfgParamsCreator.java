/*
 * Defines the config request. CommonConfigService is the RPC interface that RpcServiceFactory
 * turns into a client for /config/app under CommonCfgParams.URL. Its response is decoded by
 * CommConfgCustomDeserializer, and its callback is delivered on a worker thread.
 * CommonCfgParams.createParams builds the query map: the login phone and token, fixed apptype and
 * ostype codes, the caller's config version and cid, and then whatever CommonParamsUtil adds.
 */
package com.didi.sdk.config.commonconfig.store;

import android.content.Context;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.config.commonconfig.model.CommonConfig;
import com.didi.sdk.util.CommonParamsUtil;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;

public class CommonCfgParamsCreator {
    public CommonCfgParamsCreator() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Path("/config")
    public interface CommonConfigService extends RpcService {
        @Path("/app")
        @Serialization(GsonSerializer.class)
        @Deserialization(CommConfgCustomDeserializer.class)
        public Object getCommonConfig(@QueryParameter("") HashMap<String, Object> params,
                                      @TargetThread(ThreadType.WORKER) Callback<CommonConfig> callback);
    }
    public static class CommonCfgParams {
        public static final String URL = "https://common-config.example";

        private static final String APP_TYPE = "apptype";
        private static final String OS_TYPE = "ostype";
        private static final String CONFIG_VERSION = "configversion";
        private static final String PHONE = "phone";
        private static final String TOKEN = "token";
        private static final String CID = "cid";

        public CommonCfgParams() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        /**
         * configVersion and cid are put in as given, so an empty stored version is sent as an
         * empty value. The method returns whatever map addCommonParam returns.
         */
        public static HashMap<String, Object> createParams(String configVersion, String cid, Context context) {
            HashMap<String, Object> params = new HashMap<>();
            // The phone and token keys are left out entirely when LoginFacade has no value, rather
            // than being sent empty.
            if (!TextUtils.isEmpty(LoginFacade.getPhone())) {
                params.put(PHONE, LoginFacade.getPhone());
            }
            if (!TextUtils.isEmpty(LoginFacade.getToken())) {
                params.put(TOKEN, LoginFacade.getToken());
            }
            // These are put as Integer values, not strings.
            params.put(APP_TYPE, 1);
            params.put(OS_TYPE, 2);
            params.put(CONFIG_VERSION, configVersion);
            params.put(CID, cid);
            return CommonParamsUtil.addCommonParam(params, context);
        }
    }
}
