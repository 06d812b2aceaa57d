/*
 * Static facade over LoginStore for the rest of the app. init must run first: it stores the shared
 * context and initializes SystemUtil, SecurityUtil and LoginAPI. Most getters and setters forward
 * straight to LoginStore's static methods or its singleton. "Logged in" means only that LoginStore
 * holds a non-empty token, and several methods check that before they act. The listener add/remove
 * methods only forward to the LoginStore singleton and keep no state here.
 */
package com.didi.one.login;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.didi.one.login.api.listener.OttListener;
import com.didi.one.login.globalization.GlobalizationController;
import com.didi.one.login.log.TraceLogHolder;
import com.didi.one.login.model.CountryRule;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.UserInfo;
import com.didi.one.login.net.LoginAPI;
import com.didi.one.login.store.CancellationAccountFinishListener;
import com.didi.one.login.store.CountryManager;
import com.didi.one.login.store.FurtherAuthListener;
import com.didi.one.login.store.KDTokenCallback;
import com.didi.one.login.store.LoginFinishListener;
import com.didi.one.login.store.LoginListeners;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.store.ResponseListener;
import com.didi.one.login.util.LoginApolloUtil;
import com.didi.one.login.utils.SecurityUtil;
import com.didi.one.login.webview.WebViewListenerHolder;
import com.didi.sdk.dependency.ConstantHolder;
import com.didi.sdk.dependency.ConstantListener;
import com.didi.sdk.util.SystemUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class BaseLoginFacede {
    /**
     * Static and set only by init(Context). It stays null until init runs, which
     * getPhoneCountryCode checks for; getPhone passes it on unchecked.
     */
    protected static Context mContext;

    protected static final String TAG = "LoginFacade";

    protected static final Object lock = new Object();

    /**
     * CARD_LOGIN and FULL_PAGE_LOGIN_ACTIVITY_FOR_GUIDE hold the same fully qualified class name,
     * so both point at one activity.
     */
    protected static final String CARD_LOGIN = "com.didi.one.login.fullpage.FullPageLoginActivity";

    protected static final String FULL_PAGE_LOGIN_ACTIVITY_FOR_GUIDE = "com.didi.one.login.fullpage.FullPageLoginActivity";

    protected static final String CANCELLATION_ACCOUNT_ACTIVITY = "com.didi.one.login.cancellationaccount.CancellationAccountActivity";

    protected static final String SETTING_PASSWORD_ACTIVITY = "com.didi.one.login.settingpassowrd.SettingPasswordActivity";

    protected static final String CHANGE_PHONENUMBER_ACTIVITY = "com.didi.one.login.phonenumber.ChangePhoneNumberActivity";

    /**
     * The context is stored here and in LoginStore before SystemUtil, SecurityUtil and LoginAPI
     * are initialized with it. A second call replaces the stored context.
     */
    public static void init(Context context) {
        mContext = context;
        LoginStore.setContext(context);

        SystemUtil.init(mContext);
        SecurityUtil.init(mContext);
        LoginAPI.init(context);
    }

    /**
     * Runs the single-argument init, then copies each listener and value from loginInitParam into
     * its holder or into the LoginStore singleton.
     */
    public static void init(@NonNull Context context, @NonNull LoginInitParam loginInitParam) {
        // Installs the default constant listener only when none is registered, so a listener the
        // host set up beforehand is kept.
        if (ConstantHolder.getInstance().getConstantListener() == null) {
            initConstantListener();
        }
        init(context);
        LoginAPI.setDevModeListener(loginInitParam.getDevModeListener());
        GlobalizationController.setLocCountryListener(loginInitParam.getLocCountryListener());
        GlobalizationController.setLocaleCodeListener(loginInitParam.getLocaleCodeListener());
        WebViewListenerHolder.setListener(loginInitParam.getWebViewListener());
        TraceLogHolder.getInstance().setLogListener(loginInitParam.getTraceLogListener());
        LoginStore.getInstance().setOriginId(loginInitParam.getOriginId());
        LoginStore.getInstance().setRole(loginInitParam.getRole());
        LoginStore.getInstance().setSource(loginInitParam.getSource());
    }

    /**
     * The default listener returns a new empty array of business ids on each call.
     */
    private static void initConstantListener() {
        ConstantHolder.getInstance().setConstantListener(new ConstantListener() {
            @Override
            public String[] getBusinessIds() {
                return new String[0];
            }
        });
    }

    /**
     * Login state depends only on the token. A null or "" token gives false, and any other text
     * gives true. refreshToken, fetchUserInfo and getPin all check this first.
     */
    public static boolean isLoginNow() {
        return !TextUtils.isEmpty(LoginStore.getToken());
    }

    /**
     * 获取国家列表
     */
    public static List<CountryRule> getCountryList(Context context) {
        return CountryManager.getInstance().getCountries(context);
    }

    /**
     * 获取ott
     */
    public static void getOtt(OttListener<String> listener) {
        // A null listener is ignored, so no ott request is made for it.
        if (listener != null) {
            LoginStore.getInstance().getOtt(listener);
        }
    }

    /**
     * 是否是新用户
     */
    public static boolean isNewUser() {
        // Matches the store's user type against "1". A null user type gives false.
        return BundleConstants.USER_TYPE_NEW.equals(LoginStore.getUserType());
    }

    protected static void printStack() {
        return;
    }

    protected static void printStackToToast() {
        if (!LoginAPI.isTestNow()) {
            return;
        }
        Exception e = new Exception("");
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
    }

    /**
     * 设置用户信息
     */
    public static void setUserInfo(UserInfo userInfo) {
        LoginStore.setUserInfo(userInfo);
    }

    /**
     * 获取凯蒂token
     */
    @Nullable
    public static String getKDToken() {
        return LoginStore.getKDToken();
    }

    @Deprecated
    @Nullable
    public static void getKDToken(final KDTokenCallback<ResponseInfo> callback) {
    }

    /**
     * 获取凯蒂pid
     */
    @Nullable
    public static String getKDPid() {
        return LoginStore.getKDPid();
    }

    /**
     * 获取找回账号的状态
     */
    public static String getRecoveryStatus() {
        return LoginStore.getRecoveryStatus();
    }

    /**
     * 清除找回账号的状态
     */
    public static void clearRecoveyStatus() {
        LoginStore.clearRecoveryStatus();
    }

    /**
     * 刷票
     */
    public static void refreshToken(Context context, final ResponseListener<ResponseInfo> listener) {
        // Both checks must pass: a token is present and the remote switch allows refreshing.
        // Otherwise the method returns without calling the listener, so the caller gets no
        // callback. On success the refresh is sent the currently stored token.
        if (isLoginNow() && LoginApolloUtil.allow(LoginApolloUtil.PASSPORT_TICKET_REFRESH_BRAZIL)) {
            LoginStore.getInstance().refreshToken(context, getToken(), listener);
        }
    }

    /**
     * 判断token是否过期
     */
    public static boolean isTokenExpired() {
        return false;
    }

    /**
     * 获取token
     *
     * @return token
     */
    @Nullable
    public static String getToken() {
        return LoginStore.getToken();
    }

    /**
     * 获取提示邮箱
     */
    public static String getHintEmail() {
        return LoginStore.getHintEmail();
    }

    /**
     * 设置token
     */
    public static boolean setToken(String token) {
        return LoginStore.setToken(token);
    }

    /**
     * 获取uid
     *
     * @return uid
     */
    @Nullable
    public static String getUid() {
        return LoginStore.getUid();
    }

    /**
     * 获取pid
     */
    @Nullable
    public static String getPid() {
        return LoginStore.getPid();
    }

    /**
     * 获取UserInfo
     *
     * @return user
     */
    @Nullable
    public static UserInfo getUserInfo() {
        return LoginStore.getUserInfo();
    }

    /**
     * 获取tmp_token
     *
     * @return tmp_token
     */
    @Nullable
    public static String getTmpToken() {
        return LoginStore.getTmpToken();
    }

    /**
     * 获取付款的标志
     */
    public static String getPayFlag() {
        return LoginStore.getPayFlag();
    }

    /**
     * 触发获取UserInfo
     */
    public static void fetchUserInfo(ResponseListener<UserInfo> listener) {
        // When there is no token, the listener is never called.
        if (isLoginNow()) {
            LoginStore.fetchUserInfo(listener);
        }
    }

    public static String getPin() {
        // Gives null when there is no token or no stored UserInfo. Otherwise it gives whatever pin
        // the stored UserInfo holds.
        if (BaseLoginFacede.isLoginNow()) {
            UserInfo userInfo = LoginStore.getUserInfo();
            if (userInfo != null) {
                return userInfo.getPin();
            }

        }

        return null;
    }

    public static void fetchKDToken(@NonNull Context context, String token, String uid) {
        Log.d(TAG, "[fetchKDToken]");
        printStack();
    }

    /**
     * 添加登录信息变化监听
     */
    public static void addLoginListener(LoginListeners.LoginListener listener) {
        // This method and the other listener methods below only pass the listener to the
        // LoginStore singleton; this class keeps no list of its own.
        LoginStore.getInstance().addLoginListener(listener);
    }

    /**
     * 移除登录信息变化监听
     */
    public static void removeLoginListener(LoginListeners.LoginListener listener) {
        LoginStore.getInstance().removeLoginListener(listener);
    }

    /**
     * 添加UserInfo变化监听
     */
    public static void addUserInfoListener(LoginListeners.UserInfoListener listener) {
        LoginStore.getInstance().addUserInfoListener(listener);
    }

    /**
     * 移除UserInfo变化监听
     */
    public static void removeUserInfoListener(LoginListeners.UserInfoListener listener) {
        LoginStore.getInstance().removeUserInfoListener(listener);
    }

    /**
     * 添加Token变化监听
     */
    public static void addTokenListener(LoginListeners.TokenListener listener) {
        LoginStore.getInstance().addTokenListener(listener);
    }

    /**
     * 移除Token变化监听
     */
    public static void removeTokenListener(LoginListeners.TokenListener listener) {
        LoginStore.getInstance().removeTokenListener(listener);
    }

    /**
     * 添加tmp_token变化监听
     */
    public static void addTmpTokenListener(LoginListeners.TmpTokenListener listener) {
        LoginStore.getInstance().addTmpTokenListener(listener);
    }

    /**
     * 移除tmp_token变化监听
     */
    public static void removeTmpTokenListener(LoginListeners.TmpTokenListener listener) {
        LoginStore.getInstance().removeTmpTokenListener(listener);
    }


    /**
     * 添加凯蒂token变化监听
     */
    public static void addKDTokenListener(LoginListeners.KDTokenListener listener) {
        LoginStore.getInstance().addKDTokenListener(listener);
    }

    /**
     * 移除凯蒂token变化监听
     */
    public static void removeKDTokenListener(LoginListeners.KDTokenListener listener) {
        LoginStore.getInstance().removeKDTokenListener(listener);
    }

    /**
     * 设置风控监听器
     *
     * @param listener 风控监听器
     */
    public static void setFurtherAuthListener(FurtherAuthListener listener) {
        LoginStore.getInstance().setFurtherAuthListener(listener);
    }

    /**
     * 设置注册登录结束监听器
     *
     * @param listener 注册登录结束监听器
     */
    public static void setLoginFinishListener(LoginFinishListener listener) {
        LoginStore.getInstance().setLoginFinishListener(listener);
    }

    /**
     * 设置注销账户结束监听器
     *
     * @param listener 注销账户结束监听器
     */
    public static void setCAFinishListener(CancellationAccountFinishListener listener) {
        LoginStore.getInstance().setCAFinishListener(listener);
    }

    // 获取用户本地保存的手机号
    @Nullable
    public static String getPhone() {
        // A null stored phone returns null before CountryManager is consulted.
        String phoneNumber = LoginStore.getPhone();
        if (phoneNumber == null) {
            return null;
        }
        // Plain concatenation with no separator: "+55" and "12345" give "+5512345". A null
        // country code becomes the text "null".
        return CountryManager.getInstance().getelectSCountryCode(mContext) + phoneNumber;
    }

    // 获取电话号对应的国家号码
    public static String getPhoneCountryCode() {
        // Worked cases: before init, mContext is null, so countryCode stays null and "+86" is
        // returned. If the country code is "+55", "+55" is returned. If it is "", "+86" is
        // returned.
        String countryCode = null;
        if (mContext != null) {
            countryCode = CountryManager.getInstance().getelectSCountryCode(mContext);
        }
        return TextUtils.isEmpty(countryCode) ? "+86" : countryCode;
    }

}
