/*
 * Draws a circle that grows from the center while it fades, over 1200 ms, and repeats until
 * cancelled. Each animator tick stores the animated fraction and invalidates the view. onDraw
 * turns that fraction into a radius and an alpha. stop and detaching cancel the animator.
 */
package com.didi.onecar.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle that spreads out and fades again and again while started (e.g. while recording).
 */
public class DiffuseView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    private float fraction;

    public DiffuseView(Context context) {
        this(context, null);
    }

    public DiffuseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(255, 255, 120, 40));
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction runs from 0 to 1 on each repeat. In a 200×100 px view, 0.25 gives a
                // radius of 50 × 0.25 = 12.5 px.
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void start() {
        setVisibility(VISIBLE);
        // The guard keeps a repeated start call from restarting a running animation at 0.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void stop() {
        animator.cancel();
        // Resets the fraction and forces one more draw; the animator is no longer running, so that
        // draw paints nothing and clears the last circle.
        fraction = 0f;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!animator.isRunning()) {
            return;
        }
        float max = Math.min(getWidth(), getHeight()) / 2f;
        // Alpha falls as the circle grows: at fraction 0.25 it is (int)(255 × 0.75) = 191, and it
        // reaches 0 at full size.
        paint.setAlpha((int) (255 * (1f - fraction)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * fraction, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the infinite animator so it stops invalidating a view that has left the window.
        animator.cancel();
        super.onDetachedFromWindow();
    }
}
