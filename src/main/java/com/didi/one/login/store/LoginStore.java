/*
 * Keeps the login session for the app (tokens, account ids, phone, user info and a few flags) in
 * the persistent key-value store inherited from BaseStore, and wraps the passport, SMS-code and
 * common RPC endpoints that produce that state. Each request method lazily builds its RPC services
 * and picks the test or production instance through LoginAPI.isTestNow() on every call. It then
 * hands over a callback that writes successful results into the cache and notifies the caller.
 * Many callbacks post the caller's listener to the UI thread, while the registered listener queues
 * (login, token, temporary token, KD token, user info) are notified on the callback's own thread.
 * One instance is shared through getInstance(), and all storage and broadcasts go through the
 * static context that setContext supplies; the RPC factory only sees that context if it is set
 * before the first getInstance call.
 */
package com.didi.one.login.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.didi.one.login.CoreController;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.api.listener.OttListener;
import com.didi.one.login.broadcast.LoginBroadcastSender;
import com.didi.one.login.io.BitmapDeserializer;
import com.didi.one.login.location.Locator;
import com.didi.one.login.log.TraceUtil;
import com.didi.one.login.model.CaptchaGetParam;
import com.didi.one.login.model.CaptchaVerifyParam;
import com.didi.one.login.model.ErrorNum;
import com.didi.one.login.model.GetCodeParam;
import com.didi.one.login.model.GetKeeperParam;
import com.didi.one.login.model.GetOttParam;
import com.didi.one.login.model.GetPublicKeyParam;
import com.didi.one.login.model.GetServerCode4Test;
import com.didi.one.login.model.GetServerCodeParam;
import com.didi.one.login.model.GetTokenParamV2;
import com.didi.one.login.model.GlobalLoginParam;
import com.didi.one.login.model.LoadUserInfoParam;
import com.didi.one.login.model.LoginCheckParam;
import com.didi.one.login.model.NetConstant;
import com.didi.one.login.model.PasswordParam;
import com.didi.one.login.model.PostChangePhoneNumber;
import com.didi.one.login.model.PostChangePhoneNumberVerify;
import com.didi.one.login.model.PostCheckChangePhoneNumber;
import com.didi.one.login.model.ResetPasswordParam;
import com.didi.one.login.model.ResponseChangePhoneNumber;
import com.didi.one.login.model.ResponseChangePhoneNumberVerify;
import com.didi.one.login.model.ResponseCheckChangePhoneNumber;
import com.didi.one.login.model.ResponseInfo;
import com.didi.one.login.model.SetEmailParam;
import com.didi.one.login.model.SetPasswordParam;
import com.didi.one.login.model.SmsVerifyParam;
import com.didi.one.login.model.ThirdAccountLoginParam;
import com.didi.one.login.model.TicketRefreshParam;
import com.didi.one.login.model.UserInfo;
import com.didi.one.login.model.UserWithdrawParam;
import com.didi.one.login.net.DevModeUrl;
import com.didi.one.login.net.LoginAPI;
import com.didi.one.login.net.LoginNet;
import com.didi.one.login.utils.OmegaUtil;
import com.didi.one.login.utils.SignatureHelper;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.store.util.ByteUtils;
import com.didi.sdk.store.util.ParcelableUtil;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.config.Preferences;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

/**
 * 缓存数据存储器
 */
public class LoginStore extends BaseStore {

    /**
     * Keys for values kept in the base store. Every string getter below reads them back through
     * readCacheString, which accepts either a byte array or a String entry, so both kinds of
     * stored value come back as text.
     */
    public static final String CACHE_KEY_PHONE = "phone";
    public static final String CACHE_KEY_LAT = "lat";
    public static final String CACHE_KEY_LNG = "lng";
    public static final String CACHE_KEY_TOKEN = "Token";
    public static final String CACHE_KEY_USER_INFO = "UserInfo";
    public static final String CACHE_KEY_POP = "pop";
    public static final String CACHE_KEY_SKIP = "skip";
    public static final String CACHE_KEY_UID = "uid";
    public static final String CACHE_KEY_PUBKEY = "pubkey";
    public static final String CACHE_KEY_KD_TOKEN = "kd_token";
    public static final String CACHE_KEY_KD_UID = "kd_uid";
    public static final String CACHE_KEY_KD_PID = "kd_pid";
    public static final String CACHE_KEY_PID = "pid";
    public static final String CACHE_KEY_RSAKEY = "rsakey";
    public static final String CACHE_KEY_COUNTRY_CODE = "country_code";
    public static final String CACHE_KEY_LOC_COUNTRY = "loc_country";
    public static final String CACHE_KEY_PASSWORD = "password";
    public static final String CACHE_KEY_ROLE = "role";
    public static final String CACHE_KEY_GW = "gw";
    public static final String CACHE_KEY_USER_TYPE = "usertype";
    public static final String CACHE_KEY_PAY_FLAG = "pay_flag";
    /**
     * Holds System.currentTimeMillis() from the last time a ticket was saved, written as a decimal
     * string; getTokenRefreshTime parses it back and isTokenExpired measures the ticket's age from
     * it.
     */
    public static final String CACHE_KEY_TOKEN_REFRESH_TIME = "token_refresh_time";
    /**
     * The temporary token and its last-time value. The time is saved through the Long overload and
     * read by getTmpTime, unlike the refresh time, which is saved as a string.
     */
    public static final String CACHE_TMP_TOKEN = "tmp_token";
    public static final String CACHE_TMP_TOKEN_LAST_TIME = "tmp_token_last_time";

    public static final String CACHE_KEY_HINT_EMAIL = "hint_email";
    /**
     * Compared with the in-memory userType in loginSuccess to decide whether the registration
     * event is sent.
     */
    public static final String NEW_USER = "1";

    /**
     * Key of the marker that recoverLoginInfo sets to STATUS_RECOVER_SUCCESS after it has copied
     * the older login data into this store.
     */
    public static final String CACHE_RECOVERY_STATUS = "recovery_key";

    public static final String CACHE_KEY_SOURCE = "source";
    /**
     * Three days in milliseconds: 3 × 24 × 60 × 60 × 1000 = 259,200,000, which still fits in int
     * arithmetic before it is widened to long. isTokenExpired uses it outside test mode.
     */
    public static final long TOKEN_EXPIRE_TIME = 3 * 24 * 60 * 60 * 1000;
    /**
     * Used by isTokenExpired in test mode in place of TOKEN_EXPIRE_TIME. It is compared with a
     * difference of currentTimeMillis values, so it counts milliseconds: any ticket saved more
     * than 30 ms earlier counts as expired.
     */
    private static final long testRefreshInterval = 30;

    /**
     * Key of the JSON user object that recoverLoginInfo reads from the preferences file named by
     * driveStoreName; its token and pid fields become the KD token and KD ids.
     */
    public static final String KEY_USER_INFO = "user";
    /**
     * Holds the version name from SystemUtil, written at the start of recoverLoginInfo. Only an
     * empty value lets the recovery run, so it runs at most once while this key is kept.
     */
    public static final String KEY_RECOVER_VERSION = "recover_version";

    public static final String STATUS_RECOVER_SUCCESS = "SUCCESS";
    private static final String driveStoreName = "drive";
    /**
     * Preferences file from which recoverLoginInfo reads the temporary user-info JSON under the
     * bts_userinfo_tmp key.
     */
    public static final String sSharedPrefFileName = "bts_sharedPref_file";

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile LoginStore instance;

    private LoginStore() {
        super("com.didi.sdk.login.c.j");
    }

    /**
     * Double-checked locking: the unsynchronized first check keeps later calls lock-free, and the
     * second check inside the lock stops two racing threads from each building a store.
     */
    public static LoginStore getInstance() {
        if (instance == null) {
            synchronized (LoginStore.class) {
                if (instance == null) {
                    instance = new LoginStore();
                }
            }
        }
        return instance;
    }

    /**
     * Used by every cache read and write, by the broadcasts and by parameter builders. Because it
     * is static, setContext affects all later calls, whether they go through the static helpers or
     * the instance methods.
     */
    private static Context context = null;

    /**
     * Created lazily by initPassportServices. The Alt pair is built from the same URLs as the main
     * pair but kept as separate service objects. loginOut and refreshToken use the Alt pair; the
     * other passport calls use the main pair.
     */
    private LoginNet.PassportService passportService, testPassportService, passportServiceAlt, testPassportServiceAlt;
    /**
     * Production SMS-code service, built in initSmsServices and used by fetchServerCode outside
     * test mode.
     */
    private LoginNet.XJService xjService;
    /**
     * Passport service used only by fetchServerCode in test mode. It is created in
     * initSmsServices, so that initializer must run before the test path.
     */
    private LoginNet.PassportService serverCodeTestService;
    /**
     * Built by initCommonServices; fetchUserInfo picks one of the two on each call.
     */
    private LoginNet.CommonService commonService, testCommonService;
    private String contactEmail;
    /**
     * Request attributes kept only in memory. role is sent with the test-mode server-code request
     * in fetchServerCode.
     */
    private int role = 1;
    private int source = 0;
    private String originId = "1";
    private String clientTag = "example";
    private final RpcServiceFactory rpcServiceFactory;
    /**
     * Registered listener groups. ConcurrentLinkedQueue lets listeners be added or removed while a
     * notification loop is iterating, because its iterator never throws
     * ConcurrentModificationException. A listener added twice is notified twice, and one remove
     * call drops one copy.
     */
    private final ConcurrentLinkedQueue<LoginListeners.UserInfoListener> userInfoListeners;
    private final ConcurrentLinkedQueue<LoginListeners.LoginListener> loginListeners;
    private final ConcurrentLinkedQueue<LoginListeners.TokenListener> tokenListeners;
    private final ConcurrentLinkedQueue<LoginListeners.TmpTokenListener> tmpTokenListeners;
    private final ConcurrentLinkedQueue<LoginListeners.KDTokenListener> kdTokenListeners;
    /**
     * Single-slot listeners: each setter replaces the previous one, and the store only holds and
     * returns them.
     */
    private FurtherAuthListener furtherAuthListener;
    private LoginFinishListener loginFinishListener;
    private CancellationAccountFinishListener caFinishListener;

