/*
 * Plays a looping three-frame loading animation on an ImageView by posting a Runnable to a
 * main-thread Handler. The Runnable shows the next frame, notifies the optional UpdateCallback and
 * reposts itself after intervalTime, until stop sets paused and removes it. Because the handler
 * uses the main looper, frame changes and callbacks run on the UI thread.
 */
package com.didi.onecar.component.infowindow.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garmetro.guarana.R;

public class LoadingView extends LinearLayout {
    private UpdateCallback updateCallback;
    private ImageView loadingImage;

    private final int defaultInterval = 200;
    private final int[] frameResIds = {
            R.drawable.oc_map_loading_1,
            R.drawable.oc_map_loading_2,
            R.drawable.oc_map_loading_3
    };

    private int frameIndex;
    private long intervalTime = defaultInterval;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Checked after each frame, so a run already in progress when stop is called does not repost
     * itself.
     */
    private boolean paused;
    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            nextFrame();
            if(updateCallback != null) {
                updateCallback.onUpdate();
            }
            if (!paused) {
                handler.postDelayed(this, intervalTime);
            }
        }
    };

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(21)
    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.gua_map_loading_window, this);
        loadingImage = (ImageView) findViewById(R.id.left_loading);
    }

    public void setUpdateCallback(UpdateCallback callback) {
        updateCallback = callback;
    }

    /**
     * Only affects later posts; a frame already queued keeps the delay it was posted with.
     */
    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void start() {
        paused = false;
        handler.postDelayed(frameRunnable, intervalTime);
    }

    public void stop() {
        paused = true;
        handler.removeCallbacks(frameRunnable);
    }

    /**
     * Advances and wraps the index: from 2 it goes to 3, which is out of range, so it resets to 0.
     * Since frameIndex starts at 0, the first frame shown is the second drawable.
     */
    private void nextFrame() {
        frameIndex++;
        if (frameIndex < 0 || frameIndex >= frameResIds.length) {
            frameIndex = 0;
        }
        loadingImage.setImageResource(frameResIds[frameIndex]);
    }

    public interface UpdateCallback {
        void onUpdate();
    }
}
