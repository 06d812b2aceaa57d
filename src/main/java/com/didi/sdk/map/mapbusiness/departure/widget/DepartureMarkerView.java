/*
 * Animates the pin image with two separate ObjectAnimators. One is a loading pulse on alpha that
 * runs until setNormal(). The other is a jump on translationY that rises by a third of the pin's
 * height and comes back down. At most one of each runs at a time, because a new jump cancels the
 * old one and startLoading returns while a pulse is running.
 */
package com.didi.sdk.map.mapbusiness.departure.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.didi.sdk.map.didimapbusiness.R;

/**
 * The departure pin: still when normal, pulsing while the address of the point under it loads,
 * and jumping once to mark a point it snapped to.
 */
public class DepartureMarkerView extends ImageView {

    private static final long JUMP_MS = 400L;
    private static final long PULSE_MS = 500L;

    /**
     * Told when a jump has ended.
     */
    public interface AnimationFinishListener {
        void onFinish();
    }

    private ObjectAnimator loadingAnimator;
    private ObjectAnimator jumpAnimator;

    public DepartureMarkerView(Context context) {
        this(context, null);
    }

    public DepartureMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.mapbusiness_departure_pin);
    }

    /**
     * Lifts the pin and drops it back; the listener is told when it has landed.
     */
    public void startJump(final AnimationFinishListener listener) {
        if (jumpAnimator != null) {
            jumpAnimator.cancel();
        }
        // Before layout the drawable's own height is used, and without a drawable the height is 0
        // and the pin does not move. For example, 90 px gives a 30 px lift.
        int height = getHeight() > 0 ? getHeight() : getDrawable() == null ? 0 : getDrawable().getIntrinsicHeight();
        jumpAnimator = ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0f, -height / 3f, 0f);
        jumpAnimator.setDuration(JUMP_MS);
        jumpAnimator.addListener(new AnimatorListenerAdapter() {
            // Each jump has its own flag, so a cancelled jump, such as one replaced by a newer
            // call, does not tell its listener.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reset even when cancelled, so a jump cut off in mid-air does not leave the pin
                // raised.
                setTranslationY(0f);
                if (!cancelled && listener != null) {
                    listener.onFinish();
                }
            }
        });
        jumpAnimator.start();
    }

    public void startLoading() {
        if (loadingAnimator != null && loadingAnimator.isRunning()) {
            return;
        }
        loadingAnimator = ObjectAnimator.ofFloat(this, View.ALPHA, 1f, 0.4f);
        loadingAnimator.setDuration(PULSE_MS);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE makes alpha go from 1 to 0.4 and back to 1 every 1000 ms, instead of snapping
        // back to 1.
        loadingAnimator.setRepeatMode(ValueAnimator.REVERSE);
        loadingAnimator.start();
    }

    public void setNormal() {
        if (loadingAnimator != null) {
            loadingAnimator.cancel();
            loadingAnimator = null;
        }
        // cancel() leaves alpha wherever the pulse stopped, so it is set back to fully opaque
        // here.
        setAlpha(1f);
    }
}
