/*
 * Vendor-neutral read interface over one computed route. Each vendor's route result implements it,
 * and NaviRoute forwards its getters here.
 */
package com.didi.common.navigation.data;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LineOptions;

import java.util.List;

/**
 * 一条路线的数据来源，由各厂商的路线结果实现，NaviRoute 通过它取值
 */
public interface INaviRouteDelegate {

    List<LatLng> getRoutePoints();

    List<String> getRoadNames();

    /** 路线长度（米）的字符串 */
    String getDistanceInfo();

    /** 预计用时 */
    int getTime();

    List<WayPoint> getWayPoints();

    int getSegmentSize();

    /**
     * The index is not checked before it arrives here, since NaviRoute passes it through
     * unchanged.
     */
    int getSegmentDistance(int index);

    boolean hasFeeSegment();

    LatLng getRouteStartPoint();

    LatLng getRouteDestPoint();

    boolean isRouteTypePersonal();

    String getRouteRecommendMsg();

    String getRouteId();

    LineOptions.MultiColorLineInfo[] getLineColorInfos();
}
