/*
 * Turns map gestures into expand or collapse requests passed to the abstract onTogglePanel(). A
 * double-tap release, a fling, a two-finger tap and the end of a scroll ask to expand. A single
 * tap, the end of a long press, and lifting two fingers without scrolling ask to collapse. onDown
 * clears the flags that onScroll and onLongPress set, so onUp judges only the current touch. Every
 * callback returns false.
 */
package com.didi.onecar.template.common;

import android.graphics.PointF;

import com.didi.common.map.Map;

public abstract class MapGestureAdapter implements
        Map.OnMapAllGestureListener, Map.OnMapGestureListener {

    /**
     * Set during a touch by onScroll and read by onUp and onTwoFingerUp.
     */
    private boolean scrolled = false;
    private boolean longPressed = false;

    @Override
    public boolean onDoubleTapDown(float x, float y) {
        return false;
    }

    @Override
    public boolean onDoubleTapMove(float x, float y) {
        return false;
    }

    @Override
    public boolean onDoubleTapUp(float x, float y) {
        onTogglePanel(true);
        return false;
    }

    @Override
    public boolean onDoubleTap(float x, float y) {
        return false;
    }

    @Override
    public boolean onSingleTap(float x, float y) {
        onTogglePanel(false);
        return false;
    }

    @Override
    public boolean onFling(float velocityX, float velocityY) {
        onTogglePanel(true);
        return false;
    }

    @Override
    public boolean onScroll(float distanceX, float distanceY) {
        scrolled = true;
        return false;
    }

    @Override
    public boolean onLongPress(float x, float y) {
        longPressed = true;
        return false;
    }

    @Override
    public boolean onDown(float x, float y) {
        scrolled = false;
        longPressed = false;
        return false;
    }

    @Override
    public boolean onUp(float x, float y) {
        // A scroll takes precedence over a long press in the same touch.
        if (scrolled) {
            onTogglePanel(true);
        } else if (longPressed) {
            onTogglePanel(false);
        }

        scrolled = false;
        longPressed = false;
        return false;
    }

    @Override
    public boolean onMove(float x, float y) {
        return false;
    }

    @Override
    public boolean onTwoFingerSingleTap() {
        onTogglePanel(true);
        return false;
    }

    @Override
    public boolean onTwoFingerDown() {
        return false;
    }

    @Override
    public boolean onTwoFingerMoveVertical(float distance) {
        return false;
    }

    @Override
    public boolean onTwoFingerMoveHorizontal(float distance) {
        return false;
    }

    @Override
    public boolean onTwoFingerUp() {
        // scrolled is not reset here; it is cleared at the next onDown or onUp.
        if (!scrolled) {
            onTogglePanel(false);
        }
        return false;
    }

    @Override
    public boolean onTwoFingerRotate(PointF p1, PointF p2, float angle) {
        return false;
    }

    @Override
    public boolean onTwoFingerMoveAgainst(PointF p1, PointF p2, double distanceBefore,
                                          double distanceAfter) {
        return false;
    }

    public abstract void onTogglePanel(boolean expand);

    @Override
    public void onMapStable() {
    }
}
