package com.didi.sdk.sidebar.setup.mutilocale;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.didi.sdk.app.DIDIApplication;
import com.didi.sdk.common.DDRpcServiceHelper;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIPublicParamCombiner;
import com.didi.sdk.sidebar.sdk.commonapi.Consts;
import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.rpc.http.FormSerializer;
import com.didichuxing.foundation.net.rpc.http.annotation.Post;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.BodyParameter;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.Serialization;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app's language: which locale code is in use, switching it (kept in the preferences and
 * applied to the resources), and telling the passenger's server. A product may give its own
 * helper through IMultiLocaleComponent; this one serves the locales of SUPPORTED_LOCALES.
 */
public class MultiLocaleHelper {
    /** the locale codes the app offers, the first one is the default */
    public static final String[] SUPPORTED_LOCALES = {"pt-BR", "en-US", "zh-CN"};

    static final String PREFS_NAME = "multi_locale";
    static final String KEY_LOCALE_CODE = "locale_code";
    static final String KEY_AUTO_SWITCH_STATUS = "auto_switch_status";
    /** the automatic switch of the old English code has been told to the server */
    static final int AUTO_SWITCH_DONE = 2;

    /** the code in use: the stored one, or one switched to for a while (switchLocaleForTemp) */
    private String currentCode;

    /**
     * The locale code in use, e.g. "pt-BR": the one last switched to, else the one stored, else
     * the supported code nearest to the system's language.
     */
    public synchronized String getLocaleCode() {
        if (currentCode == null) {
            Context context = DIDIApplication.getAppContext();
            String stored = context == null ? null : prefs(context).getString(KEY_LOCALE_CODE, null);
            currentCode = TextUtils.isEmpty(stored) ? defaultLocaleCode(Locale.getDefault()) : stored;
        }
        return currentCode;
    }

    public List<String> getSupportedLocales() {
        return Collections.unmodifiableList(Arrays.asList(SUPPORTED_LOCALES));
    }

    /**
     * The settings offer the language choice when there is more than one language to choose.
     */
    public boolean isSupportMultiLocale() {
        return getSupportedLocales().size() > 1;
    }

    /**
     * Switches the app to the locale code and keeps it; the listeners of MultiLocaleStore are
     * told when the code changed.
     */
    public void switchLocale(Context context, String localeCode) {
        if (TextUtils.isEmpty(localeCode)) {
            return;
        }
        prefs(context).edit().putString(KEY_LOCALE_CODE, localeCode).apply();
        change(context, localeCode);
    }

    /**
     * Switches the app to the locale code without keeping it (a preview); the next start uses the
     * kept one again.
     */
    public void switchLocaleForTemp(Context context, String localeCode) {
        if (TextUtils.isEmpty(localeCode)) {
            return;
        }
        change(context, localeCode);
    }

    /**
     * Applies the code in use to the context's resources (an activity made before a switch, or
     * one whose configuration the system reset).
     */
    public void refreshAppLocale(Context context) {
        applyToResources(context, MultiLocaleUtil.toLocale(getLocaleCode()));
    }

    /**
     * Whether the automatic switch of the old English code is still to be done (not yet saved as
     * done with saveAutoSwitchStatus).
     */
    public boolean needChangeLocaleCode() {
        Context context = DIDIApplication.getAppContext();
        return context != null && prefs(context).getInt(KEY_AUTO_SWITCH_STATUS, 0) != AUTO_SWITCH_DONE;
    }

    public void saveAutoSwitchStatus(Context context, int status) {
        prefs(context).edit().putInt(KEY_AUTO_SWITCH_STATUS, status).apply();
    }

    /**
     * Tells the passenger's server the language the passenger uses (the profile's "lang"); the
     * callback gets the server's answer (errno 0 when it took it).
     */
    public void updateLocale2Server(String localeCode, Context context, RpcService.Callback<BaseObject> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("lang", localeCode);
        CommonAPIPublicParamCombiner.combineUserInfo(params);
        CommonAPIPublicParamCombiner.combineSystemInfo(params, context);
        DDRpcServiceHelper.getRpcServiceFactory()
                .newRpcService(LocaleService.class, Consts.getCommonApiByEnviroment(context))
                .updateLocale(params, callback);
    }

    private synchronized void change(Context context, String localeCode) {
        String previous = getLocaleCode();
        currentCode = localeCode;
        applyToResources(context, MultiLocaleUtil.toLocale(localeCode));
        if (!localeCode.equals(previous)) {
            MultiLocaleStore.getInstance().notifyLocaleChanged(localeCode, previous);
        }
    }

    private static void applyToResources(Context context, Locale locale) {
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        Context app = context.getApplicationContext();
        if (app != null && app.getResources() != context.getResources()) {
            update(app.getResources(), locale);
        }
    }

    private static void update(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * The supported code of the system's language and country, else of its language alone, else
     * the first supported one.
     */
    String defaultLocaleCode(Locale system) {
        List<String> supported = getSupportedLocales();
        String code = MultiLocaleUtil.toLocaleCode(system);
        if (supported.contains(code)) {
            return code;
        }
        for (String candidate : supported) {
            if (MultiLocaleUtil.toLocale(candidate).getLanguage().equals(system.getLanguage())) {
                return candidate;
            }
        }
        return supported.get(0);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public interface LocaleService extends RpcService {
        @Post
        @Path("/passenger/updateprofile")
        @Serialization(FormSerializer.class)
        @Deserialization(GsonDeserializer.class)
        void updateLocale(@BodyParameter("") Map<String, String> params,
                          @TargetThread(ThreadType.MAIN) Callback<BaseObject> callback);
    }
}
