package com.didi.sdk.sidebar.sdk.commonapi;

import android.content.Context;
import android.text.TextUtils;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.util.CommonParamsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds the public parameters of the common API to a request's parameters: the signed-in user's
 * (token, uid, phone) and the app's and device's (version, channel, model, ids, network, the
 * app's language). A parameter the request already carries is kept.
 */
public class CommonAPIPublicParamCombiner {

    public static void combineUserInfo(Map<String, String> parameters) {
        if (parameters == null) {
            return;
        }
        putIfAbsent(parameters, "token", LoginFacade.getToken());
        putIfAbsent(parameters, "uid", LoginFacade.getUid());
        putIfAbsent(parameters, "phone", LoginFacade.getPhone());
    }

    public static void combineSystemInfo(Map<String, String> parameters, Context context) {
        if (parameters == null || context == null) {
            return;
        }
        HashMap<String, Object> common = new HashMap<String, Object>();
        String lang = MultiLocaleStore.getInstance().getLocaleCode();
        if (!TextUtils.isEmpty(lang)) {
            common.put("lang", lang);
        }
        CommonParamsUtil.addCommonParam(common, context);
        for (Map.Entry<String, Object> entry : common.entrySet()) {
            putIfAbsent(parameters, entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
    }

    private static void putIfAbsent(Map<String, String> parameters, String key, String value) {
        if (!TextUtils.isEmpty(value) && !parameters.containsKey(key)) {
            parameters.put(key, value);
        }
    }
}
