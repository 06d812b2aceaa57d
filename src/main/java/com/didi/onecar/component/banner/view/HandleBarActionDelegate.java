/*
 * Turns raw touches on one view into tap, drag and swipe callbacks. bind installs it as the view's
 * touch listener and widens the view's hit area through its parent; onTouch then records the
 * finger's raw Y on ACTION_DOWN, reports drag offsets past a 10 px slop during moves, and on
 * release reports a swipe if a drag happened or a tap otherwise.
 */
package com.didi.onecar.component.banner.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import com.didi.onecar.util.Logger2;

/**
 * 处理HandleBar的上下滑动事件
 */
public class HandleBarActionDelegate implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "HandleBarActionDelegate";

    private static final int DRAG_SLOP = 10;

    private ActionListener listener;

    private float downY;

    private boolean dragging = false;
    private TouchDelegate touchDelegate;

    public void bind(View touchView, ActionListener listener) {
        touchView.setOnTouchListener(this);
        this.listener = listener;

        Rect rect = new Rect();
        touchView.getHitRect(rect);
        // Widens the hit area by 20 px on each side, e.g. (0,0,100,40) becomes (-20,-20,120,60);
        // the rect is the view's position in its parent at bind time.
        rect.left -= 20;
        rect.right += 20;
        rect.top -= 20;
        rect.bottom += 20;
        Logger2.log(TAG, "set hit rect : " + rect);
        touchDelegate = new TouchDelegate(rect, touchView);
        if (View.class.isInstance(touchView.getParent())) {
            ((View) touchView.getParent()).setTouchDelegate(touchDelegate);
        }
        touchView.setFocusable(true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y is screen-based, so distances stay consistent even if the view moves
                // during the drag.
                downY = event.getRawY();
                Logger2.log(TAG, "action down : " + downY);
                dragging = false;
                break;

            case MotionEvent.ACTION_UP:
                Logger2.log(TAG, "action up");
                float distance = event.getRawY() - downY;
                if (dragging) {
                    if (listener != null) {
                        // Raw Y falls as the finger moves up, so a negative distance is an upward
                        // swipe.
                        listener.onSwipe(distance < 0);
                    }
                    dragging = false;
                } else {
                    Logger2.log(TAG, "treat as action up");
                    listener.onHandleClick();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                distance = event.getRawY() - downY;
                Logger2.log(TAG, "action move : " + distance);
                if (dragging || Math.abs(distance) > DRAG_SLOP) {
                    if (listener != null) {
                        if (distance > 0) {
                            // The reported offset leaves out the slop: a 25 px move down gives 15,
                            // a 25 px move up gives -15.
                            listener.onDrag((int)distance - DRAG_SLOP);
                        } else {
                            listener.onDrag((int)distance + DRAG_SLOP);
                        }
                        dragging = true;
                    }
                }
                break;
        }
        // Returning true consumes every event, so the view's own onTouchEvent and click handling
        // don't run; taps are recognised on ACTION_UP instead.
        return true;
    }

    @Override
    public void onClick(View v) {
        Logger2.log(TAG, "onClick");

        if (listener != null) {
            listener.onHandleClick();
        }
    }

    public interface ActionListener {
        void onHandleClick();

        void onDrag(int y);

        void onSwipe(boolean up);
    }
}
