package com.didi.sdk.address.city.model;

import com.didi.sdk.address.city.net.entity.RpcCities;
import com.didi.sdk.fastframe.model.IModel;
import com.didi.sdk.fastframe.model.ResultCallback;

/**
 * The city list: from the server (sending the cached list's version) and the local cache.
 */
public interface ICityModel extends IModel {

    void getCityList(int version, ResultCallback<RpcCities> resultCallback);

    void setCitiesCache(RpcCities rpcCities);

    RpcCities getCitiesCache();
}
