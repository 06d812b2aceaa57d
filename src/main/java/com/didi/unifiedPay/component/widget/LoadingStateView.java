package com.didi.unifiedPay.component.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pay card's state in place of its content: the cards' loading state view
 * (com.didi.onecar.widgets.LoadingStateView), a spinner while waiting for the pay result, the
 * text alone on success.
 */
public class LoadingStateView extends com.didi.onecar.widgets.LoadingStateView {

    public LoadingStateView(Context context) {
        super(context);
    }

    public LoadingStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The same as setState, for a view already on screen.
     */
    public void changeState(State state) {
        setState(state);
    }
}
