package com.didi.sdk.recover;

import android.content.Context;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.map.LocationPerformer;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.CommonParamsUtil;
import com.didi.sdk.util.SingletonHolder;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.HashMap;

/**
 * Asks the server for the passenger's unfinished order (GET /passenger/orderrecover) and keeps
 * whether a recovery may be offered now: not while one has just succeeded or the side bar is open.
 */
public class RecoverStore extends BaseStore {

    public static final String URL = "https://api.rides.example";

    /**
     * The event the registered receivers get when the recovery check should run again.
     */
    public static final String ACTION_REFRESH_RECOVER = "refresh_order";

    private volatile boolean isRecoverSuccess;

    private RecoverStore() {
        super("framework-RecoverStore");
    }

    public static RecoverStore getInstance() {
        return SingletonHolder.getInstance(RecoverStore.class);
    }

    /**
     * True when the new recovery flow (straight to the order page, no dialog) is switched on.
     */
    public static boolean isNewOrderRecover() {
        return Apollo.getToggle("new_order_recover").allow();
    }

    public boolean canRecover() {
        return !isRecoverSuccess;
    }

    public void setIsRecoverSuccess(boolean isRecoverSuccess) {
        this.isRecoverSuccess = isRecoverSuccess;
    }

    /**
     * Tells the receivers to check for an order to recover again.
     */
    public void dispatchConfigEvent() {
        dispatchEvent(new DefaultEvent(ACTION_REFRESH_RECOVER));
    }

    /**
     * The check behind the unfinished-order notice (side bar, home).
     */
    public void orderRecover(Context context, FetchCallback<RecoverInfo> callback) {
        service().orderRecover(createParams(context), wrap(callback));
    }

    /**
     * The check made as the home opens, to bring the passenger back into a running order.
     */
    public void orderRecoverOnLine(Context context, FetchCallback<RecoverInfo> callback) {
        service().orderRecoverOnLine(createParams(context), wrap(callback));
    }

    private RecoverService service() {
        return DDRpcServiceHelper.getRpcServiceFactory().newRpcService(RecoverService.class, URL);
    }

    private HashMap<String, Object> createParams(Context context) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", LoginFacade.getToken());
        DIDILocation location = LocationPerformer.getInstance().getLastLocation();
        if (location != null) {
            params.put("lat", location.getLatitude());
            params.put("lng", location.getLongitude());
        }
        return CommonParamsUtil.addCommonParam(params, context);
    }

    /**
     * A transport failure gives -1, a server error its errno.
     */
    private static RpcService.Callback<RecoverInfo> wrap(final FetchCallback<RecoverInfo> callback) {
        return new RpcService.Callback<RecoverInfo>() {
            @Override
            public void onSuccess(RecoverInfo info) {
                if (callback == null) {
                    return;
                }
                if (info == null) {
                    callback.onFail(-1);
                } else if (info.getErrno() != 0) {
                    callback.onFail(info.getErrno());
                } else {
                    callback.onSuccess(info);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (callback != null) {
                    callback.onFail(-1);
                }
            }
        };
    }
}
