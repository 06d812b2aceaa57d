package com.sdk.poibase;

import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.PoiInfoParam;

/**
 * The poi service: recommendations, text search, the history of chosen destinations and the
 * reverse-geocoding of a map point. Answers go to the listener on the main thread.
 */
public interface IPoiBaseApi {

    /**
     * Places recommended for the address type of param (answer: RpcRecSug).
     */
    void getRecommendList(AddressParam param, IHttpListener listener);

    /**
     * Places found for param.query around param.targetAddress (answer: RpcRecSug).
     */
    void getTextSearchList(AddressParam param, IHttpListener listener);

    /**
     * Records that the user chose this destination (answer: the server's text); the listener may
     * be null.
     */
    void sendHistory(AddressParam param, RpcPoiBaseInfo poi, IHttpListener listener);

    /**
     * The address and the boarding points at a map point (answer: ReverseStationsInfo).
     */
    void fetchPoiInfo(PoiInfoParam param, IHttpListener listener);
}
