/*
 * A RecyclerView that passes every change of its own size on to one registered listener. When the
 * framework calls onSizeChanged during layout, the base class handles the call first, and then the
 * listener gets the new and old width and height unchanged.
 */
package com.didi.onecar.component.operation.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.didi.hotpatch.Hack;

public class SizeSensitiveRecyclerView extends RecyclerView {

    /**
     * Only one listener is held. Setting a new one replaces the old one, and setting null stops
     * the callbacks.
     */
    private OnSizeChangeListener listener;

    public SizeSensitiveRecyclerView(Context context) {
        super(context);
        // Never runs; keeps a reference to the hotpatch Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    public SizeSensitiveRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Never runs; keeps a reference to the hotpatch Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    public SizeSensitiveRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Never runs; keeps a reference to the hotpatch Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class runs first, so the listener is called only after RecyclerView has handled
        // the new size.
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSizeChangeListener {

        /**
         * Sizes are in pixels. The old values are zero on the first layout, when the view had no
         * size before.
         */
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
