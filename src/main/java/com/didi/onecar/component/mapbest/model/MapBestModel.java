package com.didi.onecar.component.mapbest.model;

import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didi.onecar.component.lockscreen.camera.CameraOptions;

import java.util.LinkedList;
import java.util.List;

/**
 * Mutable camera state passed between presenter and view. Fields are public and written directly,
 * with no copying.
 */
public class MapBestModel {
    public final List<LatLng> includedPoints;
    public final List<String> elementGroupIds;

    public CameraOptions.Padding2 padding;
    public boolean needsRefresh = false;

    public float minZoom;
    public LatLng bestCenter;
    public LatLng lastCenter;
    public LatLng zoomCenter;

    public boolean isLocked;
    public boolean useZoomCenter;
    public int paddingLeft;
    public int paddingRight;

    public boolean skipCameraPadding;

    /**
     * Keeps the fitted points inside the smallest visible area on a small screen.
     */
    public boolean adjustHeight;

    /**
     * Set once the camera has finished its move to the best view.
     */
    public boolean bestViewFinished;

    /**
     * Set while the car's own icon stays as it is when the map is reset.
     */
    public boolean not_need_reset_default_car_icon;

    public MapBestModel() {
        // Both lists start empty, never null, so the view can call isEmpty() on them directly.
        includedPoints = new LinkedList<>();
        elementGroupIds = new LinkedList<>();
        // never runs; only refers to the Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
