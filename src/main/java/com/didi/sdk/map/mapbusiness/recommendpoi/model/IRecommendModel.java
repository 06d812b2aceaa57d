/*
 * Declares where recommended places come from: one asynchronous call that takes a RecommendParam
 * and answers through an RPC callback typed to RecommendResult.
 */
package com.didi.sdk.map.mapbusiness.recommendpoi.model;

import com.didi.sdk.map.mapbusiness.recommendpoi.RecommendParam;
import com.didi.sdk.map.mapbusiness.recommendpoi.RecommendResult;
import com.didichuxing.foundation.rpc.RpcService;

/**
 * Where recommended places are fetched from.
 */
public interface IRecommendModel {
    void fetchRecommendPoi(RecommendParam param, RpcService.Callback<RecommendResult> callback);
}
