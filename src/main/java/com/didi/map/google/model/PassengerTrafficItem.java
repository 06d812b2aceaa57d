package com.didi.map.google.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * 乘客端路线上一段的路况
 */
public class PassengerTrafficItem {
    /** 路况：0 未知 1 畅通 2 缓行 3 拥堵 */
    public int status;
    public int startIndex;
    public int endIndex;
    public LatLng startPoint;
    public LatLng endPoint;
}
