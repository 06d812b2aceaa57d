/*
 * Static entry points to the login module: setters and session calls pass straight to the
 * LoginStore singleton or LoginAPI, and navigation methods build explicit intents to the login,
 * password, account-cancellation, phone-change and email screens. Every method that calls
 * startActivity, except go2LoginActivityWithFlags, adds FLAG_ACTIVITY_NEW_TASK when the context is
 * not an Activity, which Android requires. Changing the phone number takes two steps: a server
 * check under a progress dialog, then, on errno 0, a screen started for a result. fetchToken,
 * holding a shared lock, either returns a usable stored token or logs out, registers the listener
 * and opens the login screen.
 */
package com.didi.one.login;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.didi.one.login.card.view.activity.CardLoginActivity;
import com.didi.one.login.changeemail.ChangeEmailHomeActivity;
import com.didi.one.login.model.PostCheckChangePhoneNumber;
import com.didi.one.login.model.ResponseCheckChangePhoneNumber;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.net.DevModeListener;
import com.didi.one.login.net.LoginAPI;
import com.didi.one.login.param.BaseParam;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginListeners;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.util.thirdlogin.GoogleLogin;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 统一登录门面类
 */
public class LoginFacade extends BaseLoginFacede {


    /**
     * 设置角色与渠道码
     */
    public static void setRoleAndSource(int role, int source) {
        LoginStore.getInstance().setRole(role);
        LoginStore.getInstance().setSource(source);
    }

    public static void setOriginId(String originId) {
        LoginStore.getInstance().setOriginId(originId);
    }

    /**
     * 设置clientTag
     *
     * @param tag
     */
    public static void setClientTag(String tag) {
        LoginStore.getInstance().setClientTag(tag);
    }

    /**
     * 设置Debug模式
     */
    public static void setDebugMode() {
        LoginAPI.setDebugMode();
    }

    /**
     * 设置Dev模式
     */
    public static void setDevModeListener(DevModeListener listener) {
        LoginAPI.setDevModeListener(listener);
    }

    /**
     * 登录预处理
     *
     * @param account
     * @param extras
     */
    public static void loginCheck(@NonNull String account, Bundle extras) {
        Log.d("LoginFacade", "[loginCheck]");
        LoginStore.getInstance().loginCheck(account, extras);
    }

    /**
     * 对外提供的直接登出的接口（业务方回调的接口）
     */
    public static void loginOut() {
        Log.d("LoginFacade", "[loginOut]");
        printStack();
        LoginStore.getInstance().loginOut();
    }

    /**
     * 对外提供的直接登出的接口（业务方回调的接口）
     */
    public static void loginOutBySideBar() {
        // Runs the same steps as loginOut and logs the same "[loginOut]" text, so the logs cannot
        // tell the two entry points apart.
        Log.d("LoginFacade", "[loginOut]");
        printStack();
        LoginStore.getInstance().loginOut();
    }

    /**
     * 登出"加清除"
     */
    public static void loginOutWithClear() {
        Log.d("LoginFacade", "[loginOutWithClear]");
        printStack();
        LoginStore.getInstance().loginOutWithClear();
    }


    public static void workWithTestAPI() {
        Log.d("LoginFacade", "[workWithTestAPI]");
        printStack();
        LoginAPI.runTest();
    }

    public static void recoverLoginInfo(Context context) {
        Log.d("LoginFacade", "[recoverLoginInfo]");
        LoginStore.getInstance().recoverLoginInfo(context);
    }

    public static void onLoginCallback() {
        Log.d("LoginFacade", "[onLoginCallback]");
        LoginStore.getInstance().onLoginCallback();
    }


    //////////////////////////对外接口 业务调用分界线//////////////////////////////

    public static void kdRunTest() {

    }

    public void kdRunStatble() {

    }

    /**
     * KD的Test接口
     *
     * @param url
     */
    public static void setTestKDUrl(String url) {

    }

    /**
     * KD的Base接口
     *
     * @param url
     */
    public static void setBaseKDUrl(String url) {
    }

