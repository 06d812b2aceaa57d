/*
 * Data layer for the city list. It fetches the list from the server through a service built by the
 * base model, and keeps the latest list as JSON in private shared preferences. The presenter reads
 * the cache first, passes its version to getCityList, and saves good replies with setCitiesCache.
 */
package com.sdk.address.city.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.sdk.util.SystemUtil;
import com.google.gson.Gson;
import com.sdk.address.util.NetCenter;
import com.sdk.address.util.ParamUtil;
import com.sdk.poibase.BaseModel;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.city.RpcCities;
import com.sdk.poibase.model.city.RpcCityService;

import java.util.HashMap;

/**
 * 城市数据层
 */
public class CityModel extends BaseModel implements ICityModel {

    /**
     * The key holds the app's version name and code, so a cache written by another build is not
     * found and the list is fetched fresh.
     */
    private final String cacheKey = "cityListKey_of_" + SystemUtil.getVersionName() + "_" + SystemUtil.getVersionCode();

    public CityModel(Context context) {
        super(context);
    }

    /**
     * 请求城市列表
     */
    @Override
    public void getCityList(int cityVersion, ResultCallback<RpcCities> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("if_version", 1);
        // The presenter passes the cached list's version here, or 0 when nothing is cached.
        params.put("getcity_version", cityVersion);
        getService(RpcCityService.class, NetCenter.getUrl()).getCityList(ParamUtil.addCommonParams(getContext(), params), callback);
    }

    /**
     * 保存城市列表数据
     */
    @Override
    public void setCitiesCache(RpcCities cities) {
        try {
            // Serialization and storage errors are caught and dropped, so saving never throws to
            // the presenter.
            getContext().getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE)
                    .edit().putString(cacheKey, new Gson().toJson(cities)).apply();
        } catch (Exception e) {
        }
    }

    @Override
    public RpcCities getCitiesCache() {
        RpcCities cities = null;
        try {
            SharedPreferences sp = getContext().getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
            String citiesJsonStr = sp.getString(cacheKey, null);
            // Gson returns null for a missing string, so no cache yields null, as does any read or
            // parse error.
            cities = new Gson().fromJson(citiesJsonStr, RpcCities.class);
        } catch (Exception e) {

        }
        return cities;
    }
}
