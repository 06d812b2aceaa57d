package com.didi.onecar.widgets.videoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays a video (a banner's) in a VideoView, with an OCMediaSeekBar following it; tells its
 * listener when its surface goes (to save the position) and comes back (to restore it).
 */
public class OCVideoView extends FrameLayout {

    /**
     * Told when the video's surface is destroyed and created again.
     */
    public interface VideoSurfaceListener {
        void saveProgress();

        void restoreProgress();
    }

    private final VideoView videoView;

    private OCMediaSeekBar seekBar;

    private VideoSurfaceListener surfaceListener;

    public OCVideoView(Context context) {
        this(context, null);
    }

    public OCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        videoView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (surfaceListener != null) {
                    surfaceListener.restoreProgress();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (surfaceListener != null) {
                    surfaceListener.saveProgress();
                }
            }
        });
    }

    public void setSurfaceViewListener(VideoSurfaceListener listener) {
        surfaceListener = listener;
    }

    public void setMediaController(OCMediaSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    /**
     * Plays the video; the seek bar follows it.
     */
    public void setVideoURI(Uri uri) {
        videoView.setVideoURI(uri);
        videoView.start();
        if (seekBar != null) {
            seekBar.startProgress(videoView);
        }
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public void seekToPosition(int position) {
        videoView.seekTo(position);
    }

    public void releasePlayer() {
        videoView.stopPlayback();
        if (seekBar != null) {
            seekBar.stopProgress();
        }
    }
}