    /**
     * 打开登录页面
     */
    public static void go2LoginActivity(@NonNull Context ctx, @NonNull String packageName, Bundle bundle) {
        Log.d("LoginFacade", "[go2LoginActivity]");
        // The country list is loaded with the inherited mContext, not with ctx.
        getCountryList(mContext);
        printStack();
        // assert only runs when assertions are enabled; with them off, a null ctx is not caught
        // here and fails at ctx.startActivity.
        assert ctx != null;
        assert !TextUtils.isEmpty(packageName);
        Intent intent = new Intent();
        // The class name is fixed and only the package varies, so the login screen must exist in
        // the package passed in.
        intent.setComponent(new ComponentName(packageName, "com.didi.one.login.fullpage.FullPageLoginActivity"));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    public static void go2LoginActivity(@NonNull Context ctx, @NonNull String packageName, Bundle bundle, View.OnClickListener onCloseListener) {
        // A null listener leaves any listener already set on CardLoginActivity in place.
        if(onCloseListener != null){
            CardLoginActivity.setCloseListener(onCloseListener);
        }
        go2LoginActivity(ctx,packageName,bundle);
    }

    /**
     * 密码设置
     *
     * @param ctx
     */
    public static void passwordSetting(@NonNull Context ctx, BaseParam baseParam) {
        Intent intent = new Intent();
        // The package comes from ctx, so the screen is looked up in the caller's own app; the
        // BaseParam travels under the key "PARAM".
        intent.setComponent(new ComponentName(ctx.getPackageName(), "com.didi.one.login.settingpassowrd.SettingPasswordActivity"));
        intent.putExtra("PARAM",baseParam);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * 密码设置
     *
     * @param ctx
     */
    public static void passwordSetting(@NonNull Context ctx) {
        // Falls back to a default BaseParam when the caller supplies none.
        passwordSetting(ctx,new BaseParam());
    }


    /**
     * 注销账户
     *
     * @param ctx
     */
    public static void cancellationAccount(@NonNull Context ctx, BaseParam baseParam) {
        Intent intent = new Intent();
        // Uses the same pattern as passwordSetting: the caller's package, the BaseParam under
        // "PARAM", and the new-task flag for non-Activity contexts.
        intent.setComponent(new ComponentName(ctx.getPackageName(), "com.didi.one.login.cancellationaccount.CancellationAccountActivity"));
        intent.putExtra("PARAM",baseParam);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * 注销账户
     *
     * @param ctx
     */
    public static void cancellationAccount(@NonNull Context ctx) {
        cancellationAccount(ctx,new BaseParam());
    }

    /**
     * 进入手机号修改页面
     *
     * @param activity
     * @param requestCode
     * @param bundle
     */
    public static void go2PhoneNumberActivity(FragmentActivity activity, int requestCode, Bundle bundle) {
        if (activity != null) {
            // A null activity skips the whole flow; passing a null fragment makes the result come
            // back to the activity.
            go2PhonwNumberChange(activity, null, requestCode, bundle);
        }
    }

    /**
     * 进入手机号修改页面
     *
     * @param fragment
     * @param requestCode
     */
    public static void go2PhoneNumberActivity(Fragment fragment, int requestCode) {
        // No Bundle is passed, so the phone-change step creates its own.
        go2PhoneNumberActivity(fragment, requestCode, null);
    }

    /**
     * 进入手机号修改页面
     *
     * @param fragment
     * @param requestCode
     * @param bundle
     */
    public static void go2PhoneNumberActivity(Fragment fragment, int requestCode, Bundle bundle) {
        if (fragment != null) {
            // The fragment is passed on so the result returns to it, while its host activity
            // supplies resources and the dialog's FragmentManager.
            go2PhonwNumberChange(fragment.getActivity(), fragment, requestCode, bundle);
        }
    }

    /**
     * 首先检测用户是否满足修改手机号的条件
     * @param activity
     * @param fragment
     * @param requestCode
     * @param bundle
     */
    public static void go2PhonwNumberChange(final FragmentActivity activity, final Fragment fragment, final int requestCode, final Bundle bundle) {
        // The dialog is shown before the request and is dismissed first on both the failure and
        // the success path.
        final ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.setContent(activity.getResources().getString(R.string.one_login_str_captcha_verifying), false);
        dialog.setIndeterminateDrawable(R.drawable.one_login_common_loading_progress_bar);
        dialog.show(activity.getSupportFragmentManager(), "changePhoneNumber");
        PostCheckChangePhoneNumber postCheckChangePhoneNumber = new PostCheckChangePhoneNumber(activity.getApplicationContext());
        // The check request carries the stored phone as cell and the stored token as ticket.
        postCheckChangePhoneNumber.cell = LoginStore.getPhone();
        postCheckChangePhoneNumber.ticket = LoginStore.getToken();
        LoginStore.getInstance().checkChangePhoneNumber(postCheckChangePhoneNumber, new RpcService.Callback<ResponseCheckChangePhoneNumber>() {
            @Override
            public void onSuccess(ResponseCheckChangePhoneNumber response) {
                handleResponse(response);
            }
            @Override
            public void onFailure(IOException e) {
                dialog.dismiss();
                ToastHelper.showShortError(activity, activity.getResources().getString(R.string.one_login_str_setvice_wander_tip));
            }

            public void handleResponse(ResponseCheckChangePhoneNumber response) {
                dialog.dismiss();
                if (response != null) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    // The analytics status mirrors errno: 0 gives status 1, and any other value
                    // gives status 0; a null response sends no event.
                    if (response.errno == 0) {
                        params.put("status", 1);
                    } else {
                        params.put("status", 0);
                    }
                    OmegaUtil.sendEvent("phone_change_ck", params);
                    if (response.errno == 0) {
                        // A caller's Bundle is reused and gains the key, so the caller's object is
                        // modified; without one, a new Bundle is made. For example, errno 0 with
                        // data [a, b] puts that list under "hint_strings" before the screen
                        // starts.
                        Bundle b = bundle;
                        if (b == null) {
                            b = new Bundle();
                        }
                        b.putStringArrayList("hint_strings", response.data);
                        // A non-null fragment takes precedence, so the result goes to the fragment
                        // rather than the activity.
                        if (fragment != null) {
                            startChangePhoneActivity(fragment, requestCode, b);
                        } else {
                            startChangePhoneActivity(activity, requestCode, b);
                        }

                        OmegaUtil.sendEvent("chphone_popup_sw");
                    } else {
                        // A non-zero errno shows the server's error text in a dialog and does not
                        // open the screen.
                        showErrorDialog(activity, response.error);
                    }
                } else {
                    // A null response gets the same toast as a network failure.
                    ToastHelper.showShortError(activity, activity.getResources().getString(R.string.one_login_str_setvice_wander_tip));
                }
            }
        });
    }

    /**
     * The dialog has only an OK button, which dismisses it; a null activity shows nothing.
     */
    private static void showErrorDialog(FragmentActivity activity, String message) {
        if (activity != null) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(activity);
            builder.setMessage(message);
            builder.setCancelable(true);

            builder.setPositiveButton(activity.getResources().getString(
                    R.string.one_login_str_ok_btn),
                    new AlertDialogFragment.OnClickListener() {
                        @Override
                        public void onClick(AlertDialogFragment dialog, View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
            builder.setDefaultButtonTxtColor(R.color.one_login_color_blue).setPositiveButtonDefault();
            builder.create().show(activity.getSupportFragmentManager(), null);
        }
    }


    private static void startChangePhoneActivity(FragmentActivity activity, int requestCode, Bundle b) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(activity.getPackageName(), "com.didi.one.login.phonenumber.ChangePhoneNumberActivity"));
            if (b != null) {
                intent.putExtras(b);
            }
            // The result comes back to the activity's onActivityResult with this requestCode.
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void go2ChangeEmail(@NonNull Context context) {
        // The email screen opens only for a non-null context while isLoginNow is true; otherwise
        // the call does nothing.
        if (context != null && isLoginNow()) {
            Intent intent = new Intent(context, ChangeEmailHomeActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    private static void startChangePhoneActivity(Fragment fragment, int requestCode, Bundle b) {
        // Both the fragment and its host activity must be present; a fragment with no activity
        // starts nothing.
        if (fragment != null && fragment.getActivity() != null) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(fragment.getActivity().getPackageName(), "com.didi.one.login.phonenumber.ChangePhoneNumberActivity"));
            if (b != null) {
                intent.putExtras(b);
            }
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 登录页面的强制打开，先登出再打开登录页面
     */
    public static void go2LoginActivityByForce(@NonNull Context ctx, @NonNull String packageName, Bundle bundle) {
        Log.d("LoginFacade", "[go2LoginActivityByForce]");
        printStack();
        // Logs out first, then opens the screen exactly as go2LoginActivity does.
        loginOut();
        go2LoginActivity(ctx, packageName, bundle);
    }

    /**
     * 以指定的Intent flags打开登录页面
     */
    public static void go2LoginActivityWithFlags(@NonNull Context ctx, int flags, @NonNull String packageName, Bundle bundle) {
        Log.d("LoginFacade", "[go2LoginActivityWithFlags]");
        printStack();
        assert ctx != null;
        assert !TextUtils.isEmpty(packageName);
        getCountryList(mContext);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, "com.didi.one.login.fullpage.FullPageLoginActivity"));
        // setFlags replaces every flag on the intent, and no FLAG_ACTIVITY_NEW_TASK is added here,
        // so a caller starting from a non-Activity context must include it in flags.
        intent.setFlags(flags);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        ctx.startActivity(intent);
    }

    /**
     * 从Activity打开登录页面并等待结果
     */
    public static void go2LoginActivityForResult(@NonNull Activity ctx, int code, @NonNull String packageName, Bundle bundle) {
        // Unlike go2LoginActivity, neither result-based variant calls getCountryList.
        Log.d("LoginFacade", "[go2LoginActivityForResult]");
        printStack();
        assert ctx != null;
        assert !TextUtils.isEmpty(packageName);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, "com.didi.one.login.fullpage.FullPageLoginActivity"));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The result returns to this activity's onActivityResult with code.
        ctx.startActivityForResult(intent, code);

    }

    /**
     * 从Fragment打开登录页面并等待结果
     */
    public static void go2LoginActivityForResult(@NonNull Fragment ctx, int code, @NonNull String packageName, Bundle bundle) {
        Log.d("LoginFacade", "[go2LoginActivityForResult]");
        printStack();
        assert ctx != null;
        assert !TextUtils.isEmpty(packageName);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, "com.didi.one.login.fullpage.FullPageLoginActivity"));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Because the activity is started through the fragment, the result is delivered to the
        // fragment with code.
        ctx.startActivityForResult(intent, code);
    }

