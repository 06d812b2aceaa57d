package com.didi.sdk.map.mapbusiness.departure.bubble;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A bubble above the departure pin. A subclass gives its view (getView) and shows or hides its
 * content; show() puts the view in the pin's bubble layout in place of the one before, grows the
 * bubble's background to the view's size and then shows the content.
 */
public abstract class DepartureBubble {

    private final ViewGroup container;

    public DepartureBubble(ViewGroup container) {
        this.container = container;
    }

    protected ViewGroup getContainer() {
        return container;
    }

    protected abstract View getView(ViewGroup container);

    protected abstract void setContentVisible();

    protected abstract void setContentInvisible();

    public void show() {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        final View content = getView(container);
        if (content == null) {
            return;
        }
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        content.measure(unspecified, unspecified);
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();

        FrameLayout frame = new FrameLayout(container.getContext());
        BubbleAnimationView background = new BubbleAnimationView(container.getContext());
        // grows from a small bubble to the content's size
        int start = Math.min(width, height);
        frame.addView(background, new FrameLayout.LayoutParams(start, height));
        frame.addView(content, new FrameLayout.LayoutParams(width, height));
        container.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentInvisible();
        background.startAnimation(width, height, new BubbleAnimationView.IAnimationListener() {
            @Override
            public void onFinish() {
                setContentVisible();
            }
        });
    }
}
