/*
 * Runs sidebar setup actions and sends their results to store listeners through dispatch. exit
 * either sends a logged-out user straight to login, or shows a confirm dialog whose positive
 * button logs out and then does the same steps. getFastCarStatus and getUserProperty each build a
 * query map of location or phone plus common user and system parameters. Each one calls an
 * endpoint of the nested RPC interface. On success they dispatch under their action constants;
 * error handling differs between the two.
 */
package com.didi.sdk.sidebar.setup.store;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.didi.one.login.LoginFacade;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.log.Logger;
import com.didi.sdk.login.LoginHelper;
import com.didi.sdk.map.LocationPerformer;
import com.didi.sdk.sidebar.compatible.SideBarAdapterStore;
import com.didi.sdk.sidebar.http.response.OpenFastCarResponse;
import com.didi.sdk.sidebar.http.response.UserPropertyResponse;
import com.didi.sdk.sidebar.sdk.api.model.CommonDispatchMessage;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIPublicParamCombiner;
import com.didi.sdk.sidebar.sdk.commonapi.Consts;
import com.didi.sdk.sidebar.util.SideBarBusinessUtil;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.SingletonHolder;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.gson.GsonSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Get;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SetupStore extends SideBarAdapterStore {

    /**
     * Both calls take their query from the given map and ask for the callback on the main thread,
     * so handlers may touch UI state.
     */
    public interface SetupService extends RpcService {
        @Get
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        @Path("/geo/reversecoding")
        Object getFastCarStatus(@QueryParameter("") Map<String, String> map, @TargetThread(ThreadType.MAIN) Callback<OpenFastCarResponse> resp);

        @Get
        @Serialization(GsonSerializer.class)
        @Deserialization(GsonDeserializer.class)
        @Path("/p_checkvipuser")
        Object getUserProperty(@QueryParameter("") Map<String, String> map, @TargetThread(ThreadType.MAIN) Callback<UserPropertyResponse> resp);
    }

    /**
     * SingletonHolder supplies one shared store per class, so listeners registered on it see every
     * dispatch.
     */
    public static SetupStore getInstance() {
        return SingletonHolder.getInstance(SetupStore.class);
    }

    public static final String ACTION_GET_FASTCAR_STATUS = "action_get_fastcar_status";

    public static final String ACTION_GET_USER_PROPERTY = "action_get_user_property";

    /**
     * Kept as a field because the button listeners are built before create returns and must read
     * the dialog when clicked.
     */
    AlertDialogFragment dialog;


    public void exit(final BusinessContext businessContext) {
        // 没有登录先退出
        if (!LoginFacade.isLoginNow()) {
            NotificationManager manager = (NotificationManager) businessContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancelAll();
            }
            businessContext.getNavigation().popBackStack();
            LoginHelper.Login(businessContext.getContext());
            return;
        }

        // The dialog needs a support FragmentManager; any other context type makes exit do
        // nothing.
        if(!(businessContext.getContext() instanceof FragmentActivity)) return;
        FragmentManager fragmentManager = ((FragmentActivity)businessContext.getContext()).getSupportFragmentManager();

        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(businessContext.getContext());

        // The positive button is set as the default; both buttons dismiss the dialog first.
        dialog =
                builder.setIcon(R.drawable.common_dialog_icon_info)
                .setMessage(ResourcesHelper.getString(businessContext.getContext(), R.string.exit_tips))
                .setPositiveButton(R.string.exit_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Logout comes before clearing notifications and returning to login, the
                        // same steps as the logged-out path.
                        LoginFacade.loginOutBySideBar();
                        NotificationManager manager = (NotificationManager) businessContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        if (manager != null) {
                            manager.cancelAll();
                        }
                        businessContext.getNavigation().popBackStack();
                        LoginHelper.Login(businessContext.getContext());
                    }
                }).setPositiveButtonDefault().setNegativeButton(R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .create();
        // Any exception from show is printed and swallowed, so the dialog simply does not appear.
        try {
            dialog.show(fragmentManager, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns with no dispatch when the context, its location or the last known location is
     * missing, so listeners get no message in those cases.
     */
    public void getFastCarStatus(final BusinessContext businessContext) {
        if (businessContext == null) {
            return;
        }
        if (businessContext.getLocation() == null) {
            return;
        }
        if (LocationPerformer.getInstance().getLastLocation() == null) {
            return;
        }
        Map<String, String> map = new HashMap();
        DIDILocation mLocation = LocationPerformer.getInstance().getLastLocation();
        // Latitude and longitude are each sent twice, under plain and d-prefixed keys; appending
        // "" turns the double into its decimal text, e.g. 39.9 becomes "39.9".
        map.put("dlat", mLocation.getLatitude() + "");
        map.put("lat", mLocation.getLatitude() + "");
        map.put("lng", mLocation.getLongitude() + "");
        map.put("dlng", mLocation.getLongitude() + "");
        map.put("phone", LoginFacade.getPhone());
        map.put("accuracy", "");
        // The common user and system parameters are added after the local keys.
        CommonAPIPublicParamCombiner.combineUserInfo(map);
        CommonAPIPublicParamCombiner.combineSystemInfo(map, businessContext.getContext());
        // The base URL is chosen by the environment of the given context.
        SetupService service = getService(businessContext.getContext(), SetupService.class, Consts.getCommonApiByEnviroment(businessContext.getContext()));
        service.getFastCarStatus(map, new RpcService.Callback<OpenFastCarResponse>() {
            @Override
            public void onSuccess(OpenFastCarResponse response) {
                handleFastCarStatus(response);
            }

            public void handleFastCarStatus(OpenFastCarResponse response) {
                // errno 0 dispatches success with the whole response.
                if (response.errno == 0) {
                    SetupStore.this.dispatch(ACTION_GET_FASTCAR_STATUS, CommonDispatchMessage.getSuccessMessage(response));
                } else if (!SideBarBusinessUtil.isRedirectToLogin(businessContext.getContext(), response)) {
                    SetupStore.this.dispatch(ACTION_GET_FASTCAR_STATUS, CommonDispatchMessage.getErrorMessage(response));
                }
            }

            @Override
            public void onFailure(IOException e) {
                // Network failures dispatch an error message that carries no response.
                SetupStore.this.dispatch(ACTION_GET_FASTCAR_STATUS, CommonDispatchMessage.getErrorMessage(null));
            }
        });
    }


    public void getUserProperty(final Context context) {
        Map<String, String> map = new HashMap();
        map.put("phone", LoginFacade.getPhone());
        CommonAPIPublicParamCombiner.combineUserInfo(map);
        CommonAPIPublicParamCombiner.combineSystemInfo(map, context);
        // The test-environment check replaces the default base URL before the service is built.
        String path = "https://api.example/api/v2";
        if (Consts.isTestEnviroment(context) == true) {
            path = "http://common.rdtest.example/qa";
        }
        SetupService service = getService(context, SetupService.class, path);
        service.getUserProperty(map, new RpcService.Callback<UserPropertyResponse>() {
            @Override
            public void onSuccess(UserPropertyResponse response) {
                handleUserProperty(response);
            }

            public void handleUserProperty(UserPropertyResponse response) {
                // Only success is dispatched; error replies and failures are just logged, so
                // listeners for ACTION_GET_USER_PROPERTY hear nothing in those cases.
                if (response.errno == 0) {
                    SetupStore.this.dispatch(ACTION_GET_USER_PROPERTY, CommonDispatchMessage.getSuccessMessage(response));
                } else if (!SideBarBusinessUtil.isRedirectToLogin(context, response)) {
                    if (response != null) {
                        Logger.d("onBusinessError:" + response.getErrorMsg());
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                // The failure is only logged; no message is dispatched.
                Logger.d("onBusinessError:" + e.toString());

            }
        });
    }
}
