/*
 * Manages the map markers for the user's location: an arrow that turns with the heading and an
 * avatar at a separate z-index, plus an optional accuracy circle. The MarkerOptions objects hold
 * the intended state. updatePosition and updateRotation write into them, and the sync methods copy
 * that state onto the live markers. Markers are added lazily on the first non-null position, and
 * removeMarkers clears them, after which the next position adds them again. Visibility, listeners,
 * adapters and bubbles reach the markers only when both exist, so calls made earlier are not
 * remembered.
 */
package com.didi.map.flow.component.mylocation;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.hotpatch.Hack;
import com.didi.map.flow.R;
import com.didi.map.flow.utils.ZIndexUtil;

import java.util.ArrayList;
import java.util.List;

class MyLocationMarker2 {
    private static final String TAG = "MyLocationMarker";
    private static final String ARROW_TAG = "map_location_arrow_tag";
    private static final String AVATOR_TAG = "map_location_avator_tag";

    private Context context;
    /**
     * The options double as the stored position, rotation, anchor and alpha that the sync methods
     * copy onto the live markers.
     */
    private MarkerOptions arrowOptions;
    private MarkerOptions avatorOptions;
    private Marker arrowMarker;
    private Marker avatorMarker;
    private LocationAccuracyView accuracyView;
    private Map map;

    public MyLocationMarker2(LocationParam locationParam) {
        context = locationParam.context;
        map = locationParam.map;

        // Initialize the arrow marker.
        arrowOptions = new MarkerOptions();
        // Icons are decoded once per instance and kept in the options, so markers added again
        // after removeMarkers reuse them.
        arrowOptions.icon(BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(context.getResources(), R.drawable.mfv_location_arrow)));
        // Anchor 0.5, 0.5 centers each icon on the location point.
        arrowOptions.anchor(0.5f, 0.5f);
        arrowOptions.title("location");
        arrowOptions.zIndex(ZIndexUtil.getZIndex(1));

