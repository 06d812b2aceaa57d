/*
 * Stand-in for Google Maps' OnMapReadyCallback (Play services maps SDK): told the map once
 * MapView.getMapAsync has one.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
