package com.didi.unifiedPay.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.didi.unified.pay.R;

/**
 * A state shown in place of a card's content: a spinner while loading (or waiting for a pay
 * result), a tick on success, with a line of text under it.
 */
public class LoadingStateView extends LinearLayout {

    public enum State {
        LOADING_STATE,
        SUCCESS_STATE
    }

    private final ProgressBar progressBar;
    private final ImageView successIcon;
    private final TextView textView;
    private State state = State.LOADING_STATE;

    public LoadingStateView(Context context) {
        this(context, null);
    }

    public LoadingStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int margin = getResources().getDimensionPixelSize(R.dimen.oc_pay_state_margin);
        setPadding(margin, margin, margin, margin);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        successIcon = new ImageView(context);
        successIcon.setImageResource(R.drawable.oc_pay_state_success);
        addView(successIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.oc_pay_text_main));
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = margin;
        addView(textView, textParams);
        setState(State.LOADING_STATE);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        progressBar.setVisibility(state == State.LOADING_STATE ? View.VISIBLE : View.GONE);
        successIcon.setVisibility(state == State.SUCCESS_STATE ? View.VISIBLE : View.GONE);
    }

    /**
     * The same as setState, for a view already on screen.
     */
    public void changeState(State state) {
        setState(state);
    }
}
