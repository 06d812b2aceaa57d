/*
 * Keeps the phone country list and the chosen country for login, through one shared instance from
 * getInstance. getCountries serves the in-memory list, falling back to a JSON cache in
 * SharedPreferences and starting a network refresh. A successful refresh replaces the list,
 * notifies listeners, then stores the md5 and the cache. getSelectContry resolves the choice from
 * memory, then the persisted choice, then the location country, then a built-in default. All
 * preference access shares one lazily created SharedPreferences handle.
 */
package com.didi.one.login.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.one.login.globalization.GlobalizationController;
import com.didi.one.login.model.ContryListResponse;
import com.didi.one.login.model.CountryRequseParam;
import com.didi.one.login.model.CountryRule;
import com.didi.one.login.net.LoginAPI;
import com.didi.one.login.net.LoginNet;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 获取国家地区列表
 */
public class CountryManager {
    private static final String SP_NAME = "fragment_login";
    private static final String KEY_COUNTRY_LIST = "countryList";
    private static final String KEY_COUNTRY_MD5 = "countryMd5";
    private static final String KEY_SELECT_COUNTRY = "selectCountry";
    private static final String LOG_TAG = "CountryManager";
    public static final String CHINA_CODE = "+86";
    public static final String BRASIL_CODE = "+55";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile CountryManager instance;
    /**
     * Null until loaded from the cache or the network; each successful response replaces it
     * wholesale.
     */
    private List<CountryRule> countries;

    /**
     * Sent with each country request; read from preferences on demand and overwritten only by a
     * non-empty md5 from a response.
     */
    private String cachedMd5 = "";
    private SharedPreferences preferences;

    /**
     * Created on the first add; every listener gets the new list after each successful load.
     */
    private List<GetCoutryFinishListener> finishListeners;

    public interface GetCoutryFinishListener {
        void finish(List<CountryRule> coutryList);
    }

    /**
     * While true, getCountryListFromNet returns early. It is cleared on success, on failure, or
     * when building the request throws.
     */
    private AtomicBoolean requesting = new AtomicBoolean(false);

    /**
     * Once this is non-null, getSelectContry returns it without checking the cache, the location
     * or the default.
     */
    private CountryRule selectedCountry; //选择的国家

    public CountryManager() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * from each creating one.
     */
    public static CountryManager getInstance() {
        if (instance == null) {
            synchronized (CountryManager.class) {
                if (instance == null) {
                    instance = new CountryManager();
                }
            }
        }
        return instance;
    }

