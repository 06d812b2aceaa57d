/*
 * Immutable snapshot of the camera, as returned by IMapDelegate.getCameraPosition.
 */
package com.didi.common.map.model;

/**
 * 地图镜头位置：中心点、缩放级别、倾斜角与旋转角
 */
public final class CameraPosition {

    public final LatLng target;

    public final float zoom;

    public final float tilt;

    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public String toString() {
        // For example, target=<LatLng text>,zoom=15.0,tilt=0.0,bearing=0.0.
        return "target=" + target + ",zoom=" + zoom + ",tilt=" + tilt + ",bearing=" + bearing;
    }
}
