/*
 * Shows a marker for each carpool station model and, optionally, a pulsing pair of circles at each
 * station. Markers go into one list and circle sets into another; clear empties both, removing the
 * markers from the map and hiding the circles. Circles are hidden automatically 12000 ms after
 * they are shown, while markers stay until clear. A marker click calls the supplied listener with
 * the marker, its tag, its model and the live list of all markers held.
 */
package com.didi.map.flow.widget;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.map.flow.R;
import com.didi.sdk.log.util.UiThreadHandler;
import com.didi.travel.psnger.model.response.FlierPoolStationModel;
import com.sdk.poibase.L;

import java.util.ArrayList;
import java.util.List;

public class CarPoolStationMarkerManager {
    /**
     * Prefix of every marker tag; buildTag appends "_" and the station's poiId.
     */
    public static final String TAG_CAR_POOL_STATION_MARKER = "tag_car_pool_station_marker";
    /**
     * Passed by reference to click listeners, so they see markers added or cleared later.
     */
    private List<Marker> markers = new ArrayList<>();
    private List<CarSensingBreathCircles> breathCircles = new ArrayList<>();

    private MapView mapView;
    private Context context;

    public CarPoolStationMarkerManager(Context context, MapView mapView) {
        this.context = context;
        this.mapView = mapView;
    }

    public interface CarpoolStationMarkerClickListener {
        /**
         * Calls made from this class always pass isTimer as false.
         */
        void onClick(Marker marker, String tag, FlierPoolStationModel model, List<Marker> otherMarkers, boolean isTimer);
    }

    public void clear() {
        removeMarkers();
        hideBreathCircles();
    }

    /**
     * models must not be null, and null entries are skipped. Earlier markers are not removed
     * first, so repeated calls keep adding to the map until clear runs.
     */
    public void showPoolStationMarkers(List<FlierPoolStationModel> models, boolean showBreathCircle, CarpoolStationMarkerClickListener listener) {
        if (showBreathCircle) {
            showBreathCircles(models, R.color.mfv_sensing_circle);
        }

        for (int i = 0; i < models.size(); i++) {
            FlierPoolStationModel model = models.get(i);
            addMarker(model, listener);
        }
    }

    public List<IMapElement> getMapElements() {
        List<IMapElement> mapElements = new ArrayList<>();
        if (markers != null && !markers.isEmpty()) {
            mapElements.addAll(markers);
        }
        return mapElements;
    }

    private Marker addMarker(final FlierPoolStationModel stationModel, final CarpoolStationMarkerClickListener listener) {
        if (stationModel == null) {
            return null;
        }
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(context, R.drawable.mfv_car_pool_station_marker);
        MarkerOptions options = new MarkerOptions().position(new LatLng(stationModel.lat, stationModel.lng))
                .icon(icon)
                .anchor(0.5f, 0.5f)
                .draggable(false)
                .zIndex(84);
        final String tag = buildTag(stationModel);
        // Added under its tag, so two stations with the same poiId share a tag.
        Marker marker = mapView.getMap().addMarker(tag, options);
        markers.add(marker);
        // The handler calls listener unconditionally, so listener must be non-null; the handler
        // returns true.
        marker.setOnMarkerClickListener(new Map.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker clickedMarker) {
                listener.onClick(clickedMarker, tag, stationModel, markers, false);
                return true;
            }
        });
        L.d("haibo", "showOnePoolStationMarker %s", tag);
        return marker;
    }

    /**
     * For example, poiId "42" gives "tag_car_pool_station_marker_42".
     */
    private static String buildTag(FlierPoolStationModel model) {
        return TAG_CAR_POOL_STATION_MARKER + "_" + model.poiId;
    }

    private void removeMarkers() {
        if (markers != null && !markers.isEmpty()) {
            for (Marker marker : markers) {
                mapView.getMap().remove(marker);
            }
            // The list is emptied after removal, so getMapElements reports nothing and a later
            // show starts from an empty list.
            markers.clear();
        }
    }

    private void showBreathCircles(List<FlierPoolStationModel> models, int rippleStartColor) {
        showBreathCircles(models, 12000, rippleStartColor);
    }

    /**
     * Any circles already shown are hidden first. The list position i becomes the circle set's
     * index, so each station's circles get distinct tags. The delayed runnable hides whatever
     * circles are held when it fires, which can include circles from a later call made within the
     * delay.
     */
    private void showBreathCircles(List<FlierPoolStationModel> models, long delay, int rippleStartColor) {
        hideBreathCircles();
        // 显示呼吸点
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i) != null) {
                showBreathCircle(models.get(i), rippleStartColor, i);
            }
        }

        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideBreathCircles();
            }
        }, delay);
    }

    /**
     * Hides each set, which removes its circles from the map, then drops them from the list.
     */
    private void hideBreathCircles() {
        if (breathCircles.size() > 0) {
            for (CarSensingBreathCircles circles : breathCircles) {
                circles.hide();
            }
            breathCircles.clear();
        }
    }

    /**
     * updateCircleColor must come before show, because it rebuilds the circle holders that show
     * then attaches circles to.
     */
    private void showBreathCircle(FlierPoolStationModel stationModel, int rippleStartColor, int index) {
        CarSensingBreathCircles carSensingCircles = new CarSensingBreathCircles(context, mapView, index);
        carSensingCircles.updateCircleColor(rippleStartColor);
        carSensingCircles.show(new LatLng(stationModel.lat, stationModel.lng));
        breathCircles.add(carSensingCircles);
    }
}
