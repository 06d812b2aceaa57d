/*
 * Plain public-field record of a pick-up point's coordinates and selection flags.
 */
package com.didi.sdk.map.mappoiselect.model;

public class DeparturePrickModel {

    public int type;
    //打车来源分类
    public int method;
    //是否是首次选点
    public int if_first;
    //上车点的纬度
    public double lat;
    //上车点的经度
    public double lng;
}
