package com.sdk.address.address.model;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.RpcRecSugPoi;

/**
 * The address page's data: recommendations, text search, and the user's common addresses (on the
 * server and cached per user).
 */
public interface ISelectAddressModel {

    void uploadPoi(AddressParam param, ResultCallback<String> callback);

    void getRecommendPoiList(AddressParam param, ResultCallback<RpcRecSug> callback);

    /**
     * Searches param.query.
     */
    void getSuggestPoiList(AddressParam param, ResultCallback<RpcRecSug> callback);

    void getCommonAddress(AddressParam param, ResultCallback<RpcCommon> callback);

    void setCommonAddress(AddressParam param, RpcRecSugPoi poi, ResultCallback<RpcCommon> callback);

    void deleteCommonAddress(AddressParam param, String name, ResultCallback<RpcCommon> callback);

    RpcCommon getCommonAddressCache(String uid);

    /**
     * null removes the user's cache.
     */
    void setCommonAddressCache(String uid, RpcCommon rpcCommon);
}
