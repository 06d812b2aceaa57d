/*
 * Builds the bubble in code as a vertical stack: a title, a subtitle and a footer row, then the
 * loading dots and the arrow, all hidden at first. Each setData overload first stops auto update,
 * then fills the rows, hiding empty ones, and then calls the update callback. The loading view's
 * own changes go through the same callback, so the owner can redraw the window picture on every
 * dot change. The autoUpdate flag records whether the dots are running, so stop acts only once.
 */
package com.didi.onecar.component.infowindow.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.onecar.component.infowindow.model.TitledTextModel;
import com.didi.onecar.component.infowindow.model.WaitRspPopDetailModel;
import com.garmetro.guarana.R;

/**
 * The bubble over a marker: a title, a subtitle and a footer (or a title and a count), and the
 * loading dots while it waits for them (auto update). A marker's info window is a picture of its
 * view, so each time the bubble changes it tells its {@link BubbleUpdateCallback}, which shows the
 * window again.
 */
public class BubbleInfoWindowView extends LinearLayout {

    public interface BubbleUpdateCallback {
        void onUpdate();
    }

    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView footerView;
    private final LoadingView loadingView;
    private final ImageView arrowView;
    private BubbleUpdateCallback updateCallback;
    private boolean autoUpdate;

    public BubbleInfoWindowView(Context context) {
        this(context, null);
    }

    public BubbleInfoWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.oc_map_pop_tworow);
        titleView = addText(context, R.dimen.oc_map_window_text_size_middle);
        subtitleView = addText(context, R.dimen.oc_map_window_text_size_small);
        footerView = addText(context, R.dimen.oc_map_window_text_size_small);
        loadingView = new LoadingView(context);
        loadingView.setVisibility(GONE);
        // The dots change on their own while running, and the window is a picture of this view.
        // Relaying each change through notifyUpdate lets the owner show the window again, so the
        // animation is visible.
        loadingView.setUpdateCallback(new LoadingView.UpdateCallback() {
            @Override
            public void onUpdate() {
                notifyUpdate();
            }
        });
        addView(loadingView);
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.oc_map_nav_orange);
        arrowView.setVisibility(GONE);
        addView(arrowView);
    }

    /**
     * Rows stack in the order addText is called, so the title, subtitle and footer sit above the
     * loading view and the arrow. getDimension returns pixels, so the size is set in
     * COMPLEX_UNIT_PX to keep it from being scaled a second time.
     */
    private TextView addText(Context context, int sizeRes) {
        TextView text = new TextView(context);
        text.setTextColor(getResources().getColor(R.color.oc_map_window_black));
        text.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(sizeRes));
        text.setVisibility(GONE);
        addView(text);
        return text;
    }

    public void setData(WaitRspPopDetailModel model) {
        // Stopping first hides the loading dots once real data arrives. The title turns orange
        // when the model is highlighted and black otherwise.
        stop();
        setText(titleView, model.getTitle());
        setText(subtitleView, model.getSubtitle());
        setText(footerView, model.getFooter());
        titleView.setTextColor(getResources().getColor(model.getHighlighted()
                ? R.color.oc_map_window_orange : R.color.oc_map_window_black));
        notifyUpdate();
    }

    public void setData(TitledTextModel model) {
        stop();
        setText(titleView, model.getTitle());
        // With a count of 3 and text "cars" the subtitle reads "3 cars". With a count of 0 or less
        // the text is shown alone. With a count of 3 and null text, nonNull makes it "3 ".
        setText(subtitleView, model.getCount() > 0 ? model.getCount() + " " + nonNull(model.getText()) : model.getText());
        // Clearing the footer hides any footer left over from earlier WaitRspPopDetailModel data.
        setText(footerView, null);
        notifyUpdate();
    }

    public void setShowArrow(boolean show) {
        arrowView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setUpdateCallback(BubbleUpdateCallback callback) {
        this.updateCallback = callback;
    }

    /**
     * With auto update the bubble shows the loading dots and changes on its own until
     * {@link #stop()} or new data.
     */
    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
        if (autoUpdate) {
            loadingView.setVisibility(VISIBLE);
            loadingView.start();
        } else {
            stop();
        }
    }

    public void stop() {
        // When auto update is off this does nothing, so setData and hide can call it every time.
        // The loading view is stopped and hidden only while it is running.
        if (autoUpdate) {
            autoUpdate = false;
            loadingView.stop();
            loadingView.setVisibility(GONE);
        }
    }

    public void hide() {
        // Stops the dots first, so a hidden bubble no longer drives update callbacks.
        stop();
        setVisibility(GONE);
    }

    private void notifyUpdate() {
        if (updateCallback != null) {
            updateCallback.onUpdate();
        }
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * Null or empty text hides the row, so a missing subtitle or footer takes no space in the
     * bubble.
     */
    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