    /**
     * Both are set from fetchWay responses and live only in memory, so they go back to these
     * defaults in a new process, and loginOutWithClear also resets gatewayFlag. A userType of "0"
     * selects the first analytics event name in setPassword, and NEW_USER ("1") triggers the
     * registration event in loginSuccess.
     */
    private String gatewayFlag = "1";
    private String userType = "0";

    public static final String TAG = "LoginStore";

    {
        // Runs when the singleton is built, so the factory captures whatever the static context is
        // at that moment; a later setContext does not reach it.
        rpcServiceFactory = new RpcServiceFactory(context);
        userInfoListeners = new ConcurrentLinkedQueue<LoginListeners.UserInfoListener>();
        loginListeners = new ConcurrentLinkedQueue<LoginListeners.LoginListener>();
        tokenListeners = new ConcurrentLinkedQueue<LoginListeners.TokenListener>();
        tmpTokenListeners = new ConcurrentLinkedQueue<LoginListeners.TmpTokenListener>();
        kdTokenListeners = new ConcurrentLinkedQueue<LoginListeners.KDTokenListener>();
    }

    public String getClientTag() {
        return clientTag;
    }

    public void setClientTag(String clientTag) {
        this.clientTag = clientTag;
    }

    /**
     * Calling this before the first getInstance is what gives the RPC factory a context. Later
     * calls change only the context used for cache access, parameters and broadcasts.
     */
    public static void setContext(Context c) {
        context = c;
    }

    public static String getLat() {
        return getInstance().readCacheString(CACHE_KEY_LAT);
    }

    public static String getLng() {
        return getInstance().readCacheString(CACHE_KEY_LNG);
    }

    public static String getPhone() {
        return getInstance().readCacheString(CACHE_KEY_PHONE);
    }

    public static String getCountryCode() {
        return getInstance().readCacheString(CACHE_KEY_COUNTRY_CODE);
    }

    public static void setPhone(String phone) {
        getInstance().saveCache(CACHE_KEY_PHONE, phone);
    }

    public static void setCountryCode(String phone) {
        getInstance().saveCache(CACHE_KEY_COUNTRY_CODE, phone);
    }

    public static String getToken() {
        return LoginStore.getInstance().readCacheString(CACHE_KEY_TOKEN);
    }

    public static String getHintEmail() {
        return LoginStore.getInstance().readCacheString(CACHE_KEY_HINT_EMAIL);
    }

    public static void setHintEmail(String email) {
        LoginStore.getInstance().saveCache(CACHE_KEY_HINT_EMAIL, email);
    }

