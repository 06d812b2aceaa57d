/*
 * Supplies empty start and repeat callbacks, so a subclass of this abstract listener only has to
 * implement onAnimationEnd.
 */
package com.didi.one.login.utils;

import android.view.animation.Animation;

public abstract class LoginAnimationListener implements Animation.AnimationListener
{
    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
