/*
 * RecyclerView that decides on each ACTION_DOWN whether it or an attached ScrollCardContainer
 * panel handles the gesture. That decision is stored in touchEnabled. It is true when the touch
 * lands in the panel at a point where panel.hitTestChildren returns false. While true, intercept
 * and onTouchEvent both return false, so the list neither intercepts nor scrolls. While false,
 * normal RecyclerView handling applies, with one exception. If the list did not intercept a
 * following UP that began on the child below the panel, or on the panel in keep-state mode, it
 * reports state 3 and smooth-scrolls the panel toward the top.
 */
package com.didi.onecar.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.didi.hotpatch.Hack;

public class XpanelRecyclerView extends RecyclerView {
    /**
     * lockToTop scrolls to position 0 only once until unlockFromTop clears this flag.
     */
    private boolean topLocked = false;

    private ScrollCardContainer panel = null;
    /**
     * Reused for every hit test instead of allocating a Rect on each touch.
     */
    private Rect hitRect = new Rect();

    /**
     * Selects which ACTION_DOWN branch decides touchEnabled and the hit flags.
     */
    private boolean keepState = false;
    private boolean touchEnabled = true;
    private boolean bottomChildHit = false;
    private boolean topChildHit = false;

    private StateChangeListener stateListener;

    private int touchSlop;

    public interface StateChangeListener {
        void changeState(int state);
    }


    public XpanelRecyclerView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public XpanelRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public XpanelRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private void initTouchSlop(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public void smoothScrollBy(int dx, int dy) {
        super.smoothScrollBy(dx, dy);
    }

    public void lockToTop() {
        if (!topLocked) {
            scrollToPosition(0);
            topLocked = true;
        }
    }


    public void unlockFromTop() {
        if (topLocked) {
            topLocked = false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean     ret = true;
        int action = event.getAction();
        switch (action) {

            case MotionEvent.ACTION_DOWN: {
                int x = (int)event.getX();
                int y = (int)event.getY();
                // Both hit flags are reset on every DOWN, so a previous gesture cannot trigger the
                // scroll on a later UP.
                bottomChildHit = false;
                topChildHit = false;

                // The panel logic applies only while the panel is the first attached child view;
                // any other state leaves the list handling the gesture.
                if (panel != null && getLayoutManager().getChildAt(0) == panel) {
                    if (!keepState) {
                        panel.getHitRect(hitRect);
                        if (hitRect.contains(x, y)) {
                            // Coordinates are converted to panel-relative ones; a touch at x 150
                            // with panel left 50 is tested at x 100.
                            touchEnabled = !panel.hitTestChildren((int)event.getX() - panel.getLeft(),
                                    (int)event.getY() - panel.getTop());
                        } else {
                            touchEnabled = false;

                            // A hit on the next child counts only while the panel's top is at 0.
                            if (panel.getTop() == 0) {
                                if (getLayoutManager().getChildCount() > 1) {
                                    View view = getLayoutManager().getChildAt(1);
                                    view.getHitRect(hitRect);
                                    if (hitRect.contains(x, y)) {
                                        bottomChildHit = true;
                                    }
                                }
                            }

                        }
                    } else {
                        // In keep-state mode the list always handles the gesture, and topChildHit
                        // records a touch on the panel where hitTestChildren returns false.
                        touchEnabled = false;
                        if (panel != null && getLayoutManager().getChildAt(0) == panel) {
                            panel.getHitRect(hitRect);
                            if (hitRect.contains(x, y)) {
                                topChildHit = !panel.hitTestChildren((int) event.getX() - panel.getLeft(),
                                        (int) event.getY() - panel.getTop());
                            }
                        }
                    }

                } else {
                    touchEnabled = false;
                }

                break;
            }
        }

        // touchEnabled changes only on DOWN or in the UP branch below, so the rest of a gesture
        // follows the decision made on its DOWN.
        if (touchEnabled) {
            ret = false;
        } else {
            ret = super.onInterceptTouchEvent(event);
            switch (action) {
                case MotionEvent.ACTION_UP:
                    // An UP that RecyclerView did not intercept means it had not started its own
                    // drag.
                    if (!ret) {
                        if (bottomChildHit) {
                            touchEnabled = true;
                            if(null != stateListener) {
                                stateListener.changeState(3);
                            }
                            // Scrolls by the panel's top space height; touchEnabled becomes true
                            // so events pass through until the next DOWN. Returning true
                            // intercepts this UP.
                            smoothScrollBy(0, panel.getTopSpaceHeight(), new AccelerateDecelerateInterpolator());
                            return true;
                        } else if (topChildHit) {
                            touchEnabled = true;
                            if(null != stateListener) {
                                stateListener.changeState(3);
                            }
                            // Scrolls by the panel's current top, so a panel at top 200 is moved
                            // up by 200 to reach the top.
                            smoothScrollBy(0, panel.getTop(), new AccelerateDecelerateInterpolator());
                            return true;
                        }
                    }
            }
        }
        return ret;
    }


    /**
     * Left empty, which skips the RecyclerView behaviour of scrolling a newly focused child into
     * view.
     */
    @Override
    public void requestChildFocus(View child, View focused) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Uses the same flag as the intercept logic, so the list ignores a gesture that was handed
        // to the panel.
        return touchEnabled ? false : super.onTouchEvent(ev);
    }

    public void setListenerScrollState(StateChangeListener listener){
        this.stateListener = listener;
    }

    public void attachPanel(ScrollCardContainer panel) {
        // The panel must be the view shown at adapter position 0 for the touch logic to apply;
        // detachPanel turns that logic off.
        this.panel = panel;
    }


    public void detachPanel() {
        this.panel = null;
    }



    public void setKeepState(boolean flag) {
        this.keepState = flag;
    }
}
