/*
 * Declares a callback that receives a bearing, a position and an inbound flag.
 */
package com.didi.map.google;

import com.google.android.gms.maps.model.LatLng;

/**
 * 用于吸路线回调接口
 */
public interface AttachRouteCallback {
    public void onUpdateAttachPoint(float bearing, LatLng latlng, boolean inbound);
}
