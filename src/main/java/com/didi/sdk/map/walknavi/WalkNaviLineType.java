/*
 * The drawing strategy for the walk line; startRouteSearch branches on it, and TYPE_NULL draws
 * nothing.
 */
package com.didi.sdk.map.walknavi;

public enum WalkNaviLineType {
    /**
     * 使用腾讯路线规划
     */
    TYPE_CALCUTE_BY_TENCENT,
    /**
     * 使用自有服务路线规划
     */
    TYPE_CALCUTE_BY_DIDI,
    /**
     * 原生虚线
     */
    TYPE_NATIVE_DOTTED_STRAIGHT_LINE,
    /**
     *不需要画线
     */
    TYPE_NULL,
}
