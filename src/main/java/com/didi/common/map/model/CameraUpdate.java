/*
 * Holds one CameraUpdateParams. The constructor is package-private, so updates are made in this
 * package by CameraUpdateFactory.
 */
package com.didi.common.map.model;

/**
 * 镜头变化的描述，由 CameraUpdateFactory 生成，交给 Map.moveCamera / animateCamera，
 * 再由厂商适配层换成厂商自己的镜头变化。
 */
public final class CameraUpdate {

    /** 镜头变化的种类 */
    public enum CameraUpdateType {
        /** 只移动中心点 */
        NEW_LATLNG,
        /** 移动中心点并缩放 */
        NEW_LATLNG_ZOOM,
        /** 只缩放 */
        ZOOM_TO,
        /** 显示一个经纬度范围，四边留同样的边距 */
        NEW_LATLNG_BOUNDS,
        /** 显示一个经纬度范围，四边各自留边距 */
        NEW_LATLNG_BOUNDS_RECT
    }

    /** 镜头变化的参数 */
    public static final class CameraUpdateParams {
        /**
         * Which fields below are filled depends on this type; unset ones keep Java defaults of
         * null or 0.
         */
        public CameraUpdateType cameraUpdateType;
        public LatLng latLng;
        public float zoom;
        public LatLngBounds bounds;
        /**
         * padding is set only for NEW_LATLNG_BOUNDS, while the four margins are filled for both
         * bounds types, so a reader can use the margins for either.
         */
        public int padding;
        public int marginLeft;
        public int marginRight;
        public int marginTop;
        public int marginBom;
    }

    private final CameraUpdateParams cameraUpdateParams;

    CameraUpdate(CameraUpdateParams params) {
        this.cameraUpdateParams = params;
    }

    /**
     * Returns the same params object, whose public fields remain writable.
     */
    public CameraUpdateParams getCameraUpdateParams() {
        return cameraUpdateParams;
    }
}
