/*
 * Keeps the trip's start and end markers in step with a StartEndMarkerModel through the component
 * lifecycle. create stores the model and sets the status to hidden, show adds the markers once,
 * update rebuilds them only while shown, and hide and destroy remove them. Each end that has a
 * point becomes an icon marker from addIcon plus an AddressNameMarkerWrapper label, and either end
 * may be missing. Info windows are built on demand from an existing marker and closed whenever
 * that marker is removed. The map is read from the MapView on every call, so a missing map skips
 * adding, while removal still clears the stored references.
 */
package com.didi.map.flow.component.address;

import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.map.flow.component.IComponent;
import com.didi.map.flow.model.StartEndMarkerModel;
import com.didi.map.flow.utils.ZIndexUtil;
import com.didi.map.flow.widget.AddressNameMarkerWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The start and end of a trip on the order-confirm map: each an icon marker with its address
 * name beside it, and an info window (a view of the caller's) above it on demand.
 */
public class StartEndMarker implements IComponent<StartEndMarkerModel> {

    /**
     * Passed through ZIndexUtil.getZIndex, so both icons take this level in the shared layer
     * order.
     */
    private static final int ICON_Z_LEVEL = 10;

    private final MapView mapView;
    private StartEndMarkerModel model;
    /**
     * Stays STATUS_NONE until create, which sets STATUS_HIDE even when it returns false for a null
     * model.
     */
    private int status = STATUS_NONE;

    private Marker startMarker;
    private Marker endMarker;
    private AddressNameMarkerWrapper startName;
    private AddressNameMarkerWrapper endName;
    private Marker.InfoWindow startInfoWindow;
    private Marker.InfoWindow endInfoWindow;

    public StartEndMarker(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public String getID() {
        return START_END_MARKER_ID;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public boolean create(StartEndMarkerModel model) {
        this.model = model;
        status = STATUS_HIDE;
        return model != null;
    }

    /**
     * Takes the new model; markers already shown move to it.
     */
    @Override
    public void update(StartEndMarkerModel model) {
        this.model = model;
        // While hidden, the new model is only stored, and the next show builds the markers from
        // it.
        if (status == STATUS_SHOW) {
            // Removing first keeps the old markers and their info windows from staying on the map
            // beside the new ones.
            removeMarkers();
            addMarkers();
        }
    }

    @Override
    public void show() {
        // Without this guard, a second show would add a second set of markers that removeMarkers
        // could no longer reach.
        if (status != STATUS_SHOW) {
            addMarkers();
        }
        status = STATUS_SHOW;
    }

    @Override
    public void hide() {
        removeMarkers();
        status = STATUS_HIDE;
    }

    @Override
    public void destroy() {
        removeMarkers();
        // With the model gone, a later show adds nothing and updateStartMarker returns early.
        model = null;
        status = STATUS_NONE;
    }

    /**
     * Moves the start (a chosen pick-up station) to a new point with its name and icon.
     */
    public void updateStartMarker(LatLng position, String name, int iconResourceId) {
        if (model == null) {
            return;
        }
        // Writes into the model object given to create or update, so the new start is kept for
        // later rebuilds.
        model.start = position;
        model.startAddressName = name;
        model.startIconResourceId = iconResourceId;
        // Only the start is rebuilt, and removeStart also closes the start's info window, while
        // the end stays as it is.
        if (status == STATUS_SHOW) {
            Map map = mapView.getMap();
            removeStart(map);
            addStart(map);
        }
    }

    public boolean showStartMarkerInfoWindow(View infoWindow) {
        // Fails while the start has no marker (hidden, no map, or no start point) or when no view
        // is given.
        if (startMarker == null || infoWindow == null) {
            return false;
        }
        startInfoWindow = startMarker.buildInfoWindow(mapView.getMap(), mapView.getContext());
        startInfoWindow.showInfoWindow(infoWindow);
        return true;
    }

    public void hideStartMarkerInfoWindow() {
        if (startInfoWindow != null) {
            startInfoWindow.hideInfoWindow();
            // Destroying the window and dropping the reference makes a second call do nothing.
            startInfoWindow.destroy();
            startInfoWindow = null;
        }
    }

    public boolean showEndMarkerInfoWindow(View infoWindow) {
        if (endMarker == null || infoWindow == null) {
            return false;
        }
        endInfoWindow = endMarker.buildInfoWindow(mapView.getMap(), mapView.getContext());
        endInfoWindow.showInfoWindow(infoWindow);
        return true;
    }

    public void hideEndMarkerInfoWindow() {
        if (endInfoWindow != null) {
            endInfoWindow.hideInfoWindow();
            endInfoWindow.destroy();
            endInfoWindow = null;
        }
    }

    /**
     * The start's marker and name on the map (for a best view), empty while hidden.
     */
    public List<IMapElement> getStartMapElements() {
        // Builds a fresh list on each call, with the marker first and then the label's elements.
        List<IMapElement> elements = new ArrayList<>();
        if (startMarker != null) {
            elements.add(startMarker);
        }
        if (startName != null) {
            elements.addAll(startName.getMapElements());
        }
        return elements;
    }

    public List<IMapElement> getEndMapElements() {
        List<IMapElement> elements = new ArrayList<>();
        if (endMarker != null) {
            elements.add(endMarker);
        }
        if (endName != null) {
            elements.addAll(endName.getMapElements());
        }
        return elements;
    }

    private void addMarkers() {
        Map map = mapView.getMap();
        // Returns without adding anything, but show still sets the status to shown, so the markers
        // appear only after a later update.
        if (map == null || model == null) {
            return;
        }
        addStart(map);
        if (model.end != null) {
            endMarker = addIcon(map, model.end, model.endIconResourceId);
            endName = new AddressNameMarkerWrapper(mapView.getContext(), model.end, model.endAddressName);
            endName.addToMap(map);
        }
    }

    private void addStart(Map map) {
        if (map == null || model == null || model.start == null) {
            return;
        }
        startMarker = addIcon(map, model.start, model.startIconResourceId);
        startName = new AddressNameMarkerWrapper(mapView.getContext(), model.start, model.startAddressName);
        startName.addToMap(map);
    }

    private Marker addIcon(Map map, LatLng position, int iconResourceId) {
        // Anchor (0.5, 1.0) puts the middle of the icon's bottom edge on the point, and the icon
        // cannot be dragged.
        MarkerOptions options = new MarkerOptions().position(position).anchor(0.5f, 1.0f)
                .draggable(false).zIndex(ZIndexUtil.getZIndex(ICON_Z_LEVEL));
        // A resource id of 0 sets no icon on the options.
        if (iconResourceId != 0) {
            options.icon(BitmapDescriptorFactory.fromResource(mapView.getContext(), iconResourceId));
        }
        return map.addMarker(options);
    }

    private void removeMarkers() {
        Map map = mapView.getMap();
        // Info windows are closed before their markers are removed, so none is left without its
        // marker.
        hideStartMarkerInfoWindow();
        hideEndMarkerInfoWindow();
        removeStart(map);
        if (map != null) {
            if (endMarker != null) {
                map.remove(endMarker);
            }
            if (endName != null) {
                endName.removeFromMap(map);
            }
        }
        // References are cleared even when the map was missing, so the next add starts from
        // nothing.
        endMarker = null;
        endName = null;
    }

    private void removeStart(Map map) {
        hideStartMarkerInfoWindow();
        if (map != null) {
            if (startMarker != null) {
                map.remove(startMarker);
            }
            if (startName != null) {
                startName.removeFromMap(map);
            }
        }
        startMarker = null;
        startName = null;
    }
}
