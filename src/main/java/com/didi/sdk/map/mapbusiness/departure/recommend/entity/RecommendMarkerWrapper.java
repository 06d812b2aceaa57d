package com.didi.sdk.map.mapbusiness.departure.recommend.entity;

/**
 * A label box being laid out: the box, the next box in its chain of collisions (mHitTarget), and
 * whether its side is settled (mIsFixed).
 */
public class RecommendMarkerWrapper {

    private final Square target;
    public RecommendMarkerWrapper mHitTarget;
    public boolean mIsFixed;

    public RecommendMarkerWrapper(Square target) {
        this.target = target;
    }

    public Square getTarget() {
        return target;
    }

    /**
     * True when the two boxes overlap or come closer than padding pixels.
     */
    public boolean isCollision(RecommendMarkerWrapper other, double padding) {
        if (other == null || other.target == null || target == null) {
            return false;
        }
        Square a = target;
        Square b = other.target;
        boolean apartX = a.getX() + a.getWidth() + padding <= b.getX() || b.getX() + b.getWidth() + padding <= a.getX();
        boolean apartY = a.getY() + a.getHeight() + padding <= b.getY() || b.getY() + b.getHeight() + padding <= a.getY();
        return !apartX && !apartY;
    }
}
