/*
 * Wraps a vendor map view. The host forwards each Android lifecycle call here, and the usable
 * IMapDelegate arrives later through getMapAsync.
 */
package com.didi.common.map.internal;

import android.os.Bundle;
import android.view.View;

/**
 * 厂商地图控件的代理：提供厂商的 View、转发生命周期，并在厂商地图就绪后给出 IMapDelegate
 */
public interface IMapViewDelegate {

    /** 厂商地图就绪的回调 */
    interface OnMapDelegateReadyCallback {
        void onMapDelegateReady(IMapDelegate mapDelegate);
    }

    View getView();

    /**
     * The delegate is handed to callback once the vendor map is ready, not returned.
     */
    void getMapAsync(OnMapDelegateReadyCallback callback);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onLowMemory();

    void onSaveInstanceState(Bundle outState);
}
