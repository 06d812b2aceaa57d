/*
 * Builds a title bar by inflating one layout into itself and holding its five child views, which
 * every setter then changes directly. The left side shows either an image or a text: each left
 * setter hides the other view before showing its own, and setLeftVisible later chooses between
 * them by whether the text view holds any text. Every setRightText variant goes through the String
 * one, which also makes the right text visible.
 */
package com.didi.sdk.view.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.passenger.sdk.R;

/**
 * The pages' title bar: a left button (back image, another image or a text), the title in the
 * middle, a right text button and a line under it. Left and right parts stay hidden until set.
 */
public class CommonTitleBar extends RelativeLayout {
    private ImageView leftImage;
    private TextView leftText;
    private TextView titleText;
    private TextView rightText;
    private View line;

    /**
     * Each constructor runs init, so the child fields are set however the bar is created, in code
     * or from a layout file.
     */
    public CommonTitleBar(Context context) {
        super(context);
        init(context);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot true adds the inflated views under this bar, which is why the findViewById
        // calls below can search this view itself.
        LayoutInflater.from(context).inflate(R.layout.core_common_title_bar, this, true);
        leftImage = (ImageView) findViewById(R.id.common_title_bar_left_img);
        leftText = (TextView) findViewById(R.id.common_title_bar_left_tv);
        titleText = (TextView) findViewById(R.id.common_title_bar_middle_tv);
        rightText = (TextView) findViewById(R.id.common_title_bar_right_tv);
        line = findViewById(R.id.common_title_bar_line);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitle(int titleRes) {
        titleText.setText(titleRes);
    }

    /** Shows the back image on the left; a click calls the listener. */
    public void setLeftBackListener(OnClickListener listener) {
        setLeftImage(R.drawable.common_title_bar_btn_back_selector, listener);
    }

    public void setLeftImage(int imageRes, OnClickListener listener) {
        // The left text is hidden first, so only one left button shows at a time.
        leftText.setVisibility(GONE);
        leftImage.setImageResource(imageRes);
        leftImage.setContentDescription(getContext().getString(R.string.core_title_bar_back));
        leftImage.setOnClickListener(listener);
        leftImage.setVisibility(VISIBLE);
    }

    public void setLeftTv(int textRes, OnClickListener listener) {
        leftImage.setVisibility(GONE);
        leftText.setText(textRes);
        leftText.setOnClickListener(listener);
        leftText.setVisibility(VISIBLE);
    }

    /** Shows or hides whichever left button is set. */
    public void setLeftVisible(int visibility) {
        // A non-empty left text is taken to mean setLeftTv was used, so the text is toggled;
        // otherwise the image is, even if no image was ever set.
        if (leftText.getText().length() > 0) {
            leftText.setVisibility(visibility);
        } else {
            leftImage.setVisibility(visibility);
        }
    }

    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
    }

    public void setRightText(int textRes) {
        // Resolves the resource to a string and goes through setRightText(String), so the text is
        // also shown.
        setRightText(getContext().getString(textRes));
    }

    public void setRightText(String text, OnClickListener listener) {
        setRightText(text);
        // Replaces any listener set before; setRightClickListener does the same without touching
        // the text.
        rightText.setOnClickListener(listener);
    }

    public void setRightText(int textRes, OnClickListener listener) {
        setRightText(getContext().getString(textRes), listener);
    }

    public void setRightTextColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRightClickListener(OnClickListener listener) {
        rightText.setOnClickListener(listener);
    }

    public void setRightVisible(int visibility) {
        rightText.setVisibility(visibility);
    }

    public TextView getRightTextView() {
        return rightText;
    }

    public void setTitleBarLineVisible(int visibility) {
        line.setVisibility(visibility);
    }
}
