/*
 * Extends the scroll card view to tell a state listener about the first touch-down and about the
 * handle's top space after each layout change. The layout listener is attached to mTopHandel in
 * setHandleView and detached in removeHandleView.
 */
package com.garmetro.guarana.component.scrollcard.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

import com.didi.onecar.component.scrollcard.view.ScrollCardView2;
import com.garmetro.guarana.component.scrollcard.IGuaScrollCardStateListener;

public class GuaScrollCardView extends ScrollCardView2 {
    private IGuaScrollCardStateListener stateListener;
    /**
     * This flag is set and never cleared, so onFirstTouch fires at most once per view instance.
     */
    private boolean handleTouched;

    public GuaScrollCardView(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !handleTouched && stateListener != null) {
            handleTouched = true;
            stateListener.onFirstTouch();
        }

        // Reporting does not consume the event, so interception works as in the base view.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setHandleView(View handelView) {
        mTopHandel.addOnLayoutChangeListener(layoutChangeListener);
        super.setHandleView(handelView);
    }

    @Override
    public void removeHandleView() {
        mTopHandel.removeOnLayoutChangeListener(layoutChangeListener);
        super.removeHandleView();
    }

    public void setScrollCardStateListener(IGuaScrollCardStateListener scrollCardStateListener) {
        this.stateListener = scrollCardStateListener;
    }

    private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (stateListener != null) {
                // The reported value comes from mTopHandel.getTopSpaceBottom(), not from the
                // changed bounds. The presenter drops values equal to its last one.
                stateListener.onHandleHeightChanged(mTopHandel.getTopSpaceBottom());
            }
        }
    };

}
