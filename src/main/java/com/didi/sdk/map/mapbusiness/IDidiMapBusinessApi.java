/*
 * Declares the map business operations: reverse geocoding, reverse near-road lookup and
 * recommended pickup points, each of which reports through a listener. The reverse operations come
 * in two forms, the longer one taking the IReverseModel that performs the request.
 */
package com.didi.sdk.map.mapbusiness;

import android.content.Context;

import com.didi.sdk.map.mapbusiness.recommendpoi.IRecommendListener;
import com.didi.sdk.map.mapbusiness.recommendpoi.RecommendParam;
import com.didi.sdk.map.mapbusiness.reverselocation.IReverseListener;
import com.didi.sdk.map.mapbusiness.reverselocation.ReverseParam;
import com.didi.sdk.map.mapbusiness.reverselocation.model.IReverseModel;

public interface IDidiMapBusinessApi {

    /**
     * 逆地址编码
     * @param context
     * @param param
     * @param listener
     */
    public void fetchReverseLocation(Context context, ReverseParam param, IReverseListener listener);

    /**
     * Same as the three-argument form, but the given model performs the request, so callers or
     * tests can supply their own.
     */
    public void fetchReverseLocation(Context context, ReverseParam param, IReverseListener listener, IReverseModel iReverseModel);

    /**
     * 推荐上车点
     * @param context         上下文
     * @param recommendParam  请求参数
     * @param recommendlistener 回调
     */
    public void fetchRecommendPoi(Context context, RecommendParam recommendParam, IRecommendListener recommendlistener);

    /**
     * 查询逆地址路口
     * @param context
     * @param param
     * @param listener
     */
    public void fetchReverseNearRoad(Context context, ReverseParam param, IReverseListener listener);
    /**
     * Same as the three-argument form, but the request runs through the supplied model.
     */
    public void fetchReverseNearRoad(Context context, ReverseParam param, IReverseListener listener, IReverseModel iReverseModel);

}
