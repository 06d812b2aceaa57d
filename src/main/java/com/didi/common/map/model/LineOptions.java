/*
 * Builder for polyline settings used by Line and the provider delegates: points, colour, width,
 * solid or dotted type, line-end style, dotted texture and spacing, and a direction-arrow flag.
 * Setters return this for chaining; zIndex and visible override the parent only to keep that
 * return type. The points list is created once and kept. The public add methods append to it, and
 * the package-private setPoints replaces its contents, which is how Line keeps it in step after a
 * delegate update.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElementOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线的选项，设置方法都返回自身以便链式调用
 */
public final class LineOptions extends IMapElementOptions {

    /** 线型：实线 */
    public static final int TYPE_SOLID = 0;
    /** 线型：虚线 */
    public static final int TYPE_DOTTED = 2;

    /** 多色线的一段（导航路线的路况分段），由各路线代理给出 */
    public static final class MultiColorLineInfo {
    }

    /**
     * Final and never reassigned, so getPoints hands out this same list and outside changes to it
     * change these options.
     */
    private final List<LatLng> points = new ArrayList<LatLng>();
    private int color = 0xff000000;
    private double width = 10;
    private int type = TYPE_SOLID;
    private int lineEndType = 0;
    private int dottedResType = 0;
    private float spacing = 0;
    private boolean directionArrow = false;

    public LineOptions() {
    }

    public LineOptions add(LatLng point) {
        // Null points are dropped instead of stored.
        if (point != null) {
            points.add(point);
        }
        return this;
    }

    public LineOptions add(List<LatLng> points) {
        if (points != null) {
            for (LatLng point : points) {
                // Goes through the single-point add so nulls inside the list are skipped as well.
                add(point);
            }
        }
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    /**
     * Clears first so the result holds the given points minus any nulls; a null argument leaves
     * the list empty.
     */
    void setPoints(List<LatLng> points) {
        this.points.clear();
        add(points);
    }

    public LineOptions color(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return color;
    }

    /** 线宽（像素） */
    public LineOptions width(double width) {
        this.width = width;
        return this;
    }

    public double getWidth() {
        return width;
    }

    /** 线型，见 TYPE_SOLID、TYPE_DOTTED */
    public LineOptions type(int type) {
        this.type = type;
        return this;
    }

    public int getType() {
        return type;
    }

    /** 线端样式：0 平头，1 圆头 */
    public LineOptions lineEndType(int lineEndType) {
        this.lineEndType = lineEndType;
        return this;
    }

    public int getLineEndType() {
        return lineEndType;
    }

    /** 虚线的纹理样式 */
    public LineOptions dottedResType(int dottedResType) {
        this.dottedResType = dottedResType;
        return this;
    }

    /** 虚线的间隔（像素） */
    public LineOptions spacing(float spacing) {
        this.spacing = spacing;
        return this;
    }

    public float getSpacing() {
        return spacing;
    }

    /** 是否在线上画方向箭头 */
    public LineOptions directionArrow(boolean directionArrow) {
        this.directionArrow = directionArrow;
        return this;
    }

    @Override
    public LineOptions zIndex(int zIndex) {
        super.zIndex(zIndex);
        return this;
    }

    @Override
    public LineOptions visible(boolean visible) {
        super.visible(visible);
        return this;
    }
}
