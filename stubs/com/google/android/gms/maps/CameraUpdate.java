/*
 * Stand-in for Google Maps' CameraUpdate (Play services maps SDK): a camera move made by
 * CameraUpdateFactory, worked out against the map's camera and view size when it is applied.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Move {
        CameraPosition apply(GoogleMap map);
    }

    final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }
}
