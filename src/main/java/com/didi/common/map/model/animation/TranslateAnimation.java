/*
 * Carries the one point a marker moves to, under the TRANSLATE type. The constructor does not
 * check it, so the target may be null.
 */
package com.didi.common.map.model.animation;

import com.didi.common.map.model.LatLng;

/**
 * 平移动画：从当前位置移到目标点
 */
public class TranslateAnimation extends Animation {

    private final LatLng target;

    public TranslateAnimation(LatLng target) {
        super(AnimationType.TRANSLATE);
        this.target = target;
    }

    public LatLng getTarget() {
        return target;
    }
}
