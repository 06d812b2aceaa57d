/*
 * Shows either a looping dot animation or a tappable error message inside a horizontal, centred
 * row, never both at once. startLoading and showErrorText switch between the two states by
 * toggling the visibility of the inflated dot and text views, and the animation is stopped
 * whenever the error state is entered. A tap on the error text is forwarded to the callback given
 * to setReloadListener, and the text only accepts taps while the error state is showing.
 */
package com.didi.onecar.component.driverbar.custom.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.onecar.component.driverbar.view.IDriverBarView;
import com.garmetro.guarana.R;

public class DriverLoadingView extends LinearLayout implements View.OnClickListener {

    private ImageView loadingDot;
    private TextView loadingText;
    /**
     * Taken from the dot's drawable in initViews; the cast requires oc_loading_animation to be a
     * frame animation, otherwise construction fails with a ClassCastException.
     */
    private AnimationDrawable loadingAnimation;
    private IDriverBarView.ActionCallback reloadListener;

    public DriverLoadingView(Context context) {
        super(context);
        initViews();
        // Boolean.FALSE unboxes to false, so this block never runs.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public DriverLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public DriverLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        inflate(getContext(), R.layout.oc_driver_bar_loading_layout, this);

        loadingDot = (ImageView) findViewById(R.id.oc_driver_dot_loading_view);
        loadingText = (TextView) findViewById(R.id.oc_driver_text_view_loading);
        loadingDot.setImageResource(R.drawable.oc_loading_animation);
        loadingAnimation = (AnimationDrawable)loadingDot.getDrawable();
    }

    /**
     * 开始loading动画
     */
    public void startLoading() {
        loadingDot.setVisibility(VISIBLE);
        loadingText.setVisibility(GONE);
        // Clearing the listener means taps on the hidden text cannot trigger a reload while
        // loading is in progress.
        loadingText.setOnClickListener(null);
        // Guarding on isRunning lets repeated calls leave a running animation alone instead of
        // restarting it from its first frame.
        if (!loadingAnimation.isRunning()) {
            loadingAnimation.start();
        }
    }

    /**
     * 停止loading动画
     */
    public void stopLoading() {
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
    }

    /**
     * 展示错误提示&重新点击加载链接
     * @param error 显示的错误文案
     */
    public void showErrorText(String error) {
        stopLoading();

        loadingDot.setVisibility(GONE);
        loadingText.setVisibility(VISIBLE);
        // A null or empty message keeps whatever text the view already shows, such as the layout's
        // own text or a previous error.
        if (!TextUtils.isEmpty(error)) {
            loadingText.setText(error);
        }

        // The text only becomes clickable here; startLoading removes the listener again.
        loadingText.setOnClickListener(this);
    }

    /**
     * 点击重新加载的listener
     */
    public void setReloadListener(IDriverBarView.ActionCallback listener) {
        reloadListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a registered callback the tap is ignored.
        if (reloadListener != null) {
            reloadListener.onAction();
        }
    }
}
