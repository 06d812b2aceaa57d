/*
 * Holds every marker setting that Marker mirrors after each provider call: position, icon, title
 * and snippet, anchor, rotation, alpha, drag and flat flags, icon size, and info-window settings.
 * Setters store the value and return this. The zIndex, visible and clickable overrides pass to the
 * parent only to keep the MarkerOptions return type. Info-window values live in a nested
 * InfoWindowOptions made once per instance, which both dodgeAnnotation and Marker write through.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElementOptions;

/**
 * Marker 的选项，设置方法都返回自身以便链式调用。默认锚点 (0.5, 1)、不透明、可见、不可拖动。
 */
public final class MarkerOptions extends IMapElementOptions {

    /**
     * Null until set, in which case Marker.getBounderPoints has no position to fall back on.
     */
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private String snippet;
    /**
     * These defaults put the icon's bottom centre on the position: u 0.5 is half the width and v
     * 1.0 is the bottom edge.
     */
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private float rotation = 0f;
    /**
     * 1.0 is fully opaque.
     */
    private float alpha = 1.0f;
    private boolean draggable = false;
    private boolean flat = false;
    private float size = 0f;
    /**
     * Final and created along with the options, so getInfoWindowOptions never returns null and
     * changes made through it stay in this instance.
     */
    private final InfoWindowOptions infoWindowOptions = new InfoWindowOptions();

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * 锚点，(0, 0) 为图片左上角，(1, 1) 为右下角
     */
    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public float getRotation() {
        return rotation;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public float getAlpha() {
        return alpha;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public boolean isFlat() {
        return flat;
    }

    /**
     * 图标的显示尺寸（dip），0 表示按图片原尺寸
     */
    public MarkerOptions size(float size) {
        this.size = size;
        return this;
    }

    /**
     * 信息窗口是否躲避其他标注
     */
    public MarkerOptions dodgeAnnotation(boolean dodge) {
        // Writes the same flag that Marker.setDodgeInfoWindowEnabled writes.
        infoWindowOptions.dodge(dodge);
        return this;
    }

    /**
     * Returns the live nested object, so changes made through it go straight into these options.
     */
    public InfoWindowOptions getInfoWindowOptions() {
        return infoWindowOptions;
    }

    @Override
    public MarkerOptions zIndex(int zIndex) {
        super.zIndex(zIndex);
        return this;
    }

    @Override
    public MarkerOptions visible(boolean visible) {
        super.visible(visible);
        return this;
    }

    @Override
    public MarkerOptions clickable(boolean clickable) {
        super.clickable(clickable);
        return this;
    }
}