    /**
     * 从引导页打开登录页面
     */
    public static void go2LoginActivityForGuide(@NonNull Context ctx, @NonNull String packageName, Bundle bundle) {
        // Matches go2LoginActivity except that printStack is not called.
        Log.d("LoginFacade", "[go2LoginActivityForGuide]");
        getCountryList(mContext);
        assert ctx != null;
        assert !TextUtils.isEmpty(packageName);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, "com.didi.one.login.fullpage.FullPageLoginActivity"));
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * 直接用LoginStore中的setPhone方法设置手机号
     *
     * @param phone
     */
    @Deprecated
    @Nullable
    public static void setPhone(String phone) {
        // Deprecated wrapper that stores the phone through LoginStore's static setter.
        LoginStore.setPhone(phone);
    }

    /**
     * 第三方解绑接口
     */
    public static void thirdaccountLogout(final Context context) {
        LoginStore.getInstance().thirdaccountLogout(new ResponseListener<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo result) {
                handleResult(result);
            }

            public void handleResult(ResponseInfo result) {
                // errno arrives as a string and is parsed here; a non-numeric value makes
                // Integer.parseInt throw NumberFormatException inside the callback.
                if (Integer.parseInt(result.getErrno()) == 0) {
                    ToastHelper.showLongCompleted(context, "解绑成功");
                } else {
                    // A non-zero errno shows the server's error text.
                    ToastHelper.showLongCompleted(context, result.getError());
                }
            }

            @Override
            public void onFail(Throwable e) {
                e.printStackTrace();
                // The failure toast shows the exception's toString text, which includes its class
                // name.
                ToastHelper.showLongCompleted(context, e.toString());
            }
        });
    }

    /**
     * 获取Token接口
     * 需要注意，获得的token可能为空的
     */
    @Nullable
    public static String fetchToken(Context context, LoginListeners.TokenListener tokenListener) {
        // A null context or a null listener returns null with no logout and no navigation.
        if (context == null || tokenListener == null) {
            return null;
        }
        // Holding lock makes each caller's check, logout and listener registration run one caller
        // at a time.
        synchronized (lock) {
            String token = getToken();
            // For example, an empty token, or a present one reported as expired, triggers a
            // logout, adds the listener, opens the login screen in the caller's own package and
            // returns null; the listener is added only on this path.
            if (TextUtils.isEmpty(token) || isTokenExpired()) {
                loginOut();
                addTokenListener(tokenListener);
                go2LoginActivity(context, context.getPackageName(), null);
                return null;
            } else {
                return token;
            }
        }
    }

    /**
     * 获取保存的邮箱；
     */
    public static String getHintEmail() {
        return LoginStore.getHintEmail();
    }

    public static String getUserEmail() {
        // getUserInfo is called twice, and a null user info yields null instead of an email.
        if (getUserInfo() != null) {
            return getUserInfo().getEmail();
        }
        return null;
    }

    /**
     * 登录成功
     */
    public static void loginSuccess(ResponseInfo info) {
        // A null info is ignored and nothing is stored.
        if (info != null) {
            LoginStore.getInstance().loginSuccess(info);
        }
    }

    public static void setGoogleClientId(String clientId) {
        GoogleLogin.setGoogleClientId(clientId);
    }
}
