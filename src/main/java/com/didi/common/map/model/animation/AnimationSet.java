/*
 * Groups animations under the SET type. addAnimation appends in call order and keeps nulls and
 * duplicates, and getAllAnimations returns the live list itself, not a copy.
 */
package com.didi.common.map.model.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * 同时播放的一组动画
 */
public class AnimationSet extends Animation {

    private final List<Animation> animations = new ArrayList<Animation>();

    public AnimationSet() {
        super(AnimationType.SET);
    }

    public void addAnimation(Animation animation) {
        animations.add(animation);
    }

    public List<Animation> getAllAnimations() {
        return animations;
    }
}
