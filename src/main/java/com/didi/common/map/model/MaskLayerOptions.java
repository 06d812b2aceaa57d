/*
 * Holds chainable settings for a mask layer: a color whose default 0 is marked as fully
 * transparent, and an animation duration defaulting to 0. Each setter returns this, so calls can
 * be chained.
 */
package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElementOptions;

public final class MaskLayerOptions extends IMapElementOptions {

    private int color = 0; // 默认为全透明
    private long animationDuration = 0;

    public MaskLayerOptions() {

    }

    public MaskLayerOptions color(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return this.color;
    }

    public MaskLayerOptions animationDuration(long duration) {
        this.animationDuration = duration;
        return this;
    }

    public long getAnimationDuration() {
        return this.animationDuration;
    }
}
