/*
 * Handles a tap on a recommended pick-up marker. It sets the static dragged flag on
 * DepartureController, moves the camera to the marker's POI coordinates, and then starts the
 * adsorb animation of the controller's main departure pin onto the tapped marker, passing 500L.
 */
package com.didi.sdk.map.mappoiselect.recommend;

import com.didi.common.map.Map;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mappoiselect.DepartureController;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.map.mappoiselect.util.PinActionUtil;

public class DefaultRDMarkClickListener implements RecommendDepartureMarker.OnRDMarkClickListener {

    private Map map;
    private final DepartureController departureController;

    public DefaultRDMarkClickListener(Map map, DepartureController departureController) {
        this.map = map;
        this.departureController = departureController;
    }


    @Override
    public void onClick(final RecommendDepartureMarker recommendDepartureMarker) {
        DepartureController.setHasDragged(true);
        // The tapped marker's address and its base_info must be non-null.
        LatLng latLng = new LatLng(recommendDepartureMarker.getAddress().base_info.lat, recommendDepartureMarker.getAddress().base_info.lng);
        PinActionUtil.animateCamera(map, latLng);
        PinActionUtil.startAdsorbRecommendAnimation(
                map,
                departureController.getHpDepartureMarker(),
                recommendDepartureMarker,
                500L);
    }

}
