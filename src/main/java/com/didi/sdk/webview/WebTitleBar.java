/*
 * A RelativeLayout that inflates its own layout once and keeps the five child views found there.
 * Callers change the title, the click listeners and the visibility of the bar through its methods,
 * or take the right-hand views to set them up directly.
 */
package com.didi.sdk.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.passenger.sdk.R;

/**
 * The title bar of a web page: back, close (shown once the page can go back), the title, and on
 * the right a "more" image (the page's tools) or a text button.
 */
public class WebTitleBar extends RelativeLayout {
    private TextView backView;
    private TextView closeView;
    private TextView titleView;
    private ImageView moreView;
    private TextView rightButton;

    public WebTitleBar(Context context) {
        super(context);
        init(context);
    }

    public WebTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WebTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Every constructor ends here. Inflating with attachToRoot true adds the layout's children
        // under this bar, so findViewById finds them. The casts hold only while the layout gives
        // these ids these view kinds.
        LayoutInflater.from(context).inflate(R.layout.v_web_title_bar, this, true);
        backView = (TextView) findViewById(R.id.web_title_back);
        closeView = (TextView) findViewById(R.id.web_title_close);
        titleView = (TextView) findViewById(R.id.web_title_name);
        moreView = (ImageView) findViewById(R.id.web_title_more);
        rightButton = (TextView) findViewById(R.id.web_title_right_btn);
    }

    public void setTitleName(String title) {
        titleView.setText(title);
    }

    /**
     * Returns the title view's current text as a String, such as the text last passed to
     * setTitleName.
     */
    public String getTitleName() {
        return titleView.getText().toString();
    }

    public void setOnBackClickListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setOnCloseClickListener(OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    public void setOnMoreClickListener(OnClickListener listener) {
        moreView.setOnClickListener(listener);
    }

    /**
     * Takes the View visibility constants, such as VISIBLE, INVISIBLE or GONE.
     */
    public void setCloseBtnVisibility(int visibility) {
        closeView.setVisibility(visibility);
    }

    public void setMoreBtnVisibility(int visibility) {
        moreView.setVisibility(visibility);
    }

    /**
     * The same view as the "more" button, so changes made here also affect what
     * setMoreBtnVisibility and setOnMoreClickListener act on.
     */
    public ImageView getRightImage() {
        return moreView;
    }

    /**
     * The bar has no setters for this button, so callers set its text, visibility and listener on
     * the returned view.
     */
    public TextView getRightButton() {
        return rightButton;
    }

    public View getBackView() {
        return backView;
    }
}
