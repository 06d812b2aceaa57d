package com.didi.sdk.pay.base;

import android.content.Context;
import android.text.TextUtils;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.net.LoginAPI;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.security.SecurityUtil;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.util.CommonParamsUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters the pay requests share: the passenger's token, the device ids, the language and
 * currency, and the app's common request parameters.
 */
public class PayCommonParamsUtil {

    private static PayCommonParamsUtil instance;

    private PayCommonParamsUtil() {
    }

    public static synchronized PayCommonParamsUtil getInstance() {
        if (instance == null) {
            instance = new PayCommonParamsUtil();
        }
        return instance;
    }

    /**
     * A new map with the caller's params and the common parameters; a parameter the caller set is
     * kept. The params passed in are not changed.
     */
    public HashMap<String, Object> addCommonParam(HashMap<String, Object> params, Context context) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        if (params != null) {
            result.putAll(params);
        }
        CommonParamsUtil.addCommonParam(result, context);
        if (!result.containsKey(PayServerParam.PARAM_TOKEN)) {
            result.put(PayServerParam.PARAM_TOKEN, getToken(context));
        }
        return result;
    }

    /**
     * The common parameters as one JSON object text, for form-encoded requests.
     */
    public String createCommonParamJson(Context context) {
        HashMap<String, Object> params = addCommonParam(null, context);
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                json.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * The signed-in passenger's token, "" when nobody is signed in.
     */
    public String getToken(Context context) {
        String token = LoginFacade.getToken();
        return token == null ? "" : token;
    }

    public String getDeviceId(Context context) {
        return SecurityUtil.getDeviceId();
    }

    public String getSUUID(Context context) {
        return SecurityUtil.getSUUID();
    }

    /**
     * The app's language, e.g. "pt-BR".
     */
    public String getLocaleCode() {
        return MultiLocaleStore.getInstance().getLocaleCode();
    }

    public String getLang() {
        return getLocaleCode();
    }

    /**
     * The abbreviation of the city's currency (e.g. "BRL"), null before the city's config came.
     */
    public String getCurrency() {
        String abbr = MisConfigStore.getInstance().getAbbr();
        return TextUtils.isEmpty(abbr) ? null : abbr;
    }

    /**
     * Whether the app works against the test servers (the login's environment setting).
     */
    public boolean isTestNow() {
        return LoginAPI.isTestNow();
    }

    /**
     * Opens the login page, e.g. when the server says the token expired.
     */
    public void startLogin(Context context) {
        if (context == null) {
            return;
        }
        LoginFacade.go2LoginActivity(context, context.getPackageName(), null);
    }
}
