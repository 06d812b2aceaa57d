/*
 * Keeps the starting X and Y scale factors, fixed at construction, under the SCALE type.
 */
package com.didi.common.map.model.animation;

/**
 * 缩放动画
 */
public class ScaleAnimation extends Animation {

    private final float fromX;
    private final float fromY;

    public ScaleAnimation(float fromX, float fromY) {
        super(AnimationType.SCALE);
        this.fromX = fromX;
        this.fromY = fromY;
    }

    public float getFromX() {
        return fromX;
    }

    public float getFromY() {
        return fromY;
    }
}
