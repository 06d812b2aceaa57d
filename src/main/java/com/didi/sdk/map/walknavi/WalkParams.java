/*
 * The caller's inputs to WalkNaviEntrance: the map and context to draw with, the identity values
 * sent to the walk-line service, and the flags that choose config keys and whether to draw a
 * fallback straight line.
 */
package com.didi.sdk.map.walknavi;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.sdk.map.walknavi.reversegeotop.ReverseParam;

public class WalkParams {
    public Map map;
    public Context context;
    public String orderID = "";

    public String phoneNum = "";
    public int productId = -1;
    public String passportToken = "";

    public ReverseParam reverseParam;
    public UserType userType = UserType.USER_TYPE_DEFAULT;
    //是否是拼车
    public boolean isCarPool = false;
    //如果路线规划失败，是否需要画兜底的原生淡虚线（默认不画）
    public boolean drawDotLineWhenCalculateRouteFail = false;
}
