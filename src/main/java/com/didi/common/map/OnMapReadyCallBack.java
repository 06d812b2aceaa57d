/*
 * Callback that receives the shared Map once the vendor map is ready.
 */
package com.didi.common.map;

/**
 * 地图就绪的回调，见 MapView.getMapAsync
 */
public interface OnMapReadyCallBack {

    void onMapReady(Map map);
}
