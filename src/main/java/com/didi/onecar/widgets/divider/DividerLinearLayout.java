package com.didi.onecar.widgets.divider;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.didi.onecar.widgets.divider.listener.DividerMoveListener;

/**
 * A vertical bar of cards the user can drag down (to collapse it) or up: a thin divider goes
 * between each two cards, vertical drags are reported to the move listener, and size changes to
 * the size listener.
 */
public class DividerLinearLayout extends LinearLayout {

    /**
     * Told when the layout's size changes.
     */
    public interface OnSizeChangeListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    private static final Object DIVIDER_TAG = new Object();

    /** A drag counts once it moved this many dp. */
    static final int VALID_DRAG_DP = 40;

    private final int touchSlop;

    private DividerMoveListener moveListener;

    private OnSizeChangeListener sizeChangeListener;

    private float downY;

    private float lastY;

    private boolean dragging;

    private boolean addingDivider;

    public DividerLinearLayout(Context context) {
        this(context, null);
    }

    public DividerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnMoveListener(DividerMoveListener listener) {
        moveListener = listener;
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    private static boolean isDivider(View view) {
        return view != null && view.getTag() == DIVIDER_TAG;
    }

    /**
     * Puts a divider before each card but the first.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (addingDivider || isDivider(child)) {
            return;
        }
        int index = indexOfChild(child);
        if (index > 0) {
            View divider = new View(getContext());
            divider.setTag(DIVIDER_TAG);
            divider.setBackgroundColor(Color.LTGRAY);
            addingDivider = true;
            addView(divider, index, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
            addingDivider = false;
        }
    }

    /**
     * The divider just before the card, or null.
     */
    public View getDividerView(View child) {
        int index = indexOfChild(child);
        View before = index > 0 ? getChildAt(index - 1) : null;
        return isDivider(before) ? before : null;
    }

    /**
     * The card just after the given one (dividers skipped), or null.
     */
    public View getViewAfter(View child) {
        int index = indexOfChild(child);
        if (index < 0) {
            return null;
        }
        for (int i = index + 1; i < getChildCount(); i++) {
            if (!isDivider(getChildAt(i))) {
                return getChildAt(i);
            }
        }
        return null;
    }

    /**
     * The height the layout covers now: its height less the part pulled down out of view.
     */
    public int getAdjustHeight() {
        return Math.max(0, getHeight() - Math.max(0, Math.round(getTranslationY())));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangeListener != null) {
            sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                break;
        }
        return dragging && moveListener != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (moveListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                return true;
            case MotionEvent.ACTION_MOVE:
                moveListener.onMove(event.getY() - lastY, event.getY() - downY);
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float margin = event.getY() - downY;
                float valid = VALID_DRAG_DP * getResources().getDisplayMetrics().density;
                moveListener.onEnd(Math.abs(margin) >= valid, margin > 0);
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
