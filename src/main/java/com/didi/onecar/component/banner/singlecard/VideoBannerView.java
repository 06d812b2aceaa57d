/*
 * Plays a banner video in an OCVideoView driven by an OCMediaSeekBar, and reports it through
 * BannerTracker. bindData requires a VideoBannerModel: it wires the seek bar, sets the video URI,
 * then records the order status and a switch event. onHide stops the seek bar's progress and
 * tracks a close with the playback position divided by 1000. As the video view's surface listener
 * it saves a playback position in saveProgress and seeks back to it in restoreProgress, and it
 * releases the player each time it is detached from the window.
 */
package com.didi.onecar.component.banner.singlecard;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.onecar.component.banner.model.BannerSingleCardModel;
import com.didi.onecar.component.banner.model.VideoBannerModel;
import com.didi.onecar.component.banner.tracking.BannerTracker;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.widgets.videoplayer.OCMediaSeekBar;
import com.didi.onecar.widgets.videoplayer.OCVideoView;
import com.garmetro.guarana.R;

public class VideoBannerView extends LinearLayout implements BannerView,
        OCVideoView.VideoSurfaceListener {
    private OCVideoView videoView;
    private OCMediaSeekBar seekBar;
    /**
     * 0 means nothing is saved; restoreProgress seeks only to a positive value and then clears it.
     */
    private int savedPosition;

    public VideoBannerView(Context context) {
        super(context);
        initViews();

    }

    public VideoBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();

    }

    public VideoBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();

    }

    private void initViews() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.oc_banner_video_view, this);
        videoView = (OCVideoView) view.findViewById(R.id.videoView);
        seekBar = (OCMediaSeekBar) view.findViewById(R.id.media_controller);
        // Registers this view so OCVideoView can call back its saveProgress and restoreProgress.
        videoView.setSurfaceViewListener(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindData(BannerSingleCardModel model) {
        // Any other model type, including null, throws a RuntimeException before anything is
        // bound.
        if (!(model instanceof VideoBannerModel)) {
            throw new RuntimeException("video banner need video path!!");
        }
        // Exceptions while reading or setting the URI are printed and swallowed, so the tracking
        // calls after the try still run.
        try {
            // The video path is read from getVideoUrl.
            String path = ((VideoBannerModel) model).getVideoUrl();
            videoView.setMediaController(seekBar);
            Uri uri = Uri.parse(path);
            videoView.setVideoURI(uri);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tracking uses orderStatus, not the path played above.
        BannerTracker.setCurrentStatus(((VideoBannerModel) model).orderStatus);
        BannerTracker.trackSwitchClick();
    }

    @Override
    public TextView getModifyTextView() {
        return null;
    }

    @Override
    public void setOnBannerClickListener(BannerClickListener listener) {

    }

    @Override
    public void setOnBannerButtonClickListener(ButtonClickListener listener) {

    }

    @Override
    public void setOnProgressFinishListener(ProgressFinishListener listener) {

    }

    @Override
    public BannerClickListener getOnBannerClickListener() {
        return null;
    }

    @Override
    public void refreshData(BannerSingleCardModel model) {

    }

    @Override
    public void onShow() {
        // Shows the video view; the player is released when this view leaves the window.
        Log.d("robin", "video onRemove");
        videoView.setVisibility(VISIBLE);
    }

    @Override
    public void onHide() {
        seekBar.stopProgress();
        // Integer division drops the remainder, e.g. a position of 12345 is tracked as 12.
        BannerTracker.trackCloseClick(videoView.getCurrentPosition() / 1000);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStop() {

    }

    public OCVideoView getOCVideoVideoView() {
        return videoView;
    }

    public OCMediaSeekBar getMediaSeekBar() {
        return seekBar;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The player is released on every detach, so a view that is attached again starts with a
        // released player.
        if (videoView != null) {
            videoView.releasePlayer();
        }

    }

    @Override
    public void saveProgress() {
        // Saves only a positive position, adding 10 to it, so 5000 is saved as 5010; a position of
        // 0 leaves any earlier saved value unchanged.
        if (videoView != null && videoView.getCurrentPosition() > 0) {
            savedPosition = videoView.getCurrentPosition() + 10;
        }
    }

    @Override
    public void restoreProgress() {
        // Seeks once and then clears the value, so a second call with no new save does nothing.
        if (savedPosition > 0) {
            videoView.seekToPosition(savedPosition);
            savedPosition = 0;
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Logger2.log("VideoBanner", "osversion -->" + Build.VERSION.SDK_INT);
        Logger2.log("VideoBanner", "onVisibilityChanged -> " + visibility + "view ->" + changedView.getClass().getName());
        // Only on API 25 (N_MR1) is the visibility of this view, or of an ancestor whose
        // visibility changed, copied onto the video view; other versions leave it unchanged.
        if (videoView != null && Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            videoView.setVisibility(visibility);
        }
    }
}
