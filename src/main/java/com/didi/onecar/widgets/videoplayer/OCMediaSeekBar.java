/*
 * Polls a MediaPlayerControl: startProgress sets the player and starts a task that reposts itself
 * every TICK, and stopProgress cancels it.
 */
package com.didi.onecar.widgets.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.SeekBar;

/**
 * The progress bar of a video: while the video plays it follows its position every half second.
 */
public class OCMediaSeekBar extends SeekBar {

    static final long TICK = 500L;

    /**
     * Bound to the main looper, so the follow task and its setMax and setProgress calls run on the
     * UI thread whatever thread starts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediaController.MediaPlayerControl player;

    private final Runnable follow = new Runnable() {
        @Override
        public void run() {
            if (player == null) {
                return;
            }
            int duration = player.getDuration();
            // A duration of zero or less skips the update but keeps the polling going.
            if (duration > 0) {
                setMax(duration);
                setProgress(player.getCurrentPosition());
            }
            handler.postDelayed(this, TICK);
        }
    };

    public OCMediaSeekBar(Context context) {
        super(context);
    }

    public OCMediaSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void startProgress(MediaController.MediaPlayerControl player) {
        this.player = player;
        // Removing a pending run first keeps a single polling chain, so a second start does not
        // double the rate.
        handler.removeCallbacks(follow);
        handler.post(follow);
    }

    public void stopProgress() {
        handler.removeCallbacks(follow);
    }
}
