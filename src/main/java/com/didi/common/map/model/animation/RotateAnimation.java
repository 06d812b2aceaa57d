/*
 * Carries the start and end angles of a rotation, both fixed at construction. The type is always
 * ROTATE, so an adapter can cast by getType.
 */
package com.didi.common.map.model.animation;

/**
 * 旋转动画（角度）
 */
public class RotateAnimation extends Animation {

    private final float fromDegree;
    private final float toDegree;

    public RotateAnimation(float fromDegree, float toDegree) {
        super(AnimationType.ROTATE);
        this.fromDegree = fromDegree;
        this.toDegree = toDegree;
    }

    public float getFromDegree() {
        return fromDegree;
    }

    public float getToDegree() {
        return toDegree;
    }
}
