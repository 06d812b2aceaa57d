/*
 * Shows a progress spinner above a text line, both centered. setState shows the spinner only for
 * LOADING_STATE and collapses it for the other two states. The text is set on its own through
 * setText and stays unchanged when the state changes.
 */
package com.didi.onecar.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Tells that a card is loading, is loaded or failed: a spinner while loading, and a text.
 */
public class LoadingStateView extends LinearLayout {

    public enum State {
        LOADING_STATE,
        SUCCESS_STATE,
        FAILED_STATE
    }

    private final ProgressBar progressBar;

    private final TextView textView;

    private State state = State.LOADING_STATE;

    public LoadingStateView(Context context) {
        this(context, null);
    }

    public LoadingStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // A new view starts in the loading state, with the spinner shown.
        setState(State.LOADING_STATE);
    }

    public void setState(State state) {
        this.state = state;
        // GONE removes the spinner from the layout, so in the success or failed state the text
        // sits centered alone.
        progressBar.setVisibility(state == State.LOADING_STATE ? VISIBLE : GONE);
    }


    public void setText(String text) {
        textView.setText(text);
    }
}
