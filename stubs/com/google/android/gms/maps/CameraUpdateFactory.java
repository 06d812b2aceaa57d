/*
 * Stand-in for Google Maps' CameraUpdateFactory (Play services maps SDK): makes camera moves;
 * newLatLngBounds picks the largest zoom at which the bounds fit the view less the padding.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map) {
                return CameraPosition.builder(map.getCameraPosition()).target(latLng).build();
            }
        });
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map) {
                return CameraPosition.builder(map.getCameraPosition()).target(latLng).zoom(zoom)
                        .build();
            }
        });
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map) {
                // Before layout, the map reports the display size here, so the bounds are fitted
                // to that. The real two-argument newLatLngBounds instead throws
                // IllegalStateException if it is applied before the map has been laid out.
                int[] mapPadding = map.getPadding();
                return fit(map, bounds, map.getViewWidth() - mapPadding[0] - mapPadding[2],
                        map.getViewHeight() - mapPadding[1] - mapPadding[3], padding);
            }
        });
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int width,
            final int height, final int padding) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map) {
                return fit(map, bounds, width, height, padding);
            }
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Move() {
            @Override
            public CameraPosition apply(GoogleMap map) {
                return CameraPosition.builder(map.getCameraPosition()).zoom(zoom).build();
            }
        });
    }

    static CameraPosition fit(GoogleMap map, LatLngBounds bounds, int width, int height,
            int padding) {
        double west = Projection.worldX(bounds.southwest.longitude);
        double spanX = (((bounds.northeast.longitude - bounds.southwest.longitude) % 360) + 360)
                % 360 / 360;
        double north = Projection.worldY(bounds.northeast.latitude);
        double south = Projection.worldY(bounds.southwest.latitude);
        LatLng center = new LatLng(Projection.latitudeOf((north + south) / 2),
                (west + spanX / 2 - 0.5) * 360);
        double base = Projection.worldSize(map.getDensity(), 0);
        double availableX = Math.max(1, width - 2 * padding);
        double availableY = Math.max(1, height - 2 * padding);
        double zoom = map.getMaxZoomLevel();
        if (spanX > 0) {
            zoom = Math.min(zoom, log2(availableX / (spanX * base)));
        }
        if (south - north > 0) {
            zoom = Math.min(zoom, log2(availableY / ((south - north) * base)));
        }
        zoom = Math.max(map.getMinZoomLevel(), zoom);
        return new CameraPosition(center, (float) zoom, 0, 0);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
