/*
 * Turns single-finger vertical drags on the lock screen into an upward slide with fading and
 * reports the gesture to a DragListener. Every single-pointer touch is intercepted, so
 * onTouchEvent handles it: down records the start and pauses the listener, moves past touch slop
 * shift the view by half the vertical distance, and release hands the position and velocity to
 * flingToEdge. That method animates either back to zero or a full screen height up. When the
 * animation ends the listener resumes, and after a move off screen the view hides and reports the
 * drag finished. downX, downY, dragging, offset and the velocity tracker carry state between
 * events and are reset on release.
 */
package com.didi.onecar.component.lockscreen.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.didi.onecar.util.Logger2;

public class LockScreenRootViewGroup extends RelativeLayout {
    private VelocityTracker velocityTracker;
    /**
     * Scaled fling limits from ViewConfiguration; max caps the measured velocity and min decides
     * whether a release counts as a fling.
     */
    private int minFlingVelocity, maxFlingVelocity;
    private int touchSlop;

    /**
     * Down position rounded to whole pixels; moves are measured from it.
     */
    private int downX, downY;
    private boolean dragging;

    private DragListener dragListener;
    private int screenWidth = getResources().getDisplayMetrics().widthPixels;
    /**
     * The full slide distance and the scale used for alpha and animation duration.
     */
    private int screenHeight = getResources().getDisplayMetrics().heightPixels;
    /**
     * The last half-distance applied, so each move shifts the view only by the change since the
     * previous move.
     */
    private int offset;

    public LockScreenRootViewGroup(Context context) {
        this(context, null);
    }

    public LockScreenRootViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockScreenRootViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Multi-pointer events go to the default handling. Every single-pointer action returns true,
     * so children never get single-finger touches.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                return true;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is fed to the tracker, which is created on first use and released at the end
        // of each gesture.
        trackVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = (int) (event.getX() + 0.5);
                downY = (int) (event.getY() + 0.5);
                if (dragListener != null) {
                    // The listener is paused at touch down even when no drag follows; the tap
                    // branch below resumes it.
                    dragListener.onDragStateChanged(true);
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                int moveX = (int) (event.getX() + 0.5);
                int moveY = (int) (event.getY() + 0.5);
                if (!dragging) {
                    // Either axis passing touch slop starts the drag, but only the vertical
                    // distance moves the view.
                    if (Math.abs(moveX - downX) >= touchSlop || Math.abs(moveY - downY) >= touchSlop) {
                        dragging = true;
                    }
                }
                if (dragging) {
                    // The view follows half the finger's travel, e.g. a finger 200 px above the
                    // down point gives an offset of -100.
                    translateByOffset((moveY - downY) / 2);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                // A touch without a drag needs no animation, so the listener is resumed here
                // directly.
                if (!dragging) {
                    releaseVelocityTracker();
                    if (dragListener != null) {
                        dragListener.onDragStateChanged(false);
                    }
                    return true;
                } else {
                    // Velocity is in pixels per second, capped at the max; a negative y velocity
                    // means the finger moved up.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    boolean flingUp = velocityTracker.getYVelocity() < 0;
                    flingToEdge(Math.abs(velocityTracker.getYVelocity()) >= minFlingVelocity, flingUp);
                    releaseVelocityTracker();
                    dragging = false;
                    // After a drag the listener is resumed by the animation's end callback, not
                    // here.
                    offset = 0;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Adds the change in offset to the current translation, clamps it to zero or less so the view
     * only moves up, and fades by the share of screen height covered, e.g. -500 on a 2000 px
     * screen gives alpha 0.75.
     */
    private void translateByOffset(int offset) {
        if (this.offset != offset) {
            int y = (int) (getTranslationY() + (offset - this.offset) + 0.5);
            this.offset = offset;
            y = y >= 0 ? 0 : y;
            float alpha = 1.0f - Math.abs(1.0f * y / (float) screenHeight);
            setTranslationY(y);
            setAlpha(alpha);
        }
    }

    /**
     * A fling goes fully up if it was upward and back to zero otherwise; a slow release goes up
     * only past 40% of the screen height. Duration scales at 300 ms per full height, e.g. from
     * -900 to -2000 on a 2000 px screen takes 165 ms.
     */
    private void flingToEdge(boolean flingNow, boolean flingUp) {
        int translateY = (int) (getTranslationY() + 0.5);
        float currentDistance = Math.abs(translateY);
        float currentScrolled = currentDistance / (float) screenHeight;
        int to = 0;
        if (flingNow) {
            to = flingUp ? -screenHeight : 0;
        } else {
            to = currentScrolled <= 0.4f ? 0 : -screenHeight;
        }
        int duration = Math.abs((300 * (to - translateY)) / (screenHeight));
        Logger2.error("ldx", "fling " + flingNow + " bottomToUp :: " + flingUp + " scale " + currentScrolled + " from " + translateY + " to " + to);
        animateTo(translateY, to, duration);
    }

    /**
     * Translation and alpha run together with an accelerating interpolator. At the end the
     * listener is resumed, and a target above zero hides this view and reports the drag finished.
     */
    private void animateTo(float y, final float to, int duration) {
        AnimatorSet set = new AnimatorSet();
        ValueAnimator translateY = translationAnimator(y, to);
        ValueAnimator alpha = alphaAnimator(y, to);
        set.playTogether(translateY, alpha);
        set.setDuration(duration);
        set.setInterpolator(new AccelerateInterpolator());
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (dragListener != null) {
                    dragListener.onDragStateChanged(false);
                }
                if (to < 0) {
                    setVisibility(GONE);
                    if (dragListener != null) {
                        dragListener.onDragFinished();
                    }
                }
            }
        });
    }

    private ValueAnimator translationAnimator(float y, float to) {
        return ObjectAnimator.ofFloat(this, "translationY", new float[] { y, to });
    }

    /**
     * Moving up fades from the current alpha to 0; moving down uses 1 - to/screenHeight, which is
     * 1 for the only downward target 0, so alpha is 1 for the whole return.
     */
    private ValueAnimator alphaAnimator(float y, float to) {
        float from = y > to ? 1.0f - Math.abs(y / (float) screenHeight) : 1.0f - to / (float) screenHeight;
        float dest = y > to ? 0 : 1.0f;
        return ObjectAnimator.ofFloat(this, "alpha", new float[] { from, dest });
    }

    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * onDragStateChanged(true) comes at touch down and (false) when the gesture or its animation
     * ends; onDragFinished comes only after the view has slid fully off.
     */
    interface DragListener {
        void onDragStateChanged(boolean paused);

        void onDragFinished();
    }
}
