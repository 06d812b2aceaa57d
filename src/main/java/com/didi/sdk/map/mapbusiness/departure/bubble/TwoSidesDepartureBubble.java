/*
 * Fills an inflated layout with the three texts when DepartureBubble.show() asks for its view. It
 * keeps the content layout so the base class can hide it while the background grows and show it
 * once the growth ends.
 */
package com.didi.sdk.map.mapbusiness.departure.bubble;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.sdk.map.didimapbusiness.R;

/**
 * A bubble with the address in two lines on the left (the second hidden when empty) and a short
 * text on the right ("pick up here"). Set the texts before show().
 */
public class TwoSidesDepartureBubble extends DepartureBubble {

    private String leftFirstLineText;
    private String leftSecondLineText;
    private String rightText;
    private ViewGroup contentLayout;

    public TwoSidesDepartureBubble(ViewGroup container) {
        super(container);
    }

    public TwoSidesDepartureBubble setLeftFirstLineText(String text) {
        this.leftFirstLineText = text;
        return this;
    }

    public TwoSidesDepartureBubble setLeftSecondLineText(String text) {
        this.leftSecondLineText = text;
        return this;
    }

    public TwoSidesDepartureBubble setRightText(String text) {
        this.rightText = text;
        return this;
    }

    @Override
    protected View getView(ViewGroup container) {
        // The view is not attached here, because show() places it in its own frame at its measured
        // size.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.mapbusiness_two_sides_bubble_view, container, false);
        ((TextView) view.findViewById(R.id.tv_left_first_line)).setText(leftFirstLineText);
        TextView second = (TextView) view.findViewById(R.id.tv_left_second_line);
        second.setText(leftSecondLineText);
        // A null or empty second line is set to GONE, so it takes no room when show() measures the
        // view and the bubble stays one line tall.
        second.setVisibility(TextUtils.isEmpty(leftSecondLineText) ? View.GONE : View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_right)).setText(rightText);
        // Both visibility methods use this field, so they work only after getView has run.
        contentLayout = (ViewGroup) view.findViewById(R.id.layout_content);
        return view;
    }

    @Override
    protected void setContentVisible() {
        contentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setContentInvisible() {
        contentLayout.setVisibility(View.INVISIBLE);
    }
}
