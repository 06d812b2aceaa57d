/*
 * Builder for a polygon's outline and look: vertices, fill and stroke colours and an integer
 * stroke width, with each setter returning this for chaining. addAll only appends and no method
 * here removes points, so building the outline in two calls joins both lists in order.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElementOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 多边形的选项，设置方法都返回自身以便链式调用
 */
public final class PolygonOptions extends IMapElementOptions {

    private final List<LatLng> points = new ArrayList<LatLng>();
    private int fillColor = 0;
    private int strokeColor = 0xff000000;
    private int strokeWidth = 1;

    public PolygonOptions() {
    }

    public PolygonOptions addAll(List<LatLng> points) {
        if (points != null) {
            for (LatLng point : points) {
                // Null vertices are skipped instead of stored.
                if (point != null) {
                    this.points.add(point);
                }
            }
        }
        return this;
    }

    /**
     * Returns the live list, which Polygon copies before handing it out.
     */
    public List<LatLng> getPoints() {
        return points;
    }

    public PolygonOptions fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public int getFillColor() {
        return fillColor;
    }

    public PolygonOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public PolygonOptions strokeWidth(int width) {
        this.strokeWidth = width;
        return this;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public PolygonOptions zIndex(int zIndex) {
        super.zIndex(zIndex);
        return this;
    }
}
