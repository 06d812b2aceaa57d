/*
 * Drives the end of a login: getInfo asks LoginStore for the user's profile, and whatever the
 * reply, onFinishState closes the progress dialog. It then broadcasts the stored user info, phone,
 * tokens and ids, and hands the same Bundle to LoginStore's token listeners, but only when a token
 * is stored. fetchGateWay starts a fetchWay request for the stored phone only while no token
 * exists. A static Bundle is shared with other classes through getBundle and setBundle.
 */
package com.didi.one.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.didi.one.login.broadcast.LoginBroadcastSender;
import com.didi.one.login.model.GetKeeperParam;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.UserInfo;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.view.LoginProgressDialog;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.util.ToastHelper;

/**
 * 逻辑Core
 */
public class CoreController {
    /**
     * bundle参数
     */
    static Bundle bundle;

    private static int counter = 1;


    public static Bundle getBundle() {
        return bundle;
    }

    /**
     * Replaces the one shared Bundle for every caller; because it is static, it outlives any
     * single screen.
     */
    public static void setBundle(Bundle bundle) {
        CoreController.bundle = bundle;
    }

    /**
     * 登录成功的状态区分
     *
     * @param context Context对象
     */
    static void onFinishState(Context context) {
        // A null context makes the whole method do nothing, so the dialog stays open and nothing
        // is broadcast.
        if (context != null) {
            Log.d("CoreController", "STATE_FINISH");
            LoginProgressDialog.dismissProgressDialogFragmentSafely();
            //完成登录，发送登录成功的广播通知
            sendLoginSuccessIfNeeded(context);
            return;
        }
    }

    private final static String TAG = "CoreController";

    private static void sendLoginSuccessIfNeeded(Context context) {
        // TextUtils.isEmpty treats null as empty, so with no token the login is not complete and
        // no broadcast or listener call happens.
        if (!TextUtils.isEmpty(LoginStore.getToken())) {
            Log.d(TAG, "sendLoginSucessBroadcastifNeed");
            // A fresh Bundle is built rather than the static field, so the shared one is left
            // unchanged; receivers read these exact keys, such as "Token" and "kd_token".
            Bundle bundle = new Bundle();
            bundle.putParcelable("UserInfo", LoginStore.getUserInfo());
            bundle.putString("phone", LoginStore.getPhone());
            bundle.putString("Token", LoginStore.getToken());
            bundle.putString("tmp_token", LoginStore.getTmpToken());
            bundle.putString("kd_token", LoginStore.getKDToken());
            bundle.putString("uid", LoginStore.getUid());
            bundle.putString("pid", LoginStore.getPid());
            bundle.putString("kd_pid", LoginStore.getKDPid());
            LoginBroadcastSender.sendLoginSuccessBroadcast(context, bundle);
            // The listeners get the same Bundle instance that was broadcast.
            LoginStore.getInstance().notifyKDTokenListeners(bundle);
        }

    }


    public interface FetCodeCallback {
        void onSuccess(ResponseInfo response);

        void onFail();
    }

    public static void fetchGateWay(final Context context) {
        // Once a token exists the request is skipped, and with no stored phone nothing is sent
        // either.
        if (!TextUtils.isEmpty(LoginStore.getToken())) {
            return;
        }
        final String phone = LoginStore.getPhone();
        if (!TextUtils.isEmpty(phone)) {
            GetKeeperParam param = GetKeeperParam.buildGetKeeperParam(context, phone, GetKeeperParam.SMS_NORMAL);
            LoginStore.getInstance().fetchWay(param, new ResponseListener<ResponseInfo>() {
                @Override
                public void onSuccess(ResponseInfo responseInfo) {
                    handleSuccess(responseInfo);
                }


                @Override
                public void onFail(Throwable e) {

                }

                public void handleSuccess(ResponseInfo responseInfo) {
                }
            });
        }

    }

    public interface CommonCallbackForAccount {
        void onSuccess(ResponseInfo response);

        void onFail();
    }

    /**
     * 获取用户信息
     */
    public static void getInfo(final Context context) {
        Log.d("CoreController", "STATE_INFO");
        LoginStore.getInstance().fetchUserInfo(context, new ResponseListener<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                handleUserInfo(userInfo);
            }

            public void handleUserInfo(UserInfo userInfo) {
                Log.d("CoreController", "fetchUserInfo onSuccess: " + userInfo);
                DialogHelper.removeLoadingDialog();
                // Both branches finish the flow; a non-zero errno only adds a toast with the
                // server's message, shown after onFinishState has run.
                if (userInfo.getErrno() == 0) {
                    onFinishState(context);
                } else {
                    onFinishState(context);
                    ToastHelper.showShortError(context, userInfo.getErrmsg());
                }
            }

            @Override
            public void onFail(Throwable e) {
                Log.d("CoreController", "fetchUserInfo onFail: " + e);
                // On failure the loading dialog is removed and a send-failed toast shown, and the
                // flow still finishes, so a stored token still triggers the success broadcast.
                DialogHelper.removeLoadingDialog();
                ToastHelper.showShortError(context, R.string.one_login_str_send_faild);
                onFinishState(context);
            }
        });
    }
}
