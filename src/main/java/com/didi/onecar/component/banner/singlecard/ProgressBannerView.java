/*
 * Draws a countdown on a round progress bar that advances every 110 ms until a set duration has
 * passed. bindData reads the duration, display format and repeat flag from the model and starts a
 * self-rescheduling loop. refreshProgress draws one frame and posts a message, which TimerHandler
 * turns back into the next refreshProgress call. The loop stops when a non-repeating countdown
 * completes, when the view leaves its window, or on onDestroy. initViews is protected so a
 * subclass can supply another layout, as long as it assigns titleView and progressBar.
 */
package com.didi.onecar.component.banner.singlecard;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.onecar.component.banner.model.BannerSingleCardModel;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.SpanUtil;
import com.didi.onecar.widgets.RoundProgressBar;
import com.garmetro.guarana.R;

/**
 * banner
 */
public class ProgressBannerView extends LinearLayout
        implements BannerView {

    private static final String TAG = "ProgressBanner";
    private static final int MSG_UPDATE = 1;
    private static final int UPDATE_INTERVAL = 110;

    protected TextView titleView;
    protected RoundProgressBar progressBar;

    private boolean useMinuteFormat = false;

    /**
     * handler
     */
    private TimerHandler handler;
    /**
     * animation play max time
     */
    private long maxProgressTime;
    /**
     * start time
     */
    private long startTime;

    /**
     * Time since startTime, clamped to 0..maxProgressTime. refreshProgress writes it and
     * getParsedTime reads it, so it must be updated first.
     */
    private long elapsedTime;
    /**
     * repeat animation
     */
    private boolean repeatable;


    public ProgressBannerView(Context context) {
        super(context);
        init();
    }

    public ProgressBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressBannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ProgressBannerView(Context context, AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        initViews();
        handler = new TimerHandler();
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.oc_banner_big_round_progress_layout, this);
        titleView = (TextView) findViewById(R.id.oc_banner_big_round_progress_layout_tv);
        progressBar = (RoundProgressBar) findViewById(R.id.oc_banner_big_round_progress_layout_progressbar);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void bindData(BannerSingleCardModel model) {
        setText(model);
        Logger2.debug("morning", "model.maxProgressTime is " + model.progress);
        useMinuteFormat = model.expanded;
        // Converts the model's progress from seconds to the milliseconds the timer uses; for
        // example, 90 becomes 90000.
        maxProgressTime = model.progress * 1000;
        repeatable = model.visible;
        // A zero duration starts no timer, so the bar and text stay as the layout left them.
        if (maxProgressTime == 0) {
            Logger2.error("morning", "maxProgressTime is null !");
        } else {
            // Starting the clock one interval ahead makes the first frame clamp to zero elapsed
            // time, so the bar opens at the full remaining time. That frame is drawn now and the
            // next is posted 110 ms later.
            startTime = 110 + SystemClock.elapsedRealtime();
            refreshProgress(110);
        }
    }


    private void setText(BannerSingleCardModel model) {
        if (!TextUtils.isEmpty(model.subtitle)) {
            CharSequence text = SpanUtil.buildHighlight(getContext(), model.subtitle);
            titleView.setText(text);
        }
    }

    @Override
    public TextView getModifyTextView() {
        return titleView;
    }

    @Override
    public void setOnBannerClickListener(BannerClickListener listener) {
    }

    @Override
    public void setOnBannerButtonClickListener(ButtonClickListener listener) {

    }

    /**
     * finish listener
     */
    private ProgressFinishListener progressFinishListener;

    @Override
    public void setOnProgressFinishListener(ProgressFinishListener lisenter) {
        Logger2.debug("BannerListener", "set BannerListener");
        progressFinishListener = lisenter;
    }

    private boolean loading;

    private void refreshProgress(int updateInterval) {
        elapsedTime = SystemClock.elapsedRealtime() - startTime;
        if (elapsedTime < 0) {
            elapsedTime = 0;
        } else if (elapsedTime > maxProgressTime) {
            elapsedTime = maxProgressTime;
        }
        // With maxProgressTime 60000 and 15000 ms elapsed, cur is 25. At or past the end it is
        // clamped to exactly 100, which triggers completion below.
        int cur = (int) (elapsedTime * 100f / maxProgressTime);
        if (loading) {
            // While loading, the bar and the accessibility text show the loading string instead of
            // a time.
            progressBar.setProgress(cur, getResources().getString(R.string.oc_voice_loading));
            setContentDescription(getResources().getString(R.string.oc_voice_loading));
        } else {
            long[] times = getParsedTime();
            String text = formatTime(times);
            progressBar.setProgress(cur, text);
            setContentDescription((titleView.getText() == null ? "" : titleView.getText().toString()) + " " + getResources().getString(R.string.oc_banner_progress_text_des, times[1], times[2]));
        }
        // The listener fires on every completion. A non-repeating banner drops all pending ticks
        // and returns without rescheduling. A repeating one restarts the clock and switches to the
        // loading text, which stays until the next refreshData.
        if (cur == 100) {
            if (progressFinishListener != null) {
                progressFinishListener.onFinish();
            }
            //play animation once
            if (!repeatable) {
                handler.removeCallbacksAndMessages(null);
                return;
            } else {
                startTime = UPDATE_INTERVAL + SystemClock.elapsedRealtime();
                loading = true;
            }
        }
        // Posts the next frame; together with TimerHandler this forms the loop.
        handler.sendEmptyMessageDelayed(MSG_UPDATE, updateInterval);
    }

    private String formatTime(long[] times) {
        if (useMinuteFormat) {
            // Minutes and seconds are not zero-padded, so 65000 ms left gives "1:5".
            return times[1] + ":" + times[2];
        } else {
            // Shows whole seconds and tenths followed by a double-quote mark; for example, 12345
            // ms left gives 12.3 and the mark.
            return times[0] / 1000 + "." + times[0] % 1000 / 100 + "\"";
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending frames so the loop stops once the view is detached. Reattaching does not
        // restart it; only another bindData does.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * @return remaining time in ms, its whole minutes and the remaining seconds
     */
    private long[] getParsedTime() {
        // A leftTime of 125000 gives 2 minutes and (125000 - 120000) / 1000 = 5 seconds. It never
        // goes negative, because elapsedTime is clamped to maxProgressTime.
        long leftTime = maxProgressTime - elapsedTime;
        long minutes = leftTime / 1000 / 60;
        long seconds = (leftTime - minutes * 60 * 1000) / 1000;
        return new long[]{leftTime, minutes, seconds};
    }

    /**
     * Built with no Looper argument inside the view's constructor, so it handles messages on the
     * thread that created the view.
     */
    private class TimerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE) {
                refreshProgress(UPDATE_INTERVAL);
            }
        }
    }

    @Override
    public BannerClickListener getOnBannerClickListener() {
        return null;
    }

    @Override
    public void refreshData(BannerSingleCardModel model) {
        // Clearing loading brings the time text back on the next frame after a repeat switched it
        // to the loading string. The clock itself is not reset.
        setText(model);
        loading = false;
    }

    @Override
    public void onShow() {
        Logger2.debug("morning", "onRemove is called");
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {
        Logger2.debug("morning", "onStop is called");
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        Logger2.debug("morning", "onDestroy is called");
        // Dropping the listener and the pending frames ends the loop, so no further onFinish calls
        // arrive.
        progressFinishListener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
