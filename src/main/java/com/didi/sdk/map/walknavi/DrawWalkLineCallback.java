package com.didi.sdk.map.walknavi;

import com.didi.common.navigation.data.NaviRoute;

/**
 * Callback for the outcome of each walk-line draw; onFail receives one of the codes below.
 */
public interface DrawWalkLineCallback {

    /**
     * notifyFail clears all walk lines and blocks further redraws before it passes any of these
     * codes.
     */
    int CALCULATE_ROUTE_FAIL = 1;
    int IN_PUBLIC_PLACE = 2;
    int NET_ERROR = 3;
    int UNKNOW_ERROR = 4;
    //配置控制不画线
    int APOLLO_CONTROL_DRAW_NOTHING = 5;

    /**
     * 画线成功
     * @param route  naviRoute
     * @param distance  距离
     * @param walkNaviLineType 画线类型
     */
    void onSuccess(NaviRoute route, int distance, WalkNaviLineType walkNaviLineType);

    /**
     * 画线失败
     * @param type errorType
     */
    void onFail(int type);
}
