/*
 * Lazily builds one shared RPC client for the xpanel API, bound to the application context and the
 * resources host, and sends each load with the base parameters merged in.
 */
package com.didi.onecar.component.misoperation.net;

import android.content.Context;

import com.didi.onecar.component.misoperation.model.MisXpanelResponse;
import com.didi.travel.psnger.net.base.BaseRequest;
import com.didi.travel.psnger.net.base.RPCServiceWrapper;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.didi.travel.psnger.service.module.DiDiHostGroupManager;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.util.Map;

public class MisXpanelRequest extends BaseRequest{

    private static final String HOST = "http://203.0.113.10:8006";

    private static MisXpanelRequest instance;
    private Context context;

    private MisXpanelApi api;

    private MisXpanelRequest(Context context) {

        this.context = context;
        this.api = RPCServiceWrapper.wrap(context,
                new RpcServiceFactory(context).newRpcService(MisXpanelApi.class,
                        DiDiHostGroupManager.getInstance().getDiDiResourcesHost()
                ));
    }

    /**
     * Double-checked creation; only the application context is kept, so the shared instance does
     * not hold on to an Activity.
     */
    public static MisXpanelRequest getInstance(Context context) {
        if (instance == null) {
            synchronized (MisXpanelRequest.class) {
                if (instance == null) {
                    instance = new MisXpanelRequest(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Base parameters go in first, so a caller key with the same name replaces the base value;
     * each call hands getRpcCallback a fresh MisXpanelResponse.
     */
    public void request(Map params, ResponseListener<MisXpanelResponse> listener) {
        Map<String, Object> mParams = createBaseParams(context);
        mParams.putAll(params);
        api.getMulti(mParams, getRpcCallback(listener, new MisXpanelResponse()));
    }
}
