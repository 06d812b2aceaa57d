package com.sdk.address.city.model;

import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.city.RpcCities;

/**
 * The city list: from the server (sending the cached list's version) and the local cache.
 */
public interface ICityModel {

    void getCityList(int cityVersion, ResultCallback<RpcCities> callback);

    void setCitiesCache(RpcCities cities);

    RpcCities getCitiesCache();
}
