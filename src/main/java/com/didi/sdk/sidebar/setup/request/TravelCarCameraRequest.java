/*
 * Keeps the in-car camera monitor state in step with the server. A single instance, made once from
 * the application context, owns an RPC service built from the service interface and bound to the
 * URL constant. The update methods send the current login uid and token with a status value.
 * syncFromServer reads the state, saves it in shared preferences when the response code is 0, and
 * then passes the result to an optional callback.
 */
package com.didi.sdk.sidebar.setup.request;

import android.content.Context;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.sidebar.configer.SideBarConfigeSpManager;
import com.didi.sdk.sidebar.configer.SideBarConfiger;
import com.didi.sdk.sidebar.setup.model.TravelCarCameraResponse;
import com.didi.sdk.sidebar.setup.service.TravelCarCameraService;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;

public class TravelCarCameraRequest {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static TravelCarCameraRequest instance;

    private final TravelCarCameraService service;
    private Context context;

    public static final String URL = "https://iov.example";
    public static final String TEST_URL = "http://10.0.50.129:8080/";

    /**
     * Private, so instances come only from getInstance; the context passed in is already the
     * application context.
     */
    private TravelCarCameraRequest(Context context){
        RpcServiceFactory factory = new RpcServiceFactory(context);
        service = factory.newRpcService(TravelCarCameraService.class, URL);
        this.context = context;
    }

    /**
     * Only the first call's context is used; later calls return the same instance and ignore their
     * argument.
     */
    public static TravelCarCameraRequest getInstance(Context context){
        if(instance == null){
            instance = new TravelCarCameraRequest(context.getApplicationContext());
        }
        return instance;
    }

    public static boolean isDebugMode() {
        String enviroment = "release";
        return "debug".equalsIgnoreCase(enviroment);
    }

    /**
     * 更新行车记录仪状态到设置服务
     */
    public void updateUserTravelCarCameraInSetting (int monitor, final RpcService.Callback<TravelCarCameraResponse> callback) {
        // Sends the caller's monitor value unchanged, together with the uid and token read at the
        // moment of the call.
        service.updateMonitorStateInSetting(monitor, LoginFacade.getUid(), LoginFacade.getToken(), callback);
    }

    /**
     * 更新行车记录仪状态到服务端
     */
    public void openUserTravelCarCameraOnService (final RpcService.Callback<TravelCarCameraResponse> callback) {
        // Opening sends status 1 to the POST endpoint; closing sends 2.
        service.updateMonitorStateOnService(1, LoginFacade.getUid(), LoginFacade.getToken(), callback);
    }

    public void closeUserTravelCarCameraOnService (final RpcService.Callback<TravelCarCameraResponse> callback) {
        service.updateMonitorStateOnService(2, LoginFacade.getUid(), LoginFacade.getToken(), callback);
    }

    /**
     * Loads the state from the server and stores it; then tells the callback (may be null).
     */
    public void syncFromServer(final RpcService.Callback<TravelCarCameraResponse> then){
        // The caller's callback is wrapped so the response can be saved before the caller hears of
        // it.
        service.requestMonitorState(LoginFacade.getUid(), LoginFacade.getToken(), new RpcService.Callback<TravelCarCameraResponse>() {
            @Override
            public void onSuccess(TravelCarCameraResponse travelCarCameraResponse) {
                // Saving comes first, so a caller reading the preference in onSuccess sees the new
                // value.
                saveMonitorState(travelCarCameraResponse);
                if (then != null) {
                    then.onSuccess(travelCarCameraResponse);
                }
            }

            public void saveMonitorState(TravelCarCameraResponse travelCarCameraResponse){
                // Only code 0 writes monitorStatus under CAR_CAMERA_STATE; any other code leaves
                // the stored value as it was, though the callback still gets the response.
                if(travelCarCameraResponse.code==0){
                    SideBarConfigeSpManager.getInstance(context).put(SideBarConfiger.CAR_CAMERA_STATE, travelCarCameraResponse.monitorStatus);
                }
            }

            @Override
            public void onFailure(IOException e) {
                // On a network failure nothing is stored and the exception goes unchanged to the
                // caller, if there is one.
                if (then != null) {
                    then.onFailure(e);
                }
            }
        });
    }
}