    /**
     * Returns false without writing when the token is null or empty, and also when saving throws.
     * True only means that the value was handed to the store.
     */
    public static boolean setToken(String token) {

        boolean isSuccess = false;
        if (TextUtils.isEmpty(token)) {
            return isSuccess;
        }

        try {
            getInstance().saveCache(CACHE_KEY_TOKEN, token);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    //帐号id
    public static String getUid() {
        return LoginStore.getInstance().readCacheString(CACHE_KEY_UID);
    }

    public static String getPid() {
        return LoginStore.getInstance().readCacheString(CACHE_KEY_PID);
    }

    public static String getTmpToken() {
        return LoginStore.getInstance().readCacheString(CACHE_TMP_TOKEN);
    }

    public static String getKDToken() {
        return LoginStore.getInstance().readCacheString(CACHE_KEY_KD_TOKEN);
    }

    public static String getPop() {
        return getInstance().readCacheString(CACHE_KEY_POP);
    }

    public static String getSkip() {
        return getInstance().readCacheString(CACHE_KEY_SKIP);
    }

    /**
     * Reads the in-memory flag set by fetchWay, not the persisted cache, so after a restart it
     * reports "1" until fetchWay runs again.
     */
    public static String getGW() {
        return getInstance().gatewayFlag;
    }

    /**
     * Also in memory only: "0" until a fetchWay response supplies a user type.
     */
    public static String getUserType() {
        return getInstance().userType;
    }

    public static String getPayFlag() {
        return getInstance().readCacheString(CACHE_KEY_PAY_FLAG);
    }

    public static String getKDPid() {
        return getInstance().readCacheString(CACHE_KEY_KD_PID);
    }

    /**
     * The cached entry may come back as raw bytes or as the object itself. Bytes are rebuilt
     * through UserInfo.CREATOR, and any other value, including null, is cast directly.
     */
    public static UserInfo getUserInfo() {
        Object userInfo = getInstance().readCacheObject(CACHE_KEY_USER_INFO);
        if (userInfo instanceof byte[]) {
            return ParcelableUtil.unmarshall((byte[]) userInfo, UserInfo.CREATOR);
        } else {
            return (UserInfo) userInfo;
        }
    }

    /**
     * Returns 0 when nothing is stored, decodes a byte-array entry with ByteUtils.bytesToLong, and
     * casts any other entry to Long. getRemainingWaitTime compares the result with
     * SystemClock.elapsedRealtime.
     */
    public static Long getTmpTime() {

        Object lastTime = getInstance().readCacheObject(CACHE_TMP_TOKEN_LAST_TIME);

        return lastTime == null ? 0L : (lastTime instanceof byte[] ? ByteUtils.bytesToLong((byte[]) lastTime) : (Long) lastTime);
    }

    public static String getRecoveryStatus() {
        return LoginStore.getInstance().readCacheString(CACHE_RECOVERY_STATUS);
    }

    /**
     * Clears only the recovery marker; all session keys are left as they are.
     */
    public static void clearRecoveryStatus() {
        LoginStore.getInstance().clearAll(CACHE_RECOVERY_STATUS);
    }

    /**
     * Set from the help email in fetchWay responses and kept only in memory.
     */
    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getRole() {
        return role;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    /**
     * Starts the server logout first, because loginOut(listener) reads the current token into the
     * request before clearToken and clearUid remove it. The server result is only logged. The
     * local session is cleared and the logout broadcast sent without waiting for the server.
     */
    public void loginOut() {
        loginOut(new ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((ResponseInfo) result);
            }

            public void handleResponse(ResponseInfo res) {
                Log.d(TAG, "loginOut onNotify onSuccess: " + res);
            }

            @Override
            public void onFail(Throwable exp) {
                Log.d(TAG, "loginOut onNotify onFail: " + exp);
            }
        });

        clearToken();
        clearUid();
        LoginBroadcastSender.sendLoginOutBroadcast(context);
    }

    /**
     * 退出，并且清空数据
     */
    public void loginOutWithClear() {
        // gate way get back to default
        gatewayFlag = "1";
        // Same sequence as loginOut(), with the gateway flag already reset to its default.
        loginOut(new ResponseListener() {
            @Override
            public void onSuccess(Object result) {
                handleResponse((ResponseInfo) result);
            }

            public void handleResponse(ResponseInfo res) {
                Log.d(TAG, "loginOut onNotify onSuccess: " + res);
            }

            @Override
            public void onFail(Throwable exp) {
                Log.d(TAG, "loginOut onNotify onFail: " + exp);
            }
        });

        clearToken();
        clearUid();
        LoginBroadcastSender.sendLoginOutBroadcast(context);
    }

    /**
     * Clears the main token and the KD token. The temporary token, the user info and the refresh
     * time stay in the cache.
     */
    public void clearToken() {
        clearAll(CACHE_KEY_TOKEN);
        clearAll(CACHE_KEY_KD_TOKEN);
    }

    /**
     * Removes uid, pid and both KD ids together, so no id survives a logout.
     */
    public void clearUid() {
        clearAll(CACHE_KEY_UID);
        clearAll(CACHE_KEY_PID);
        clearAll(CACHE_KEY_KD_PID);
        clearAll(CACHE_KEY_KD_UID);
    }

    /**
     * A byte-array entry is turned into text with the platform default charset, and a missing
     * entry gives null.
     */
    private String readCacheString(String key) {
        Object value = getInstance().readCacheObject(key);
        return value instanceof byte[] ? new String((byte[]) value) : (String) value;
    }

    /**
     * Every read goes through BaseStore.getInner with the static context.
     */
    private Object readCacheObject(String key) {
        return getInner(context, key);
    }

    /**
     * Uses the Parcelable overload; getUserInfo reads it back whether the base store returns the
     * object or its bytes.
     */
    public static void setUserInfo(UserInfo userInfo) {
        getInstance().saveCache(CACHE_KEY_USER_INFO, userInfo);
    }

    /**
     * Static shortcut that routes through the singleton with the static context.
     */
    public static void fetchUserInfo(ResponseListener<UserInfo> listener){
        getInstance().fetchUserInfo(context, listener);
    }

    public static void fetchServerCode(String phone, ResponseListener<ResponseInfo> listener) {
        getInstance().fetchServerCode(context, phone, listener);
    }

    /**
     * Synchronized so that two threads starting requests at once do not each build the same
     * service. After the first call all four fields are non-null, and later calls only check them.
     */
    private synchronized void initPassportServices() {
        if (null == passportService) {
            passportService = rpcServiceFactory.newRpcService(LoginNet.PassportService.class,
                    LoginAPI.getPassportURL());
        }

        if (null == testPassportService) {
            testPassportService = rpcServiceFactory.newRpcService(LoginNet.PassportService.class,
                    "http://passport.qatest.example/passport");
        }

        if (null == passportServiceAlt) {
            passportServiceAlt = rpcServiceFactory.newRpcService(LoginNet.PassportService.class,
                    LoginAPI.getPassportURL());
        }

        if (null == testPassportServiceAlt) {
            testPassportServiceAlt = rpcServiceFactory.newRpcService(LoginNet.PassportService.class,
                    "http://passport.qatest.example/passport");
        }
    }

    /**
     * Builds the two services fetchServerCode needs: the production SMS service and the test-mode
     * passport service.
     */
    private synchronized void initSmsServices() {
        if (null == xjService) {
            xjService = rpcServiceFactory.newRpcService(LoginNet.XJService.class,
                    "http://smsgw.example");
        }

        if (null == serverCodeTestService) {
            serverCodeTestService = rpcServiceFactory.newRpcService(LoginNet.PassportService.class,
                    "http://passport.qatest.example/passport");
        }
    }

    /**
     * The test common service uses the developer-mode URL from DevModeUrl when one is set and the
     * fixed test address otherwise. The choice is made once, so a URL set afterwards takes effect
     * only in a new process.
     */
    private synchronized void initCommonServices() {
        if (null == commonService) {
            commonService = rpcServiceFactory.newRpcService(LoginNet.CommonService.class,
                    "https://common.example");
        }
        if (null == testCommonService) {
            if (TextUtils.isEmpty(DevModeUrl.getCommonApiUrl(context))) {
                testCommonService = rpcServiceFactory.newRpcService(LoginNet.CommonService.class,
                        "http://common.rdtest.example/qa");
            } else {
                testCommonService = rpcServiceFactory.newRpcService(LoginNet.CommonService.class,
                        DevModeUrl.getCommonApiUrl(context));
            }
        }
    }

    /**
     * Listeners stay registered, held by strong references, until they are removed.
     */
    public void addUserInfoListener(LoginListeners.UserInfoListener listener) {
        userInfoListeners.add(listener);
    }

    public void removeUserInfoListener(LoginListeners.UserInfoListener listener) {
        userInfoListeners.remove(listener);
    }

    public void addLoginListener(LoginListeners.LoginListener listener) {
        loginListeners.add(listener);
    }

    public void removeLoginListener(LoginListeners.LoginListener listener) {
        loginListeners.remove(listener);
    }

    public void addTokenListener(LoginListeners.TokenListener listener) {
        tokenListeners.add(listener);
    }

    public void removeTokenListener(LoginListeners.TokenListener listener) {
        tokenListeners.remove(listener);
    }

    public void addTmpTokenListener(LoginListeners.TmpTokenListener listener) {
        tmpTokenListeners.add(listener);
    }

    public void removeTmpTokenListener(LoginListeners.TmpTokenListener listener) {
        tmpTokenListeners.remove(listener);
    }

    public void addKDTokenListener(LoginListeners.KDTokenListener listener) {
        kdTokenListeners.add(listener);
    }

    public void removeKDTokenListener(LoginListeners.KDTokenListener listener) {
        kdTokenListeners.remove(listener);
    }

    /**
     * The login has ended: the KD-token listeners get the tokens (the login broadcast's bundle).
     */
    public void notifyKDTokenListeners(Bundle bundle) {
        // Each listener calls getKDToken at its own turn, so all of them see the cached KD token
        // at notification time; only the bundle subtype also receives the bundle.
        for (LoginListeners.KDTokenListener listener : kdTokenListeners) {
            if (listener instanceof LoginListeners.KDTokenWithBundleListener) {
                ((LoginListeners.KDTokenWithBundleListener) listener).onSucc(getKDToken(), bundle);
            } else {
                listener.onSucc(getKDToken());
            }
        }
    }

    public FurtherAuthListener getFurtherAuthListener() {
        return furtherAuthListener;
    }

    /**
     * Replaces any earlier listener; the store itself never calls it.
     */
    public void setFurtherAuthListener(FurtherAuthListener furtherAuthListener) {
        this.furtherAuthListener = furtherAuthListener;
    }

    public LoginFinishListener getLoginFinishListener() {
        return loginFinishListener;
    }

    public void setLoginFinishListener(LoginFinishListener loginFinishListener) {
        this.loginFinishListener = loginFinishListener;
    }

    public CancellationAccountFinishListener getCAFinishListener() {
        return caFinishListener;
    }

    public void setCAFinishListener(CancellationAccountFinishListener caFinishListener) {
        this.caFinishListener = caFinishListener;
    }

    /**
     * The three overloads map to the matching BaseStore.putAndSave variant. The Long overload
     * unboxes its argument, so a null Long throws NullPointerException.
     */
    private void saveCache(String key, String value) {
        super.putAndSave(context, key, value);
    }

    private void saveCache(String key, Long value) {
        super.putAndSave(context, key, value.longValue());
    }

    private void saveCache(String key, Parcelable value) {
        super.putAndSave(context, key, value);
    }

    /**
     * 获取登录方式
     *
     * @param param
     * @param listener
     */
    public void fetchWay(GetKeeperParam param, final ResponseListener<ResponseInfo> listener) {
        // Response fields update store state only when both the response and the listener are
        // non-null, and an empty field keeps the earlier value. For example, a response with
        // gkflag "2" and no usertype sets gatewayFlag to "2" and leaves userType unchanged.
        RpcService.Callback<ResponseInfo> callback = new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo result) {
                handleResponse(result);
            }

            public void handleResponse(final ResponseInfo response) {
                Log.d(TAG, "fetchWay success " + response);
                if (response != null && listener != null) {
                    if (!TextUtils.isEmpty(response.getHelpemail())) {
                        setContactEmail(response.getHelpemail());
                    }

                    if (!TextUtils.isEmpty(response.getGkflag())) {
                        gatewayFlag = response.getGkflag();
                    }

                    if (!TextUtils.isEmpty(response.getUsertype())) {
                        userType = response.getUsertype();
                    }

                    if (!TextUtils.isEmpty(response.getPayflag())) {
                        saveCache(CACHE_KEY_PAY_FLAG, response.getPayflag());
                    }
                    // Posted after the state updates, so the listener already sees the new gateway
                    // flag, user type, contact email and pay flag.
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(response);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final IOException exp) {
                Log.d(TAG, "fetchWay onFailure: " + exp.getMessage());
                exp.printStackTrace();
                if (listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(exp);
                        }
                    });
                }
            }
        };
        // Services are initialized right before use and isTestNow is read on every call, so
        // switching test mode between calls changes the target of the next request.
        initPassportServices();
        Log.d(TAG, "fetchWay param: " + param);
        if (LoginAPI.isTestNow()) {
            testPassportService.fetchLoginWay(param, callback);
        } else {
            passportService.fetchLoginWay(param, callback);
        }
    }

    /**
     * 获得公钥串
     *
     * @param param
     * @param listener
     */
    public void fetchPublicKey(final GetPublicKeyParam param, final ResponseListener<ResponseInfo> listener) {
        // Passes the response through unchanged: the caller's listener receives it on the UI
        // thread, and nothing is cached here.
        RpcService.Callback<ResponseInfo> callback = new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo result) {
                handleResponse(result);
            }

            public void handleResponse(final ResponseInfo response) {
                Log.d(TAG, "fetchPublicKey success: " + response);
                TraceUtil.addLogWithTab("fetchPublicKey success: " + response.writeToLog());
                if (response != null && listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(response);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final IOException exp) {
                Log.d(TAG, "fetchPublicKey onFailure " + exp);
                TraceUtil.addLogWithTab("fetchPublicKey onFailure " + exp);
                exp.printStackTrace();
                if (listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(exp);
                        }
                    });
                }
            }
        };

        initPassportServices();
        Log.d(TAG, "fetchPublicKey param: " + param);
        TraceUtil.addLogWithTab("fetchPublicKey Request\uff1a" + param);
        if (LoginAPI.isTestNow()) {
            testPassportService.fetchPublicKey(param, callback);
        } else {
            passportService.fetchPublicKey(param, callback);
        }
    }

    /**
     * 设置邮箱
     *
     * @param param
     * @param listener
     */
    public void setEmail(SetEmailParam param, final ResponseListener<ResponseInfo> listener) {
        // Unlike the posting callbacks, this one calls the listener directly on the RPC callback
        // thread and uses it without a null check, so a non-null listener is required.
        RpcService.Callback<ResponseInfo> callback = new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo result) {
                handleResponse(result);
            }

            public void handleResponse(ResponseInfo result) {
                Log.d(TAG, "setEmail onSuccess: " + result);
                listener.onSuccess(result);
                final ResponseInfo response = result;
                // The hint email is saved after the listener has run, so a listener that reads
                // getHintEmail during onSuccess still sees the old value.
                if (!TextUtils.isEmpty(response.getEmail())) {
                    setHintEmail(response.getEmail());
                }
            }

            @Override
            public void onFailure(IOException exp) {
                Log.d(TAG, "setEmail onFailure: " + exp);
                listener.onFail(exp);
            }
        };
        initPassportServices();
        Log.d(TAG, "setEmail: param:" + param);
        if (LoginAPI.isTestNow()) {
            testPassportService.setEmail(param, callback);
        } else {
            passportService.setEmail(param, callback);
        }
    }

    /**
     * 设置密码
     *
     * @param param
     * @param listener
     */
    public void setPassword(SetPasswordParam param, final ResponseListener<ResponseInfo> listener) {
        // Sends an analytics event with status 1 for any response and status 0 for a transport
        // failure. The in-memory userType from fetchWay picks which of the two event names is
        // used.
        final RpcService.Callback<ResponseInfo> callback = new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo result) {
                handleResponse(result);
            }

            public void handleResponse(final ResponseInfo response) {
                Log.d(TAG, "setPassword success " + response.writeToLog());
                TraceUtil.addLogWithTab("setPassword success " + response.writeToLog());
                Map<String, Object> params = new HashMap<>();
                params.put("status", 1);
                if ("0".equals(userType)) {
                    OmegaSDK.trackEvent("tone_p_x_psptset_ok_ck", "", params);
                } else {
                    OmegaSDK.trackEvent("tone_p_x_reliefpsptset_ok_ck", "", params);
                }
                if (response != null && listener != null) {
                    // Only errno "0" replaces the cached ticket and restarts the refresh clock, so
                    // refreshToken does nothing until the expiry interval has passed again.
                    if ("0".equals(response.getErrno())) {
                        saveCache(CACHE_KEY_TOKEN, response.getTicket());
                        saveCache(CACHE_KEY_TOKEN_REFRESH_TIME, String.valueOf(System.currentTimeMillis()));
                    }
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(response);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final IOException exp) {
                Log.d(TAG, "setPassword onFailure " + exp);
                TraceUtil.addLogWithTab("setPassword onFailure " + exp);
                Map<String, Object> params = new HashMap<>();
                params.put("status", 0);
                if ("0".equals(userType)) {
                    OmegaSDK.trackEvent("tone_p_x_psptset_ok_ck", "", params);
                } else {
                    OmegaSDK.trackEvent("tone_p_x_reliefpsptset_ok_ck", "", params);
                }
                exp.printStackTrace();
                if (listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(exp);
                        }
                    });
                }
            }
        };
        initPassportServices();
        Log.d(TAG, "setPassword request");
        TraceUtil.addLogWithTab("setPassword Request");
        if (LoginAPI.isTestNow()) {
            testPassportService.setPassword(param, callback);
        } else {
            passportService.setPassword(param, callback);
        }

    }

    /**
     * 密码登录
     *
     * @param param
     * @param listener
     */
    public void passwordLogin(PasswordParam param, final ResponseListener<ResponseInfo> listener) {
        final RpcService.Callback<ResponseInfo> callback = new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo result) {
                handleResponse(result);
            }

            public void handleResponse(final ResponseInfo response) {
                Log.d(TAG, "passwordLogin success " + response.writeToLog());
                TraceUtil.addLogWithTab("passwordLogin success " + response.writeToLog());
                Map<String, Object> params = new HashMap<>();
                // A missing errno counts as -1. Errno 0 gives status 1, the wrong-password code
                // gives status 0 plus an extra event, and any other code gives status -1.
                int errno = Integer.parseInt(TextUtils.isEmpty(response.getErrno()) ? "-1" : response.getErrno());
                if (errno == 0) {
                    params.put("status", 1);
                } else if (errno == ErrorNum.ERRNO_PW_WRONG) {
                    params.put("status", 0);
                    OmegaSDK.trackEvent("tone_p_x_pswd_false_sw");
                } else {
                    params.put("status", -1);
                }
                OmegaSDK.trackEvent("tone_p_x_pswd_login_ck", "", params);
                if (response != null && listener != null) {
                    // On success the new ticket, refresh time, uid and pid are stored and the pop
                    // entry is cleared, so getPop returns nothing after a password login.
                    if (errno == 0) {
                        saveCache(CACHE_KEY_TOKEN, response.getTicket());
                        saveCache(CACHE_KEY_TOKEN_REFRESH_TIME, String.valueOf(System.currentTimeMillis()));
                        saveCache(CACHE_KEY_UID, response.getUid());
                        saveCache(CACHE_KEY_PID, response.getPid());
                        if (!TextUtils.isEmpty(response.getEmail())) {
                            setHintEmail(response.getEmail());
                        }
                        clearAll(CACHE_KEY_POP);
                    }

                    if (errno == 0) {
                        // Re-saves the country selection that CountryManager currently reports,
                        // using the static context.
                        CountryManager.getInstance().setSelectContry(context, CountryManager.getInstance().getSelectContry(context));
                    }

                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(response);
                        }
                    });

                    // Registered login listeners run here on the callback thread, which can happen
                    // before the UI-thread post above reaches the caller.
                    if (errno == 0) {
                        for (LoginListeners.LoginListener listener : loginListeners) {
                            listener.onSucc();
                        }
                    }
                }
            }

            @Override
            public void onFailure(final IOException exp) {
                Log.d(TAG, "passwordLogin onFailure " + exp);
                TraceUtil.addLogWithTab("passwordLogin onFailure " + exp);
                Map<String, Object> params = new HashMap<>();
                params.put("status", -1);
                OmegaSDK.trackEvent("tone_p_x_pswd_login_ck", "", params);
                // A transport failure clears the cached phone and token, so a failed password
                // login leaves no token behind even if one was cached before.
                clearAll(CACHE_KEY_PHONE);
                clearAll(CACHE_KEY_TOKEN);
                exp.printStackTrace();

                if (listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(exp);
                        }
                    });
                }

                // Login listeners hear of the failure whether or not a caller listener was given.
                for (LoginListeners.LoginListener listener : loginListeners) {
                    listener.onFail();
                }
            }
        };
        initPassportServices();
        Log.d(TAG, "passwordLogin request");
        TraceUtil.addLogWithTab("passwordLogin Request");
        if (LoginAPI.isTestNow()) {
            testPassportService.loginByPassword(param, callback);
        } else {
            passportService.loginByPassword(param, callback);
        }
    }

    /**
     * 获取短信验证码
     *
     * @param param
     * @param isfetchcode
     * @param listener
     */
    public void fetchSMSCode(GetCodeParam param, final boolean isfetchcode, final ResponseListener<ResponseInfo> listener) {
        // The parameter is serialized to JSON so that SignatureHelper signs exactly that JSON
        // form; whichever of the two endpoints is chosen receives the same signature.
        Gson gson = new Gson();
        String json = gson.toJson(param);
        RpcService.Callback<ResponseInfo> callback = new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo result) {
                handleResponse(result);
            }

            public void handleResponse(final ResponseInfo response) {
                Log.d(TAG, "fetchSMSCode: onResponse: " + response);
                TraceUtil.addLogWithTab("fetchSMSCode: onSuccess: " + response.writeToLog());
                if (response != null && listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(response);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final IOException error) {
                Log.d(TAG, "fetchSMSCode: onErrorResponse: " + error);
                TraceUtil.addLogWithTab("fetchSMSCode: onFailure: " + error);
                error.printStackTrace();
                if (listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(error);
                        }
                    });
                }
            }
        };
        initPassportServices();
        TraceUtil.addLogWithTab("fetchSMSCode Request: " + param);
        if (LoginAPI.isTestNow()) {
            // isfetchcode selects fetchCode and otherwise fetchCodeNcu; test mode only changes
            // which service instance sends the request.
            if (isfetchcode) {
                testPassportService.fetchCode(param, SignatureHelper.getParamSig(json), callback);
            } else {
                testPassportService.fetchCodeNcu(param, SignatureHelper.getParamSig(json), callback);
            }
        } else {
            if (isfetchcode) {
                passportService.fetchCode(param, SignatureHelper.getParamSig(json), callback);
            } else {
                passportService.fetchCodeNcu(param, SignatureHelper.getParamSig(json), callback);
            }

        }
    }

    /**
     * 验证短信验证码
     *
     * @param param
     * @param listener
     */
    public void smsVerify(SmsVerifyParam param, final ResponseListener<ResponseInfo> listener) {
        // Only relays the verification result. This method stores nothing; session data is written
        // by methods such as fetchTokenV2 and loginSuccess.
        RpcService.Callback<ResponseInfo> callback = new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo result) {
                handleResponse(result);
            }

            public void handleResponse(final ResponseInfo response) {
                Log.d(TAG, "smsVerify: onResponse: " + response);
                TraceUtil.addLogWithTab("smsVerify: onSuccess: " + response.writeToLog());
                if (response != null && listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(response);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final IOException error) {
                Log.d(TAG, "smsVerify: onErrorResponse: " + error);
                TraceUtil.addLogWithTab("smsVerify: onFailure: " + error);
                error.printStackTrace();
                if (listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(error);
                        }
                    });
                }
            }
        };
        initPassportServices();
        TraceUtil.addLogWithTab("smsVerify Request");
        if (LoginAPI.isTestNow()) {
            testPassportService.smsVerify(param, callback);
        } else {
            passportService.smsVerify(param, callback);
        }
    }

    /**
     * Stores every session field from a login response, starts CoreController.getInfo, then
     * notifies token listeners with the ticket and then login listeners, in that order, on the
     * caller's thread. It does not check errno or the ticket itself; globalLogin calls it only
     * after both checks pass.
     */
    public void loginSuccess(ResponseInfo loginRespInfo) {
        saveCache(CACHE_KEY_TOKEN, loginRespInfo.getTicket());
        saveCache(CACHE_KEY_TOKEN_REFRESH_TIME, String.valueOf(System.currentTimeMillis()));
        saveCache(CACHE_KEY_POP, loginRespInfo.getPop());
        saveCache(CACHE_KEY_SKIP, loginRespInfo.getSkip());
        saveCache(CACHE_KEY_UID, loginRespInfo.getUid());
        saveCache(CACHE_KEY_PID, loginRespInfo.getPid());
        if (!TextUtils.isEmpty(loginRespInfo.getEmail())) {
            setHintEmail(loginRespInfo.getEmail());
        }

        CoreController.getInfo(context);

        for (LoginListeners.TokenListener listener : tokenListeners) {
            listener.onSucc(loginRespInfo.getTicket());
        }

        for (LoginListeners.LoginListener listener : loginListeners) {
            listener.onSucc();
        }
        CountryManager.getInstance().setSelectContry(context, CountryManager.getInstance().getSelectContry(context));
        // Depends on userType having been set by an earlier fetchWay response; with the default
        // "0" the event is not sent.
        if (NEW_USER.equals(getUserType())) {
            OmegaUtil.sendEvent("Brazil_reg_success");
        }
    }

    /**
     * 获取Token<br/>
     * 认证失败会清除本地存储的手机号
     *
     * @param param
     * @param listener
     */
    public void fetchTokenV2(final GetTokenParamV2 param, final ResponseListener<ResponseInfo> listener) {
        // On errno "0" it stores the same session fields as loginSuccess but neither the hint
        // email nor a CoreController call. The caller's listener is posted for every non-null
        // response, error codes included, while token and login listeners fire only on errno "0".
        RpcService.Callback<ResponseInfo> callback = new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo result) {
                handleResponse(result);
            }

            public void handleResponse(final ResponseInfo response) {
                Log.d(TAG, "fetchTokenV2: onResponse: " + response.writeToLog());
                TraceUtil.addLogWithTab("fetchTokenV2: onSuccess: " + response.writeToLog());
                if (response != null) {
                    if ("0".equals(response.getErrno())) {
                        saveCache(CACHE_KEY_TOKEN, response.getTicket());
                        saveCache(CACHE_KEY_TOKEN_REFRESH_TIME, String.valueOf(System.currentTimeMillis()));
                        saveCache(CACHE_KEY_POP, response.getPop());
                        saveCache(CACHE_KEY_SKIP, response.getSkip());
                        saveCache(CACHE_KEY_UID, response.getUid());
                        saveCache(CACHE_KEY_PID, response.getPid());
                    }
                    if (listener != null) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(response);
                            }
                        });
                    }
                    if ("0".equals(response.getErrno())) {
                        for (LoginListeners.TokenListener listener : tokenListeners) {
                            listener.onSucc(response.getTicket());
                        }
                        for (LoginListeners.LoginListener listener : loginListeners) {
                            listener.onSucc();
                        }
                    }
                }
            }

            @Override
            public void onFailure(final IOException error) {
                Log.d(TAG, "fetchTokenV2: onErrorResponse: " + error);
                TraceUtil.addLogWithTab("fetchTokenV2: onFailure: " + error);
                // A transport failure clears the cached phone; the token and ids keep their
                // previous values.
                clearAll(CACHE_KEY_PHONE);
                error.printStackTrace();
                if (listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(error);
                        }
                    });
                }

                // Both token and login listeners are told of the failure, even when no caller
                // listener was given.
                for (LoginListeners.TokenListener listener : tokenListeners) {
                    listener.onFail();
                }
                for (LoginListeners.LoginListener listener : loginListeners) {
                    listener.onFail();
                }

            }
        };
        initPassportServices();
        Log.d(TAG, "fetchTokenV2 request");
        TraceUtil.addLogWithTab("fetchTokenV2 Request");
        if (LoginAPI.isTestNow()) {
            testPassportService.fetchTokenV2(param, callback);
        } else {
            passportService.fetchTokenV2(param, callback);
        }
    }

    /**
     * 请求重置密码
     *
     * @param param    请求参数
     * @param listener 返回response数据
     */
    public void resetpassword(ResetPasswordParam param, final ResponseListener<ResponseInfo> listener) {
        // The result goes straight to the listener on the callback thread, with no UI-thread post
        // and nothing cached.
        RpcService.Callback<ResponseInfo> callback = new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo result) {
                handleResponse(result);
            }

            public void handleResponse(final ResponseInfo response) {
                Log.d(TAG, "resetpassword: onResponse: " + response.writeToLog());
                TraceUtil.addLogWithTab("resetpassword: onSuccess: " + response.writeToLog());
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onFailure(final IOException error) {
                Log.d(TAG, "resetpassword: onErrorResponse: " + error);
                TraceUtil.addLogWithTab("resetpassword: onFailure: " + error);
                if (listener != null) {
                    listener.onFail(error);
                }

            }
        };
        initPassportServices();
        Log.d(TAG, "resetpassword request");
        TraceUtil.addLogWithTab("resetpassword Request");
        if (LoginAPI.isTestNow()) {
            testPassportService.resetpassword(param, callback);
        } else {
            passportService.resetpassword(param, callback);
        }
    }

    /**
     * 登出接口
     *
     * @param listener 返回response数据
     */
    public void loginOut(final ResponseListener<ResponseInfo> listener) {
        // Uses the Alt passport service. The ticket is read from the cache synchronously while the
        // request map is built, which is why the no-argument loginOut can clear the token as soon
        // as this call returns.
        initPassportServices();
        LoginNet.PassportService passportServiceTmp = LoginAPI.isTestNow() ? testPassportServiceAlt : passportServiceAlt;
        HashMap<String, String> param = new HashMap<>();
        param.put("ticket", getToken());
        passportServiceTmp.loginOut(param, new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo result) {
                handleResponse(result);
            }

            public void handleResponse(final ResponseInfo result) {
                Log.d(TAG, "loginOut onSuccess: " + result);
                if (listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final IOException error) {
                Log.d(TAG, "loginOut onFailure: " + error);
                if (listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(error);
                        }
                    });
                }
            }
        });
    }

    /**
     * Services are set up before the callback is built, the reverse of most methods here. Either
     * order works, because the callback runs only after the request has been sent.
     */
    public void thirdAccountLogin(ThirdAccountLoginParam param, final ResponseListener<ResponseInfo> listener) {
        initPassportServices();
        RpcService.Callback<ResponseInfo> callback = new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo result) {
                handleResponse(result);
            }

            public void handleResponse(final ResponseInfo result) {
                Log.d(TAG, "thirdAccountLogin onSuccess: " + result.writeToLog());
                // Parses errno before any null check. Everything below, including storing the
                // session, happens only when a listener was given, and only the ticket, refresh
                // time and uid are stored, not pid.
                int errno = Integer.parseInt(result.getErrno());
                if (listener != null) {
                    if (errno == 0) {
                        saveCache(CACHE_KEY_TOKEN, result.getTicket());
                        saveCache(CACHE_KEY_TOKEN_REFRESH_TIME, String.valueOf(System.currentTimeMillis()));
                        saveCache(CACHE_KEY_UID, result.getUid());
                        clearAll(CACHE_KEY_POP);
                        // Login listeners are notified before the caller's listener, both directly
                        // on the callback thread.
                        for (LoginListeners.LoginListener listener : loginListeners) {
                            listener.onSucc();
                        }
                    }

                    if (result != null) {
                        listener.onSuccess(result);
                    }
                }
            }

            @Override
            public void onFailure(final IOException error) {
                Log.d(TAG, "thirdAccountLogin onFailure: " + error);
                if (listener != null) {
                    listener.onFail(error);
                }
            }
        };
        if (LoginAPI.isTestNow()) {
            testPassportService.thirdLogin(param, callback);
        } else {
            passportService.thirdLogin(param, callback);
        }
    }

    /**
     * Returns how much of maxTime remains since the stored temporary-token time, using the
     * elapsed-realtime clock. Example: maxTime 60000, stored 1000, now 31000 gives a delta of
     * 30000 and returns 30000; now 70000 returns 0. With no stored time it returns 0. If the clock
     * reads below the stored time, as after a reboot, the delta is negative, maxTime minus the
     * delta exceeds maxTime, and the result is capped at maxTime.
     */
    private long getRemainingWaitTime(long maxTime) {
        long currentTime = SystemClock.elapsedRealtime();
        long lastTime = getTmpTime();
        Log.d(TAG, "TimeTask: currentTime is " + currentTime + ", lastTime is " + lastTime);
        if (lastTime == 0) {
            return 0;
        } else {
            long deltaTime = currentTime - lastTime;
            if (deltaTime >= maxTime) {
                return 0;
            }
            long remainTime = maxTime - deltaTime;
            return remainTime <= maxTime ? remainTime : maxTime;
        }
    }

    /**
     * 获取短信验证码
     *
     * @param listener 返回response数据
     */
    public void fetchServerCode(@NonNull final Context context, String phone, final ResponseListener<ResponseInfo> listener) {
        // Java assertions are off unless they are enabled, so in a normal run this check does
        // nothing.
        assert(context != null);
        // Both initializers are needed, because the test path uses serverCodeTestService, which is
        // built in initSmsServices.
        initSmsServices();
        initPassportServices();
        if (LoginAPI.isTestNow()) {
            // Test mode sends only the phone and the in-memory role to the test passport service.
            LoginNet.PassportService newpassportService=serverCodeTestService;
            GetServerCode4Test param = new GetServerCode4Test();
            param.setPhone(phone);
            param.setRole(role);
            newpassportService.getServerCode4Test(param, new RpcService.Callback<ResponseInfo>() {
                @Override
                public void onSuccess(ResponseInfo result) {
                    handleResponse(result);
                }

                public void handleResponse(final ResponseInfo result) {
                    if (result != null && listener != null) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(final IOException error) {
                    if (listener != null) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail(error);
                            }
                        });
                    }
                }
            });
        } else {
            // Production mode sends a parameter built by ParamMaker from the context and phone to
            // the SMS service.
            LoginNet.XJService xjServiceTmp = xjService;
            GetServerCodeParam param;
            param = ParamMaker.buildGetServerCodeParam(context, phone);
            TraceUtil.addLogWithTab("fetchServerCode Request: " + param);
            xjServiceTmp.fetchServerCode(param, new RpcService.Callback<ResponseInfo>() {
                @Override
                public void onSuccess(ResponseInfo result) {
                    handleResponse(result);
                }

                public void handleResponse(final ResponseInfo result) {
                    TraceUtil.addLogWithTab("fetchServerCode onSuccess:" + result.writeToLog());
                    if (result != null && listener != null) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(final IOException error) {
                    TraceUtil.addLogWithTab("fetchServerCode onFailure:" + error);
                    if (listener != null) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFail(error);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Uses the common service chosen by test mode and a parameter built by ParamMaker. A non-null
     * user info is posted to the listener, cached, and then announced to user-info listeners.
     */
    public void fetchUserInfo(@NonNull final Context context, final ResponseListener<UserInfo> listener) {
        assert(context != null);
        initCommonServices();
        LoginNet.CommonService commonServiceTmp = LoginAPI.isTestNow() ? testCommonService : commonService;
        LoadUserInfoParam param = ParamMaker.buildLoadUserInfoParam(context);
        TraceUtil.addLogWithTab("fetchUserInfo Request:" + param);
        commonServiceTmp.fetchUserInfo(param, new RpcService.Callback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                handleUserInfo(result);
            }

            public void handleUserInfo(final UserInfo userinfo) {
                Log.d(TAG, "[fetchUserInfo] onResponse: " + userinfo);
                TraceUtil.addLogWithTab("fetchUserInfo onSuccess:" + userinfo.writeToLog());
                if (userinfo != null) {
                    if (listener != null) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(userinfo);
                            }
                        });
                    }

                    // Saved after the UI post is queued but before the user-info listeners run, so
                    // those listeners can read the new value through getUserInfo.
                    saveCache(CACHE_KEY_USER_INFO, userinfo);

                    for (LoginListeners.UserInfoListener listener : userInfoListeners) {
                        listener.onGetInfo();
                    }
                }
            }

            @Override
            public void onFailure(final IOException error) {
                Log.d(TAG, "[fetchUserInfo] onErrorResponse:" + error);
                TraceUtil.addLogWithTab("fetchUserInfo onFailure:" + error);
                if (listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(error);
                        }
                    });
                }
            }
        });
    }

    /**
     * Copies login data from older storage into this store, at most once. The version key is
     * written first, so even an early return below stops later attempts. Token, psngrId and phone
     * from Preferences, a temporary token and a parsable user-info string are all required; if any
     * is missing, the method returns without writing session data.
     */
    public void recoverLoginInfo(final Context context) {
        Log.d(TAG, "[recoverLoginInfo]");
        if (TextUtil.isEmpty(readCacheString(KEY_RECOVER_VERSION))) {
            saveCache(KEY_RECOVER_VERSION, SystemUtil.getVersionName());
            String token = Preferences.getInstance().getToken();
            String psngrId = Preferences.getInstance().getPsngrId();
            String phone = Preferences.getInstance().getPhone();
            Log.d(TAG, "[recoverLoginInfo] uid: " + psngrId + " phone: " + phone);
            if (TextUtil.isEmpty(token) || TextUtil.isEmpty(psngrId) || TextUtil.isEmpty(phone)) {
                return;
            }

            long tempTokenLastTime = Preferences.getInstance().getTTokenLastTime();
            String tokenTemp = Preferences.getInstance().getTToken();

            if (TextUtil.isEmpty(tokenTemp)) {
                return;
            } else {
                // Reads two preference files: the user object under KEY_USER_INFO in
                // driveStoreName, and the temporary user info under bts_userinfo_tmp in
                // sSharedPrefFileName.
                SharedPreferences sharedPreferences = context.getSharedPreferences(driveStoreName, Context.MODE_PRIVATE);
                String userStr = sharedPreferences.getString(KEY_USER_INFO, null);
                String userInfoStr = context.getSharedPreferences(sSharedPrefFileName, Context.MODE_PRIVATE).getString("bts_userinfo_tmp", null);
                Log.d(TAG, "[recoverLoginInfo] userInfo " + userInfoStr);
                UserInfo userInfo = parse(userInfoStr);
                if (userInfo == null) {
                    return;
                } else {
                    try {
                        // All JSON reads happen before any write. A missing user string, or a
                        // missing token or pid field, throws into the catch below and leaves the
                        // store unchanged apart from the version key.
                        JSONObject userObj = new JSONObject(userStr);
                        String KDToken = userObj.getString("token");
                        long KDPid = userObj.getLong("pid");
                        Log.d(TAG, "[recoverLoginInfo] user.pid: " + KDPid);
                        if (TextUtil.isEmpty(KDToken) || TextUtil.isEmpty(String.valueOf(KDPid))) {
                            return;
                        }
                        // psngrId fills both uid and pid, and the pid from the user object fills
                        // both the KD pid and the KD uid.
                        LoginStore.getInstance().saveCache(CACHE_KEY_PHONE, phone);
                        LoginStore.getInstance().saveCache(CACHE_KEY_TOKEN, token);
                        LoginStore.getInstance().saveCache(CACHE_KEY_UID, psngrId);
                        LoginStore.getInstance().saveCache(CACHE_KEY_PID, psngrId);
                        LoginStore.getInstance().saveCache(CACHE_TMP_TOKEN, tokenTemp);
                        // Goes through the Long overload, so getTmpTime reads it back as a long.
                        LoginStore.getInstance().saveCache(CACHE_TMP_TOKEN_LAST_TIME, tempTokenLastTime);
                        LoginStore.getInstance().saveCache(CACHE_KEY_KD_PID, String.valueOf(KDPid));
                        LoginStore.getInstance().saveCache(CACHE_KEY_KD_UID, String.valueOf(KDPid));
                        LoginStore.getInstance().saveCache(CACHE_KEY_KD_TOKEN, KDToken);
                        LoginStore.getInstance().saveCache(CACHE_KEY_USER_INFO, userInfo);
                        // After copying, the old Preferences values are blanked and the time set
                        // to -1, and the whole driveStoreName file is cleared with a synchronous
                        // commit.
                        Preferences.getInstance().setToken("");
                        Preferences.getInstance().setPsngrId("");
                        Preferences.getInstance().setPhone("");
                        Preferences.getInstance().setTToken("");
                        Preferences.getInstance().setTTokenLastTime(-1);
                        sharedPreferences.edit().clear().commit();
                        // The success marker is written last, so getRecoveryStatus reports success
                        // only after every write above has run.
                        LoginStore.getInstance().saveCache(CACHE_RECOVERY_STATUS, STATUS_RECOVER_SUCCESS);
                        Log.d(TAG, "[recoverLoginInfo] TEMP_TOKEN_LAST_TIME " + tempTokenLastTime + " KEY_KD_PID: " + KDPid);
                    } catch (Exception e) {
                        Log.d(TAG, "[recoverLoginInfo]" + e.toString());
                    }
                }
            }
        }
    }

    /**
     * Returns a filled UserInfo only for a non-empty string that parses as JSON; an empty string
     * or a parse error yields null. Missing fields become empty strings or 0 through the opt
     * getters. For example, gender 2 with only head_url set gives gender "2" and the head_url
     * value as avatar.
     */
    public UserInfo parse(String userinfoJsonStr) {
        UserInfo userInfo = new UserInfo();
        if (TextUtil.isEmpty(userinfoJsonStr)) {
            userInfo.setErrno(-900);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(userinfoJsonStr);
                // The error code and message are copied when present; the message comes from
                // ERROR_MSG, or from ERROR when ERROR_MSG is absent.
                if (jsonObject.has(NetConstant.ERROR_CODE)) {
                    userInfo.setErrno(jsonObject.optInt(NetConstant.ERROR_CODE));
                }
                if (jsonObject.has(NetConstant.ERROR_MSG)) {
                    userInfo.setErrmsg(jsonObject.optString(NetConstant.ERROR_MSG));
                } else if(jsonObject.has(NetConstant.ERROR)) {
                    userInfo.setErrmsg(jsonObject.optString(NetConstant.ERROR));
                }
                // Falls back to head_url when avatar is missing or empty.
                String avatar = jsonObject.optString("avatar");
                if (TextUtils.isEmpty(avatar)) {
                    avatar = jsonObject.optString("head_url");
                }

                String nick = jsonObject.optString("nick");
                String nickname = jsonObject.optString("nickname");
                int level = jsonObject.optInt("level");
                String levelName = jsonObject.optString("levelName");
                String levelIcon = jsonObject.optString("levelIcon");
                String pid = jsonObject.optString("pid");
                String userLevelURL = jsonObject.optString("userLevelURL");
                jsonObject.optString("userWalletURL");
                String phone = jsonObject.optString("phone");
                int gender = jsonObject.optInt("gender");
                String sign = jsonObject.optString("sign");
                String age = jsonObject.optString("age");
                String trade = jsonObject.optString("trade");
                String corp = jsonObject.optString("corp");
                String employ = jsonObject.optString("employ");
                String authState = jsonObject.optString("auth_state");
                String authDesc = jsonObject.optString("auth_desc");
                String carinfo = jsonObject.optString("carinfo");
                userInfo.setNick(nick);
                userInfo.setNickname(nickname);
                userInfo.setLevel(level);
                userInfo.setLevelName(levelName);
                userInfo.setLevelIcon(levelIcon);
                userInfo.setPid(pid);
                userInfo.setUserLevelURL(userLevelURL);
                userInfo.setPhone(phone);
                userInfo.setSign(sign);
                userInfo.setTrade(trade);
                userInfo.setCorp(corp);
                userInfo.setEmploy(employ);
                userInfo.setAuth_state(authState);
                userInfo.setAuth_desc(authDesc);
                userInfo.setCarinfo(carinfo);
                userInfo.setAvatar(avatar);
                // Only 1 and 2 are kept; any other number, including a missing gender read as 0,
                // becomes "0".
                if (gender == 1) {
                    userInfo.setGender("1");
                } else if (gender == 2) {
                    userInfo.setGender("2");
                } else {
                    userInfo.setGender("0");
                }
                userInfo.setAge(age);
                return userInfo;
            } catch (Exception exception) {
                userInfo.setErrno(-900);
            }
        }
        return null;
    }

    /**
     * Replays the cached session to every registered listener group in a fixed order: user info,
     * temporary token, token, then login. Each listener reads the cache at notification time. The
     * broadcast goes out afterwards, and only when a token is cached.
     */
    public void onLoginCallback() {
        Log.d(TAG, "[onLoginCallback]");
        for (LoginListeners.UserInfoListener userInfoListener : userInfoListeners) {
            userInfoListener.onGetInfo();
        }

        for (LoginListeners.TmpTokenListener tmpTokenListener : tmpTokenListeners) {
            tmpTokenListener.onSucc(getTmpToken());
        }

        for (LoginListeners.TokenListener tokenListener : tokenListeners) {
            tokenListener.onSucc(getToken());
        }

        for (LoginListeners.LoginListener loginListener : loginListeners) {
            loginListener.onSucc();
        }
        sendLoginSucessBroadcastifNeed();
    }

    /**
     * Does nothing when no token is cached. The bundle reuses the cache key names as its keys, so
     * receivers find the token under "Token" and the user-info parcel under "UserInfo".
     */
    public void sendLoginSucessBroadcastifNeed() {
        Log.d(TAG, "[sendLoginSucessBroadcastifNeed]");
        if (!TextUtils.isEmpty(getToken())) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(CACHE_KEY_USER_INFO, getUserInfo());
            bundle.putString(CACHE_KEY_PHONE, getPhone());
            bundle.putString(CACHE_KEY_TOKEN, getToken());
            bundle.putString(CACHE_TMP_TOKEN, getTmpToken());
            bundle.putString(CACHE_KEY_KD_TOKEN, getKDToken());
            bundle.putString(CACHE_KEY_UID, getUid());
            bundle.putString(CACHE_KEY_PID, getPid());
            bundle.putString(CACHE_KEY_KD_PID, getKDPid());
            LoginBroadcastSender.sendLoginSuccessBroadcast(context, bundle);
        }
    }

    /**
     * 获取图形验证码
     * @param context
     * @param phone
     * @param email
     * @param bizType
     * @param listener
     */
    public void getCaptcha(@NonNull final Context context, String phone, String email, final String bizType, final ResponseListener<BitmapDeserializer.BitmapWapper> listener) {
        // The parameter is built from the context with phone, business type and email. The bitmap
        // wrapper reaches the listener on the UI thread only when it is non-null.
        assert(context != null);
        final CaptchaGetParam param = new CaptchaGetParam(context).setCell(phone).setBiz_type(bizType).setEmail(email);
        RpcService.Callback<BitmapDeserializer.BitmapWapper> callback = new RpcService.Callback<BitmapDeserializer.BitmapWapper>() {
            @Override
            public void onSuccess(BitmapDeserializer.BitmapWapper result) {
                handleCaptcha(result);
            }

            public void handleCaptcha(final BitmapDeserializer.BitmapWapper result) {
                TraceUtil.addLogWithTab("getCaptcha onSuccess");
                if (result != null && listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final IOException error) {
                TraceUtil.addLogWithTab("getCaptcha onFailure" + error);
                error.printStackTrace();
                if (listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(error);
                        }
                    });
                }
            }
        };

        initPassportServices();
        Log.d(TAG, "getCaptcha param: " + param);

        if (LoginAPI.isTestNow()) {
            testPassportService.getCaptcha(param, callback);
        } else {
            passportService.getCaptcha(param, callback);
        }

    }

    /**
     * 验证图形验证码
     * @param param
     * @param listener
     */
    public void verifyCaptcha(CaptchaVerifyParam param, final ResponseListener<ResponseInfo> listener) {
        // Only relays the verification result on the UI thread; nothing is cached.
        RpcService.Callback<ResponseInfo> callback = new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo result) {
                handleResponse(result);
            }

            public void handleResponse(final ResponseInfo response) {
                Log.d(TAG, "verifyCaptcha: onResponse: " + response);
                TraceUtil.addLogWithTab("verifyCaptcha: onSuccess: " + response.writeToLog());
                if (response != null && listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(response);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final IOException error) {
                Log.d(TAG, "verifyCaptcha: onErrorResponse: " + error);
                TraceUtil.addLogWithTab("verifyCaptcha: onFailure: " + error);
                error.printStackTrace();
                if (listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(error);
                        }
                    });
                }
            }
        };

        initPassportServices();
        Log.d(TAG, "verifyCaptcha param: " + param);
        TraceUtil.addLogWithTab("verifyCaptcha Request: " + param);


        if (LoginAPI.isTestNow()) {
            testPassportService.verifyCaptcha(param, callback);
        } else {
            passportService.verifyCaptcha(param, callback);
        }

    }

    /**
     * The three phone-change calls hand the caller's callback straight to the service, so it runs
     * on the RPC callback thread and nothing is cached.
     */
    public void checkChangePhoneNumber(PostCheckChangePhoneNumber param,
                                       RpcService.Callback<ResponseCheckChangePhoneNumber> callback) {
        initPassportServices();
        LoginNet.PassportService passportServiceTmp = LoginAPI.isTestNow() ? testPassportService : passportService;
        passportServiceTmp.checkChangePhoneNumber(param, callback);
    }

    /**
     * The verify code is set only when it is non-empty; otherwise the parameter keeps its own
     * value. The scene is always "6".
     */
    public void changePhoneNumber(final Context context, Locator locator, String phone,
                                  int cellType, String code, RpcService.Callback<ResponseChangePhoneNumber> callback) {
        initPassportServices();
        PostChangePhoneNumber param = new PostChangePhoneNumber(context);
        param.cell = phone;
        param.smstype = cellType;
        if (!TextUtils.isEmpty(code)) {
            param.verifycode = code;
        }
        param.scene = "6";
        LoginNet.PassportService passportServiceTmp = LoginAPI.isTestNow() ? testPassportService : passportService;
        passportServiceTmp.changePhoneNumber(param, callback);
    }

    public void changePhoneNumberVerify(PostChangePhoneNumberVerify param,
                                        RpcService.Callback<ResponseChangePhoneNumberVerify> callback) {
        initPassportServices();
        LoginNet.PassportService passportServiceTmp = LoginAPI.isTestNow() ? testPassportService : passportService;
        passportServiceTmp.changePhoneNumberVerify(param, callback);
    }

    /**
     * Sends a request only when isTokenExpired is true. Otherwise it returns at once and the
     * listener is never called, so callers must not wait for a reply. It uses the Alt passport
     * service and calls the listener on the callback thread.
     */
    public void refreshToken(final Context context, String token, final ResponseListener<ResponseInfo> listener) {
        assert(context != null);
        if (isTokenExpired()) {
            TicketRefreshParam param = ParamMaker.buildTicketRefreshParam(context, token);
            Log.d(TAG, "TicketRefreshParam request");
            RpcService.Callback<ResponseInfo> callback = new RpcService.Callback<ResponseInfo>() {

                @Override
                public void onSuccess(ResponseInfo result) {
                    handleResponse(result);
                }

                public void handleResponse(final ResponseInfo response) {
                    Log.d(TAG, "refreshToken onSuccess" + response.writeToLog());
                    TraceUtil.addLogWithTab("refreshToken onSuccess: " + response.writeToLog());
                    // Only errno 0 stores the new ticket and restarts the refresh clock; the
                    // listener receives every response, error codes included.
                    if (response != null && Integer.parseInt(response.getErrno()) == 0) {
                        saveCache(CACHE_KEY_TOKEN, response.getTicket());
                        saveCache(CACHE_KEY_TOKEN_REFRESH_TIME, String.valueOf(System.currentTimeMillis()));
                    }
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    Log.d(TAG, "refreshToken: onFailure: " + e);
                    TraceUtil.addLogWithTab("refreshToken: onFailure: " + e);
                    if (listener != null) {
                        listener.onFail(e);
                    }
                }
            };
            initPassportServices();
            if (LoginAPI.isTestNow()) {
                testPassportServiceAlt.ticketRefresh(param, callback);

            } else {
                passportServiceAlt.ticketRefresh(param, callback);
            }
        }
    }

    /**
     * Production example: a ticket saved one day ago is 86,400,000 ms old, below 259,200,000, so
     * this returns false. With no saved time the refresh time is 0, the difference is the full
     * current time, and it returns true.
     */
    private boolean isTokenExpired() {
        return (System.currentTimeMillis() - getTokenRefreshTime()) > (LoginAPI.isTestNow() ? testRefreshInterval
                : TOKEN_EXPIRE_TIME);
    }

    /**
     * An empty or non-numeric stored value yields 0, which isTokenExpired treats as long expired.
     */
    public static Long getTokenRefreshTime() {
        String tokenRefreshTimeStr = LoginStore.getInstance().readCacheString(CACHE_KEY_TOKEN_REFRESH_TIME);
        Long tokenRefreshTime = 0L;
        if (TextUtils.isEmpty(tokenRefreshTimeStr)) {
            tokenRefreshTime = 0L;
        } else {
            try {
                tokenRefreshTime = Long.parseLong(tokenRefreshTimeStr);
            } catch (NumberFormatException e) {
                //do nothing
            }
        }
        return tokenRefreshTime;
    }

    /**
     * 用户注销
     *
     * @param param
     * @param listener
     */
    public void userWithdraw(UserWithdrawParam param, final ResponseListener<ResponseInfo> listener) {
        // Only relays the result on the UI thread; no local session data is cleared here.
        RpcService.Callback<ResponseInfo> callback = new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo result) {
                handleResponse(result);
            }

            public void handleResponse(final ResponseInfo response) {
                Log.d(TAG, "userWithdraw: onResponse: " + response);
                TraceUtil.addLogWithTab("userWithdraw: onSuccess: " + response.writeToLog());
                if (response != null && listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(response);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final IOException error) {
                Log.d(TAG, "userWithdraw: onErrorResponse: " + error);
                TraceUtil.addLogWithTab("userWithdraw: onFailure: " + error);
                error.printStackTrace();
                if (listener != null) {
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(error);
                        }
                    });
                }
            }
        };
        initPassportServices();
        Log.d(TAG, "userWithdraw param: " + param);
        TraceUtil.addLogWithTab("userWithdraw Request: " + param);
        if (LoginAPI.isTestNow()) {
            testPassportService.userWithdraw(param, callback);
        } else {
            passportService.userWithdraw(param, callback);
        }
    }

    /**
     * 第三方账号登出
     *
     * @param listener
     */
    public void thirdaccountLogout(final ResponseListener<ResponseInfo> listener) {
        // The listener is called directly on the callback thread and is used without a null check.
        // The request parameter is built from the static context alone.
        RpcService.Callback<ResponseInfo> callback = new RpcService.Callback<ResponseInfo>() {
            @Override
            public void onSuccess(ResponseInfo result) {
                handleResponse(result);
            }

            public void handleResponse(final ResponseInfo response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(final IOException error) {
                listener.onFail(error);
            }
        };
        initPassportServices();
        LoginCheckParam param = new LoginCheckParam(context);
        Log.d(TAG, "userWithdraw param: " + param);
        if (LoginAPI.isTestNow()) {
            testPassportService.thirdaccountLogout(param, callback);
        } else {
            passportService.thirdaccountLogout(param, callback);
        }
    }

    public void getOtt(final OttListener<String> listener) {
        // Built from the static context before the login check, so it is created even when the
        // call fails at once.
        final GetOttParam param = new GetOttParam(context);
        // When nobody is logged in, onFail runs synchronously on the calling thread and no request
        // is made.
        if (!LoginFacade.isLoginNow()) {
            listener.onFail(new Exception("user is not logged"));
        } else {
            param.ticket = getToken();
            initPassportServices();
            LoginNet.PassportService passportServiceTmp = LoginAPI.isTestNow() ? testPassportService : passportService;
            Log.d(TAG, "getOtt request");
            TraceUtil.addLogWithTab("getOtt Request");
            try {
                passportServiceTmp.getOtt(param, new RpcService.Callback<ResponseInfo>() {
                    @Override
                    public void onSuccess(ResponseInfo result) {
                        handleResponse(result);
                    }

                    // Errno "0" yields the ott string; any other errno yields an Exception that
                    // carries the response's error text.
                    public void handleResponse(final ResponseInfo response) {
                        Log.d(TAG, "getOtt: onResponse: " + response.writeToLog());
                        TraceUtil.addLogWithTab("getOtt: onSuccess: " + response.writeToLog());
                        if (response != null) {
                            if ("0".equals(response.getErrno())) {
                                listener.onSuccess(response.getOtt());
                            } else {
                                listener.onFail(new Exception(response.getError()));
                            }
                        } else {
                            listener.onFail(new Exception("response is null"));
                        }

                    }

                    @Override
                    public void onFailure(final IOException error) {
                        Log.d(TAG, "getOtt: onErrorResponse: " + error);
                        TraceUtil.addLogWithTab("getOtt: onFailure: " + error);
                        listener.onFail(error);
                    }
                });
            } catch (Exception e) {
                // Exceptions thrown while the request is being issued reach the listener through
                // the same onFail path.
                e.printStackTrace();
                listener.onFail(e);
            }
        }
    }

    /**
     * Checks the cached session without a caller listener; transport failures are only logged.
     */
    public void loginCheck(@NonNull final String guideFrom, final Bundle guideExtras) {
        initPassportServices();
        final RpcService.Callback<ResponseInfo> callback = new RpcService.Callback<ResponseInfo>() {

            @Override
            public void onSuccess(ResponseInfo result) {
                handleResponse(result);
            }

            public void handleResponse(final ResponseInfo response) {
                Log.d(TAG, "loginCheck: onResponse: " + response);
                int errno = Integer.parseInt(response.getErrno());
                // These two errno values end the session through LoginFacade and open the login
                // screen with the given guide source and extras; any other value is ignored.
                if (-201 == errno || -200 == errno) {
                    // 清除本地数据，并跳转到登录页面
                    LoginFacade.loginOut();
                    LoginFacade.go2LoginActivityForGuide(context, guideFrom, guideExtras);
                }

            }

            @Override
            public void onFailure(final IOException error) {
                Log.d(TAG, "loginChec: onErrorResponse: " + error);
            }

        };
        LoginCheckParam param = new LoginCheckParam(context);
        final LoginNet.PassportService passportServiceTmp = LoginAPI.isTestNow() ? testPassportService : passportService;
        passportServiceTmp.loginCheck(param, callback);

    }

    /**
     * A response with errno "0" and a non-empty ticket goes through loginSuccess, which stores the
     * session and notifies listeners before the caller's listener runs. Both happen on the
     * callback thread.
     */
    public void globalLogin(GlobalLoginParam param, final ResponseListener<ResponseInfo> listener) {
        initPassportServices();
        LoginNet.PassportService passportServiceTmp = LoginAPI.isTestNow() ? testPassportService : passportService;
        Log.i(TAG, "globalLogin: request");
        passportServiceTmp.globalLogin(param, new RpcService.Callback<ResponseInfo>() {

            @Override
            public void onSuccess(ResponseInfo result) {
                handleResponse(result);
            }

            public void handleResponse(final ResponseInfo responseInfo) {
                Log.i(TAG, "globalLogin onSuccess: " + (responseInfo != null ? responseInfo.writeToLog() : null));
                if (responseInfo != null && "0".equals(responseInfo.getErrno())) {
                    if (!TextUtils.isEmpty(responseInfo.getTicket())) {
                        // Stores the session and notifies token and login listeners; a response
                        // without a ticket is still passed to the caller but stores nothing.
                        loginSuccess(responseInfo);
                    }
                }

                if (responseInfo != null && listener != null) {
                    listener.onSuccess(responseInfo);
                }
            }

            @Override
            public void onFailure(final IOException exp) {
                Log.i(TAG, "globalLogin onFailure: " + exp);
                if (listener != null) {
                    listener.onFail(exp);
                }
            }
        });
    }


}
