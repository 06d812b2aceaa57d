/*
 * A view animator that leaves its targets unprepared and, whatever the start action, adds one
 * fade-out action to the given set.
 */
package com.didi.onecar.template.onservice.plugin;

import android.view.View;

import com.didi.onecar.animation.ViewAnimator;
import com.didi.onecar.animation.transition.FadeOut;

import java.util.Set;

public class OnServiceSecondPlugin extends ViewAnimator {

    @Override
    protected void prepareTargets(View... targets) {
        // do nothing
    }

    @Override
    protected void addActions(int startAction, Set<AnimatorAction> set) {
        set.add(new FadeOut());
    }
}
