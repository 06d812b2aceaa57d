/*
 * Base of every element's options, holding the z-order, visibility and clickability that getters
 * such as Circle.isVisible read back.
 */
package com.didi.common.map.internal;

/**
 * 地图元素选项的基类：层级、可见性、可点击
 */
public abstract class IMapElementOptions {

    /**
     * Defaults are layer 0, visible and clickable, applying when a caller never sets them.
     */
    private int zIndex = 0;
    private boolean visible = true;
    private boolean clickable = true;

    /**
     * Returns this typed as the base class, so a subclass setter chained after it needs a cast.
     */
    public IMapElementOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public int getZIndex() {
        return zIndex;
    }

    public IMapElementOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public IMapElementOptions clickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public boolean isClickable() {
        return clickable;
    }
}
