package com.didi.sdk.map.mappoiselect.hpdeparturemarker;

import com.didi.common.map.Map;
import com.didi.sdk.map.mapbusiness.departure.widget.DepartureMarkerWrapperView;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.widget.DepartureMarkerView;

/**
 * The departure pin of the map flow: a view the map keeps at its center (the pin's foot on the
 * center), with the bubble layout above it.
 */
public class HpDepartureMarker {

    private final Map map;
    private final DepartureMarkerWrapperView markerView;

    private HpDepartureMarker(Map map, DepartureMarkerWrapperView markerView) {
        this.map = map;
        this.markerView = markerView;
    }

    /**
     * Puts a pin at the map's center; null without a context or map.
     */
    public static HpDepartureMarker addMarker(IDepartureParamModel paramModel) {
        if (paramModel == null || paramModel.getContext() == null || paramModel.getMap() == null) {
            return null;
        }
        DepartureMarkerWrapperView view = new DepartureMarkerWrapperView(paramModel.getContext());
        paramModel.getMap().setTopViewToCenter(view, 0.5f, 1f);
        return new HpDepartureMarker(paramModel.getMap(), view);
    }

    public void remove() {
        map.removeTopView();
    }

    public DepartureMarkerWrapperView getMarker() {
        return markerView;
    }

    public void startJumpAnimation(DepartureMarkerView.AnimationFinishListener listener) {
        markerView.startJump(listener);
    }

    public void startLoadingAnimation() {
        markerView.startLoading();
    }

    public void setNormal() {
        markerView.setNormal();
    }
}
