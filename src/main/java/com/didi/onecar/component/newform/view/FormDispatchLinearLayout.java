/*
 * A LinearLayout that can take a vertical swipe away from its children. dispatchTouchEvent records
 * the down Y of every gesture and clears it on up. After enableIntercept, onInterceptTouchEvent
 * watches move events; once the finger passes 50 px in the chosen direction, it notifies the
 * listener and intercepts the gesture.
 */
package com.didi.onecar.component.newform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.didi.hotpatch.Hack;

public class FormDispatchLinearLayout extends LinearLayout {
    private boolean interceptEnabled = false;
    private boolean upward;

    /**
     * -1 means no down position is known; it is reset on ACTION_UP.
     */
    private float downY = -1;

    private DispatchListener listener;

    public FormDispatchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void disableIntercept() {
        interceptEnabled = false;
    }

    public void enableIntercept(boolean upward) {
        interceptEnabled = true;
        this.upward = upward;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The down position is recorded here, which sees every event, so a swipe can still be
        // measured if intercepting is enabled in the middle of a gesture.
        if(ev.getAction() == MotionEvent.ACTION_UP) {
            downY = -1;
        } else if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(!interceptEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            // No down was recorded, so the swipe check is skipped.
            if(downY == -1) {
                return false;
            }
            // && binds tighter than ||. With upward true, a down at y=100 and a move to y=151
            // gives -51, which is below -50. With upward false, the finger must move more than 50
            // px toward smaller y.
            if(upward
                    && downY - event.getY() < -50
                    || !upward
                    && downY - event.getY() > 50) {
                // swipe accept
                if(listener != null){
                    listener.onSwipe(upward);
                }
                // Returning true intercepts the gesture, so the following events come to this
                // view's onTouchEvent instead of the children.
                return true;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While intercepting is enabled, this consumes every event it receives; otherwise it
        // returns false and lets events pass up.
        return interceptEnabled;
    }

    public void setFormDispatchListener(DispatchListener listener){
        this.listener = listener;
    }

    public interface DispatchListener{
        void onSwipe(boolean isUpward);
    }
}
