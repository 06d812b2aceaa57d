/*
 * Extends ScrollView so that each scroll offset change is forwarded, after the base handling, to
 * one optional listener. The view also never scrolls by itself to bring a child rectangle into
 * view.
 */
package com.didi.onecar.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports scroll changes to a listener and never scrolls by itself
 * to bring a child rectangle on screen.
 */
public class ObservableScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged2(ObservableScrollView scrollView, int x, int y, int
                oldx, int oldy);
    }

    /**
     * Only one listener is held: setting a new one replaces the old one, and null turns reporting
     * off.
     */
    private ScrollViewListener listener = null;

    public void setScrollViewListener(ScrollViewListener listener) {
        this.listener = listener;
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ObservableScrollView(Context context, AttributeSet attr, int
            defstyle) {
        super(context, attr, defstyle);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (listener != null) {
            // Values pass through unchanged, new x and y first, then the old ones.
            listener.onScrollChanged2(this, x, y, oldx, oldy);
        }
    }
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }
}
