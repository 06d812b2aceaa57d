/*
 * Holds the settings for a circle drawn on the map: center, radius in metres, fill and stroke
 * colours, stroke width and arc accuracy. Every setter stores its value and returns the same
 * instance, so calls chain. The zIndex and visible overrides hand the value to the parent class
 * and narrow the return type, so a chain stays on CircleOptions.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElementOptions;

/**
 * 圆的选项，设置方法都返回自身以便链式调用
 */
public final class CircleOptions extends IMapElementOptions {

    /**
     * No default, so it stays null until center is called.
     */
    private LatLng center;
    private double radius = 0;
    private int fillColor = 0;
    /**
     * Android colour ints keep alpha in the top byte, so this default is opaque black while the
     * fill default of 0 is fully transparent.
     */
    private int strokeColor = 0xff000000;
    private float strokeWidth = 1;
    private int accuracy = 0;

    public CircleOptions() {
    }

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public LatLng getCenter() {
        return center;
    }

    /** 半径（米） */
    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public double getRadius() {
        return radius;
    }

    public CircleOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public int getFillColor() {
        return fillColor;
    }

    public CircleOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    /** 边线宽（像素） */
    public CircleOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /** 画圆的精度（圆周分段的细密程度），0 为厂商默认 */
    public CircleOptions setAccuracy(int accuracy) {
        this.accuracy = accuracy;
        return this;
    }

    /**
     * Overridden only to return CircleOptions so builder chains stay typed; the value itself is
     * kept by the parent.
     */
    @Override
    public CircleOptions zIndex(int zIndex) {
        super.zIndex(zIndex);
        return this;
    }

    @Override
    public CircleOptions visible(boolean visible) {
        super.visible(visible);
        return this;
    }
}
