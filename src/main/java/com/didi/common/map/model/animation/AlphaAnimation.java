/*
 * Describes a transparency change from one alpha value to another, tagged AnimationType.ALPHA so
 * code that handles the base Animation can tell its kind and read both values through the getters.
 */
package com.didi.common.map.model.animation;

/**
 * 透明度动画
 */
public class AlphaAnimation extends Animation {

    private final float fromAlpha;
    private final float toAlpha;

    public AlphaAnimation(float fromAlpha, float toAlpha) {
        super(AnimationType.ALPHA);
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }

    public float getFromAlpha() {
        return fromAlpha;
    }

    public float getToAlpha() {
        return toAlpha;
    }
}