    public void getCountryListFromNet(final Context context) {
        if (context == null) {
            return;
        }

        if (requesting.get()) {
            return;
        }

        try {
            requesting.set(true);

            CountryRequseParam param = new CountryRequseParam(context, getmCountryMd5(context));
            // Uses the test passport host when LoginAPI reports test mode, otherwise the
            // production passport URL.
            String presetHost = LoginAPI.isTestNow() ? "http://passport.qatest.example/passport" : LoginAPI.getPassportURL();
            RpcServiceFactory rpcServiceFactory = new RpcServiceFactory(context);

            LoginNet.CountrySrevice countrySrevice = rpcServiceFactory.newRpcService(LoginNet.CountrySrevice.class, presetHost);
            countrySrevice.getCountries(param, new RpcService.Callback<ContryListResponse>() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onSuccess(ContryListResponse contryListResponse) {
                    onCountriesLoaded(contryListResponse);
                }

                public void onCountriesLoaded(ContryListResponse contryListResponse) {
                    // Cleared first, so a null response still allows a new request.
                    requesting.set(false);

                    // A null response or a null list leaves the current list, md5 and cache
                    // untouched.
                    if (contryListResponse == null || contryListResponse.getCoutries() == null) {
                        return;
                    }

                    countries = contryListResponse.getCoutries();

                    if (finishListeners != null) {
                        for (GetCoutryFinishListener listener : finishListeners) {
                            listener.finish(countries);
                        }
                    }

                    if (!TextUtils.isEmpty(contryListResponse.md5)) {
                        cachedMd5 = contryListResponse.md5;
                    }

                    saveCountryCache(context);
                }

                @Override
                public void onFailure(IOException e) {
                    requesting.set(false);
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            requesting.set(false);
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is cached; otherwise parses the stored JSON array into CountryRule
     * objects.
     */
    private List<CountryRule> readCountryCache(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }

        String countryJson = preferences.getString(KEY_COUNTRY_LIST, "");

        List<CountryRule> cacheCountryList = null;

        if (!TextUtils.isEmpty(countryJson)) {
            Gson gson = new Gson();
            cacheCountryList = gson.fromJson(countryJson, new TypeToken<ArrayList<CountryRule>>() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }
            }.getType());
        }

        return cacheCountryList;
    }

    /**
     * 缓存国家地区列表 md5
     *
     * @param context
     */
    private void saveCountryCache(final Context context) {
        if (context == null) {
            return;
        }

        if (preferences == null) {
            preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }

        if (countries == null) {
            return;
        }

        try {
            SharedPreferences.Editor editor = preferences.edit();

            // An empty md5 is not written, so an older stored md5 survives. commit writes
            // synchronously.
            if (!TextUtils.isEmpty(cachedMd5)) {
                editor.putString(KEY_COUNTRY_MD5, cachedMd5);
            }

            Gson gson = new Gson();
            String jsonString = gson.toJson(countries);
            if (!TextUtils.isEmpty(jsonString)) {
                editor.putString(KEY_COUNTRY_LIST, jsonString);
            }

            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 md5
     */
    public String getmCountryMd5(Context context) {

        // Preferences are read only while the in-memory md5 is empty. If nothing is stored, it
        // stays empty and the next call reads preferences again.
        if (TextUtils.isEmpty(cachedMd5)) {
            if (preferences == null) {
                preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            }
            cachedMd5 = preferences.getString(KEY_COUNTRY_MD5, "");
        }

        return cachedMd5;
    }

    public List<CountryRule> getCountries(final Context context) {
        if (context == null) {
            return null;
        }

        // The first call loads the cache and starts a refresh, and may return null when no cache
        // exists. If both the cache and the fetch give nothing, the list stays null and the next
        // call tries again.
        if (countries == null) {
            countries = readCountryCache(context);
            getCountryListFromNet(context);
        }

        return countries;
    }

    public void saveSelectCountry(Context context, CountryRule country) {
        if (context == null || country == null) {
            return;
        }

        if (preferences == null) {
            preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }

        try {
            Gson gson = new Gson();
            String jsonString = gson.toJson(country);
            if (!TextUtils.isEmpty(jsonString)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(KEY_SELECT_COUNTRY, jsonString);
                editor.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 确认国家
     *
     * @param context
     */
    public void confirmSelectCountry(Context context) {
        // getSelectContry stores only a location match. Assigning its result here also pins the
        // default into selectedCountry, so later lookups skip the cache and the location.
        selectedCountry = getSelectContry(context);
        Log.i(LOG_TAG, "confirmSelectCountry: selectCountry:" + selectedCountry);
    }

    public CountryRule getSelectCountryFromCache(Context context) {
        if (context == null) {
            return null;
        }

        if (preferences == null) {
            preferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }

        CountryRule country = null;

        String jsonString = preferences.getString(KEY_SELECT_COUNTRY, "");
        if (!TextUtils.isEmpty(jsonString)) {
            Gson gson = new Gson();
            country = gson.fromJson(jsonString, CountryRule.class);
        }

        return country;
    }

    public void setSelectContry(final Context context, CountryRule select) {
        if (select != null) {
            selectedCountry = select;
            saveSelectCountry(context, selectedCountry);
        }
    }

    public void setSelectCountryById(final Context context, int areaId) {
        // The list is fetched before the id check, so even an ignored id can trigger a cache load
        // and a refresh.
        final List<CountryRule> countryList = getCountries(context);
        if (areaId <= 0) {
            return;
        }

        if (context == null || countryList == null) {
            return;
        }

        // The first entry with a matching area_id wins; with no match the selection is unchanged.
        for (CountryRule country : countryList) {
            if (country.area_id == areaId) {
                setSelectContry(context, country);
                return;
            }
        }
    }

    public void setSelectCountryByCode(final Context context, String code) {
        List<CountryRule> countryList = getCountries(context);

        if (context == null || countryList == null) {
            return;
        }

        for (CountryRule country : countryList) {
            // Exact string match: "+55" selects the entry whose code is "+55".
            if (country.code.equals(code)) {
                setSelectContry(context, country);
                return;
            }
        }
    }

    /**
     * Always returns a non-null rule, because the default is the fallback. Only a location match
     * is stored in memory here, and nothing found here is persisted.
     */
    public CountryRule getSelectContry(Context context) {
        CountryRule country = defaultCountry();

        if (context == null) {
            return country;
        }

        if (selectedCountry == null) {
            selectedCountry = getSelectCountryFromCache(context);
            Log.i(LOG_TAG, "getSelectContry: getcache selectCountry = " + selectedCountry);
        }

        int currentCountryCode;

        // Example: location 55, list with area ids 86 and 55. selectedCountry becomes the 55
        // entry, and the fallback default becomes the list's 86 entry instead of the built-in one.
        if (selectedCountry == null) {
            currentCountryCode = GlobalizationController.getLocCountry(); //获取位置信息中的国家
            Log.i(LOG_TAG, "getSelectContry: locCountry : " + currentCountryCode);

            if (getCountries(context) != null) {
                for (CountryRule countryID : getCountries(context)) {
                    // If several entries share an area_id, the last one wins.
                    if (currentCountryCode == countryID.area_id) {
                        selectedCountry = countryID;
                    }
                    if (country.area_id == countryID.area_id) {
                        country = countryID;
                    }
                }
            }
            Log.i(LOG_TAG, "getSelectContry fromgetCountries :" + selectedCountry);
        }

        if (selectedCountry == null) {
            Log.i(LOG_TAG, "getSelectContry: default" + country);
            return country;
        } else {
            Log.i(LOG_TAG, "selectCountry" + selectedCountry.area_id);
            return selectedCountry;
        }
    }

    public String getelectSCountryCode(Context context) {
        // getSelectContry never returns null, so only the code field itself can be null here.
        return getSelectContry(context).code;
    }

    public void addGetCoutryFinishListener(GetCoutryFinishListener listener) {
        if (finishListeners == null) {
            finishListeners = new ArrayList<>();
        }

        // Null is ignored, but duplicates are kept, so a listener added twice is called twice per
        // load.
        if (listener != null) {
            finishListeners.add(listener);
        }
    }

    public void removeGetCoutryFinishListener(GetCoutryFinishListener listener) {
        if (finishListeners != null && listener != null) {
            // List.remove drops only the first occurrence of a listener added more than once.
            finishListeners.remove(listener);
        }
    }

    /**
     * Builds a fresh China rule: +86, area id 86, exactly 11 digits, leading "1". When
     * LoginStore's origin id is "5", the same object is rewritten to the Brasil rule: +55, 10 to
     * 11 digits, no prefixes, plus an id format.
     */
    private CountryRule defaultCountry() {
        CountryRule country = new CountryRule();
        country.setName("中国")
                .setCode("+86")
                .setMax_len(11)
                .setMin_len(11)
                .setArea_id(86)
                .setFormat("xxx xxxx xxxx")
                .setPrefixes(new String[] {"1"});

        switch (LoginStore.getInstance().getOriginId()) {
            case "5":
                country.setName("Brasil")
                        .setCode("+55")
                        .setMax_len(11)
                        .setMin_len(10)
                        .setArea_id(55)
                        .setFormat("xxx xxxx xxxx")
                        .setId_format("xxx.xxx.xxx-xx")
                        .setPrefixes(new String[0]);
                break;
        }
        return country;
    }
}
