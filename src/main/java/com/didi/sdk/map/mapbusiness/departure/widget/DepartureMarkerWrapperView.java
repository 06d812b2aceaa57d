/*
 * Stacks a bubble frame above the pin, centred horizontally, and passes the pin's animation calls
 * on to it. getBubbleLayout() is the container to give a DepartureBubble, whose show() fills it.
 */
package com.didi.sdk.map.mapbusiness.departure.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * What the map shows at its center for the departure: the bubble layout (for a DepartureBubble)
 * above the pin.
 */
public class DepartureMarkerWrapperView extends LinearLayout {

    private final FrameLayout bubbleLayout;
    private final DepartureMarkerView markerView;

    public DepartureMarkerWrapperView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        bubbleLayout = new FrameLayout(context);
        markerView = new DepartureMarkerView(context);
        // The bubble frame is added first, so in the vertical layout it sits above the pin.
        addView(bubbleLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(markerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public FrameLayout getBubbleLayout() {
        return bubbleLayout;
    }

    public void removeViewFromBubbleLayout() {
        // Only the bubble frame is emptied, clearing whatever the last show() put there, and the
        // pin stays.
        bubbleLayout.removeAllViews();
    }

    public void startJump(DepartureMarkerView.AnimationFinishListener listener) {
        markerView.startJump(listener);
    }

    public void startLoading() {
        markerView.startLoading();
    }

    public void setNormal() {
        markerView.setNormal();
    }
}
