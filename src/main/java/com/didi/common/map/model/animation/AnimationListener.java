/*
 * Two callbacks for a marker animation, one at its start and one at its end.
 */
package com.didi.common.map.model.animation;

/**
 * Marker 动画开始、结束的回调
 */
public interface AnimationListener {

    void onAnimationStart();

    void onAnimationEnd();
}
