/*
 * Loads the city list over RPC and keeps the last response as JSON in the app's private
 * SharedPreferences. getCityList adds version and common parameters and passes the callback
 * straight to the RPC service, while setCitiesCache and getCitiesCache write and read one entry
 * whose key is fixed at construction.
 */
package com.didi.sdk.address.city.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.sdk.address.city.net.RpcCityService;
import com.didi.sdk.address.city.net.entity.RpcCities;
import com.didi.sdk.address.util.NetCenter;
import com.didi.sdk.address.util.ParamUtil;
import com.didi.sdk.fastframe.model.BaseModel;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.util.SystemUtil;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * @Description 城市业务逻辑实现层
 */
public class CityModel extends BaseModel implements ICityModel {

    /**
     * The key is built from the app's version name and code, so a cache written under one app
     * version is not read back under another.
     */
    private final String cityListCacheKey;

    public CityModel(Context context) {
        super(context);
        cityListCacheKey = "cityListKey_of_" + SystemUtil.getVersionName(context) + "_" + SystemUtil.getVersionCode();
    }

    @Override
    public void getCityList(int version, ResultCallback<RpcCities> resultCallback) {
        // if_version is always 1, and getcity_version carries the version passed in by the caller.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("if_version", 1);
        params.put("getcity_version", version);
        RpcCityService rpcCityService = getService(RpcCityService.class, NetCenter.getUrl());
        // Common parameters are added after the two above, and the map that is returned is the one
        // sent.
        params = ParamUtil.addCommonParams(getContext(), params);
        rpcCityService.getCityList(params, resultCallback);
    }

    @Override
    public void setCitiesCache(RpcCities rpcCities) {
        try {
            // Both cache methods open the preferences file named after the runtime class, so
            // reading and writing use the same file.
            SharedPreferences sp = getContext().getSharedPreferences(getClass().getName(),
                    Context.MODE_PRIVATE);
            // commit writes synchronously on the calling thread, and any exception from
            // serialising or writing is swallowed.
            sp.edit().putString(cityListCacheKey, new Gson().toJson(rpcCities)).commit();
        } catch (Exception e) {
        }
    }

    @Override
    public RpcCities getCitiesCache() {
        try {
            SharedPreferences sp = getContext().getSharedPreferences(getClass().getName(),
                    Context.MODE_PRIVATE);
            // A missing key makes getString return null, which Gson turns into a null result; a
            // parse error goes to the catch and also ends in null.
            return new Gson().fromJson(sp.getString(cityListCacheKey, null), RpcCities.class);
        } catch (Exception e) {
        }
        return null;
    }
}
