/*
 * Creates the Google map view for one host and passes the host's lifecycle calls straight to it.
 * getMapAsync waits for the GoogleMap and wraps it, together with the view, in a single
 * MapDelegate that every later ready callback receives. Listeners and tracked markers therefore
 * carry over between callers.
 */
package com.didi.common.map.adapter.googlemapadapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.didi.common.map.internal.IMapViewDelegate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * The Google vendor's map view for the common MapView (loaded by name there): a
 * GoogleMapViewWrapper that gets the lifecycle, and a MapDelegate over its GoogleMap once ready.
 */
public class MapViewDelegate implements IMapViewDelegate {

    private final Context context;
    private final CustomView.GoogleMapViewWrapper mapView;
    /**
     * Null until the first onMapReady, then built once and reused.
     */
    private MapDelegate mapDelegate;

    public MapViewDelegate(Context context) {
        this.context = context;
        this.mapView = new CustomView.GoogleMapViewWrapper(context);
    }

    @Override
    public View getView() {
        return mapView;
    }

    @Override
    public void getMapAsync(final OnMapDelegateReadyCallback callback) {
        // The view's lifecycle calls, starting with onCreate, must be forwarded below for the map
        // to load and for this callback to run.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (mapDelegate == null) {
                    mapDelegate = new MapDelegate(context, googleMap, mapView);
                }
                // A null callback still creates the delegate, so a later call hands out that same
                // delegate.
                if (callback != null) {
                    callback.onMapDelegateReady(mapDelegate);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        mapView.onStart();
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onStop() {
        mapView.onStop();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }
}
