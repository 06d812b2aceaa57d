/*
 * Static entry point for the travel SDK. initialize stores the passed parameters, configures the
 * host group and the application context, then tries to start DiDiTravelService. If startService
 * throws, it initializes the in-process proxy instead. The parameters live in a static field, so
 * they read as null until initialize succeeds, and each later call replaces them. Services are
 * looked up by name through ServiceRegistry.
 */
package com.didi.travel.psnger;

import android.content.Context;
import android.content.Intent;

import com.didi.travel.psnger.core.DiDiClientParams;
import com.didi.travel.psnger.global.BizContext;
import com.didi.travel.psnger.service.DiDiTravelService;
import com.didi.travel.psnger.service.DiDiTravelServiceProxy;
import com.didi.travel.psnger.service.module.DiDiHostGroupManager;
import com.didi.travel.psnger.service.module.host.DiDiHostParams;
import com.didi.travel.psnger.utils.ServiceRegistry;

/**
 * 请在宿主项目的Application中调用DiDiTravelSDK的initialize方法
 * 宿主应用集成SDK后，可以通过getTravelService按名称获取服务
 */
public class DiDiTravelSDK {
    public static final String DIDI_TRAVEL_LOG_TAG = "DiDiTravel";

    /**
     * Names meant to be passed as the name argument of getTravelService.
     */
    public static final String ORDER_SERVICE = "order";
    public static final String ESTIMATE_SERVICE = "estimate";

    /**
     * 初始化参数实体
     */
    private static DiDiTravelParams params;


    /**
     * 初始化方法 在Application中调用 或者在所需功能方法中调用
     *
     * @param params SDK设置参数
     */
    public static void initialize(DiDiTravelParams params) {
        // Both checks run before anything is stored, so a rejected call leaves any earlier
        // parameters in place.
        if (params == null) {
            throw new IllegalArgumentException("参数不能为null");
        }

        if (params.context == null) {
            throw new IllegalArgumentException("传参中没有context");
        }

        DiDiTravelSDK.params = params;

        //依赖需要先初始化
        DiDiHostGroupManager.getInstance().configTargetHostGroup(DiDiTravelSDK.params.getDiDiHostParams());
        BizContext.setApplicationContext(params.context);

        // Starts true and is cleared only when startService throws. The proxy is therefore
        // initialized only on that path.
        boolean isServiceExisted = true;

        try {
            Intent intent = new Intent(params.context, DiDiTravelService.class);
            params.context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
            isServiceExisted = false;
        }


        if (!isServiceExisted) {
            DiDiTravelServiceProxy.getInstance().init();
        }
    }

    /**
     * 获取设置参数，所有参数都可以从这个方法里获取到<br>
     * 如果返回为null 代表没有初始化SDK !!!
     *
     * @return DiDiTravelParams
     */
    public static DiDiTravelParams getDiDiTravelParams() {
        // Reads the static field set by initialize. It is null before the first successful call.
        return params;
    }


    /**
     * get didi travel service
     * @param context 上下文
     * @param name 服务名称
     * @return 服务对象
     */
    public static Object getTravelService(Context context, String name) {
        // The returned object must be cast by the caller to the type registered under that name.
        return ServiceRegistry.getSystemService(context, name);
    }


    /**
     * 初始化SDK的配置参数，需设置Context.
     *
     */
    public class DiDiTravelParams {
        /**
         * Must be set before initialize, which rejects a null context. It is also used to start
         * the service and as the application context.
         */
        private Context context;
        private DiDiClientParams clientParams;
        /**
         * Handed to DiDiHostGroupManager during initialize, before the service is started.
         */
        private DiDiHostParams hostParams;

        public Context getContext() {
            return context;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        /**
         * 设置客户端参数
         *
         * @param params 客户端参数
         */
        public void setDiDiClientParams(DiDiClientParams params) {
            this.clientParams = params;
        }

        /**
         * 获取客户端参数
         *
         * @return DiDiClientParams
         */
        public DiDiClientParams getDiDiClientParams() {
            return clientParams;
        }

        /**
         * 获取域名参数
         *
         * @return 域名参数
         */
        public DiDiHostParams getDiDiHostParams() {
            return hostParams;
        }

        /**
         * 设置域名参数
         *
         * @param params 域名参数
         */
        public void setDiDiHostParams(DiDiHostParams params) {
            this.hostParams = params;
        }
    }
}
