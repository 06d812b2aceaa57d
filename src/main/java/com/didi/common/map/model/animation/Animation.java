/*
 * Holds the kind and duration that every marker animation shares. Each subclass passes its fixed
 * type to the protected constructor, and the duration starts at 250 until setDuration changes it.
 */
package com.didi.common.map.model.animation;

/**
 * Marker 动画的基类，由厂商适配层换成厂商的动画
 */
public abstract class Animation {

    /** 动画种类，厂商适配层据此把动画转成对应的子类 */
    public enum AnimationType {
        ALPHA,
        SCALE,
        TRANSLATE,
        ROTATE,
        EMERGE,
        SET
    }

    private final AnimationType type;
    private long duration = 250;

    protected Animation(AnimationType type) {
        this.type = type;
    }

    public AnimationType getType() {
        return type;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }
}