        // Initialize the avatar marker.
        avatorOptions = new MarkerOptions();
        avatorOptions.icon(BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(context.getResources(), R.drawable.mfv_location_avator)));
        avatorOptions.anchor(0.5f, 0.5f);
        avatorOptions.title("location");
        avatorOptions.zIndex(ZIndexUtil.getZIndex(2));
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Hide the markers.
     */
    public void hideMarkers() {
        setVisible(false);
    }

    /**
     * Remove the markers.
     */
    public void removeMarkers() {
        if (arrowMarker != null) {
            // The fields are set to null so the next updatePosition adds fresh markers.
            map.remove(arrowMarker);
            arrowMarker = null;
        }

        if (avatorMarker != null) {
            map.remove(avatorMarker);
            avatorMarker = null;
        }

        if (accuracyView != null) {
            accuracyView.hide();
            accuracyView = null;
        }
    }

    /**
     * Notify the location accuracy radius changed.
     *
     * @param data      the new marker location.
     * @param accuracy  the new location accuracy radius.
     */
    public void updateAccuracy(LatLng data, float accuracy) {
        if (accuracyView != null) {
            accuracyView.updateAccuracy(data, accuracy);
        }
    }

    /**
     * Notify the marker location changed.
     *
     * @param data the new location to which the marker will move.
     */
    public void updatePosition(LatLng data) {
        if (data != null) {
            // Update markers' position.
            arrowOptions.position(data);
            avatorOptions.position(data);
            if (arrowMarker == null) {
                addArrowMarker();
            }

            if (avatorMarker == null) {
                addAvatorMarker();
            }

            if (accuracyView == null) {
            }

            // Sync markers' position.
            syncMarkers();
        }
    }

    private void addArrowMarker() {
        if (arrowOptions != null && arrowMarker == null) {
            arrowMarker = map.addMarker(ARROW_TAG, arrowOptions);
            // New markers are always shown, whatever visibility was requested before they existed.
            arrowMarker.setVisible(true);
        }
    }

    private void addAvatorMarker() {
        if (avatorOptions != null && avatorMarker == null) {
            avatorMarker = map.addMarker(AVATOR_TAG, avatorOptions);
            avatorMarker.setVisible(true);
        }
    }

    /**
     * Update the arrow marker rotation.
     *
     * @param value the new arrow marker rotation.
     */
    public void updateRotation(float value) {
        // Headings that arrive before the first position are dropped, not stored. Once stored, the
        // rotation stays in the options, and every later syncMarkers applies it again.
        if (arrowOptions != null && arrowOptions.getPosition() != null && arrowMarker != null) {
            arrowOptions.rotation(value);
            syncArrowMarker();
        }
    }

    /**
     * Retrieve all associated markers.
     *
     * @return the associated markers.
     */
    public List<IMapElement> getMarkers() {
        // Builds a new list on each call, holding zero, one or two markers; it is never null.
        List<IMapElement> markers = new ArrayList<IMapElement>(2);
        if (arrowMarker != null) {
            markers.add(arrowMarker);
        }

        if (avatorMarker != null) {
            markers.add(avatorMarker);
        }
        return markers;
    }

    private void syncMarkers() {
        syncArrowMarker();
        syncAvatorMarker();
    }

    private void syncArrowMarker() {
        if (arrowMarker != null && arrowOptions != null) {
            arrowMarker.setPosition(arrowOptions.getPosition());
            arrowMarker.setRotation(arrowOptions.getRotation());
            arrowMarker.setAnchor(arrowOptions.getAnchorU(), arrowOptions.getAnchorV());
            arrowMarker.setAlpha(arrowOptions.getAlpha());
            arrowMarker.setDodgeInfoWindowEnabled(arrowOptions.getInfoWindowOptions().isDodgeEnabled());
        }
    }

    private void syncAvatorMarker() {
        // The avatar copies no rotation, so only the arrow turns with the heading.
        if (avatorMarker != null) {
            avatorMarker.setPosition(avatorOptions.getPosition());
            avatorMarker.setAnchor(avatorOptions.getAnchorU(), avatorOptions.getAnchorV());
            avatorMarker.setAlpha(avatorOptions.getAlpha());
        }
    }

    /**
     * Show a bubble around the marker.
     *
     * @param views the bubble views.
     */
    public void showBubble(View... views) {
        // The adapter is installed only if both markers exist; before the first position this
        // shows nothing, and the views are not kept here.
        BubbleInfoWindowAdapter adapter = new BubbleInfoWindowAdapter(views);
        setInfoWindowAdapter(adapter);
        if (arrowMarker != null && avatorMarker != null) {
            arrowMarker.showInfoWindow();
            avatorMarker.showInfoWindow();
        }
    }

    /**
     * Hide the bubble.
     */
    public void hideBubble() {
        if (arrowMarker != null && avatorMarker != null) {
            arrowMarker.hideInfoWindow();
            avatorMarker.hideInfoWindow();
        }
    }

    /**
     * Check markers are visible or not.
     *
     * @return true if the markers are visible.
     */
    public boolean areMarkersVisible() {
        if (arrowMarker != null && avatorMarker != null) {
            // Both markers must exist and be visible; if either is missing, the result is false.
            return arrowMarker.isVisible() && avatorMarker.isVisible();
        }
        return false;
    }

    /**
     * Set markers visibility.
     *
     * @param visible the markers' visibility.
     */
    public void setVisible(boolean visible) {
        // The markers and the accuracy view are toggled independently, each only when it is
        // present.
        if (arrowMarker != null && avatorMarker != null) {
            arrowMarker.setVisible(visible);
            avatorMarker.setVisible(visible);
        }

        if (accuracyView != null) {
            accuracyView.setVisible(visible);
        }
    }

    public void setOnMarkerClickListener(Map.OnMarkerClickListener listener) {
        if (arrowMarker != null && avatorMarker != null) {
            arrowMarker.setOnMarkerClickListener(listener);
            avatorMarker.setOnMarkerClickListener(listener);
        }
    }

    /**
     * Set the info window adapter of both markers.
     *
     * @param adapter the info window adapter.
     */
    public void setInfoWindowAdapter(Map.InfoWindowAdapter adapter) {
        if (arrowMarker != null && avatorMarker != null) {
            arrowMarker.setInfoWindowAdapter(adapter);
            avatorMarker.setInfoWindowAdapter(adapter);
        }
    }

    public void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener listener) {
        if (arrowMarker != null && avatorMarker != null) {
            arrowMarker.setOnInfoWindowClickListener(listener);
            avatorMarker.setOnInfoWindowClickListener(listener);
        }
    }

    /** The adapter of bubble window */
    private class BubbleInfoWindowAdapter implements Map.InfoWindowAdapter {
        private View[] views;

        public BubbleInfoWindowAdapter(View... views) {
            this.views = views;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public View getInfoContents(Marker marker, Position position) {
            return null;
        }

        @Override
        public View[] getInfoWindow(Marker marker, Position position) {
            View[] views = new View[2];
            // Prefers the second view: (a, b) gives {b, null}, (a) gives {a, null}, and no views
            // or null give {null, null}.
            views[0] = this.views != null ? this.views.length >= 2 ? this.views[1] : this.views.length >= 1 ? this.views[0] : null : null;
            views[1] = null;
            return views;
        }
    }
}
