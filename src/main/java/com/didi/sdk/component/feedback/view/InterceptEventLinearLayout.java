package com.didi.sdk.component.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A LinearLayout that watches every touch on it and its children for a vertical swipe and tells
 * the listener its direction; the touches still reach the children (buttons keep working).
 */
public class InterceptEventLinearLayout extends LinearLayout {

    public interface SlideListener {
        void onSlideUp();

        void onSlideDown();
    }

    private SlideListener slideListener;
    private final int touchSlop;
    private float downY;
    private boolean slid;

    public InterceptEventLinearLayout(Context context) {
        this(context, null);
    }

    public InterceptEventLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                slid = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // One report a gesture, once it has moved past the touch slop.
                if (!slid && Math.abs(dy) > touchSlop && slideListener != null) {
                    slid = true;
                    if (dy < 0) {
                        slideListener.onSlideUp();
                    } else {
                        slideListener.onSlideDown();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
