/*
 * Holds one camera request for the map: a center, a zoom level, points that must stay visible and
 * a per-side padding delta in pixels. Callers fill it through setters and hand it to
 * MapCameraController, which reads it back through the getters; all fields may stay null or zero.
 */
package com.didi.onecar.component.lockscreen.camera;

import com.didi.common.map.model.LatLng;

import java.util.List;

public class CameraOptions {
    public static final class Padding2 {

        public int top;
        public int left;
        public int bottom;
        public int right;

        public Padding2() {
        }

        /**
         * A null source leaves all four sides at zero, so callers can copy a padding that was
         * never set without a null check.
         */
        public Padding2(Padding2 padding) {
            if (padding == null) {
                return;
            }
            this.top = padding.top;
            this.bottom = padding.bottom;
            this.left = padding.left;
            this.right = padding.right;
        }

        @Override
        public String toString() {
            return "top=" + top + "," + "bottom=" + bottom + "," + "left=" + left + "," + "right=" + right;
        }
    }



    /** 在默认padding基础上的增量 **/
    private Padding2 padding;

    /** 地图中心点 **/
    private LatLng center;
    /** extral预留的地图位置 **/
    private List<LatLng> includes;
    /**
     * Defaults to 0 when never set; MapCameraController treats any value of 0 or less as no zoom
     * requested.
     */
    private float zoomLevel;


    public Padding2 getPadding() {
        return padding;
    }

    public void setPadding(Padding2 padding) {
        this.padding = padding;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public void setIncludes(List<LatLng> includes) {
        this.includes = includes;
    }

    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public LatLng getCenter() {
        return center;
    }

    public List<LatLng> getIncludes() {
        return includes;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    @Override
    public String toString() {
        return "[" +
                "centerLatLng=" + center +
                "; zoomLevel=" + zoomLevel +
                "; includes=" + includes +
                "; deltaPadding=" + padding +
                "]";
    }
}
