/*
 * Shows a countdown as a circular progress bar with a minutes'seconds" centre label beside a
 * styled title, driven by an Android CountDownTimer. Callers first call init to store the total,
 * remaining and step values and create the timer, then call start. On each tick the remaining
 * seconds are updated, the view is redrawn through updateView, and the value is passed to the
 * CountDownCallback. The final tick reports zero and calls stop(true). The running flag gates
 * every redraw: updateView draws nothing until init sets it and after stop clears it, so title
 * changes made outside a run are stored but not shown until the next redraw during a run.
 */
package com.didi.onecar.component.infowindow.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.onecar.component.infowindow.callback.CountDownCallback;
import com.didi.onecar.component.infowindow.helper.ResourceUtils;
import com.didi.onecar.component.infowindow.helper.TextBuilder;
import com.didi.onecar.component.infowindow.helper.TextBuilder.TextSegment;
import com.didi.onecar.component.infowindow.model.LabelPairModel;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 带圆形进度条的倒计时View;
 */
public final class CountDownView extends RelativeLayout implements
        CountDownController {
    public static final int DEFAULT_STYLE = 1;

    /**
     * 总的数值
     */
    private int totalCount;

    /**
     * 当前的剩余数值
     */
    private int remainingSeconds;

    /**
     * 倒计时的步进间隔(秒)
     */
    private int intervalSeconds;

    /**
     * 倒计时定时器
     */
    private CountDownTimer timer;

    /**
     * 状态改变的回调Listener;
     */
    private CountDownCallback listener;

    /**
     * Circular bar from the inflated layout; updateView sets its percent and centre text on every
     * redraw.
     */
    private CircleProgressBar progressBar;

    private TextView titleText;

    /**
     * Reused for every redraw: updateView clears it and appends the current segments before
     * setting the title text.
     */
    private TextBuilder titleBuilder;

    // 标题列表
    private List<TextSegment> titleList;

    /**
     * Set by init and cleared at the end of stop; while false, updateView returns at once without
     * drawing anything.
     */
    private boolean running = false;

    private Context context;

    private Resources resources;

    public CountDownView(Context context) {
        super(context);
        initViews(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CountDownView(Context context, AttributeSet attrs,
                         int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflation must come first, because the findViewById calls below look up children of this
        // layout.
        inflate(context, R.layout.gua_iw_find_car_count_down_1line, this);

        this.context = context;
        this.resources = context.getResources();

        progressBar = (CircleProgressBar) findViewById(
                R.id.count_down);
        titleText = (TextView) findViewById(R.id.title);
        titleBuilder = new TextBuilder(context);

        progressBar.setCircleBackgroundColor(
                ResourceUtils.getColor(resources, R.color.transparent));
        progressBar.setProgressColor(
                ResourceUtils.getColor(resources, R.color.oc_color_FFDE03));
        progressBar.setCenterTextSize(ResourceUtils.getDimension(
                resources, R.dimen.oc_map_window_text_size_ssmall));
        progressBar.setCenterTextColor(
                ResourceUtils.getColor(resources, R.color.oc_color_FFDE03));
        progressBar.setCircleColor(
                ResourceUtils.getColor(resources, R.color.oc_color_FFDE03));
        progressBar.setCircleWidth(
                ResourceUtils.getDimension(resources, R.dimen.oc_dp_1));
        progressBar.setProgressWidth(
                ResourceUtils.getDimension(resources, R.dimen.oc_dp_3));
        progressBar.setStartAngle(ResourceUtils.getInteger(resources, R.integer.start_angle));

        // 添加默认的标题
        addTitleText(ResourceUtils.getString(context, R.string.oc_find_car_arrived));
    }

    /**
     * 初始化和倒计时有关的参数
     *
     * @param totalCount      总的时间
     * @param remainingSecond 剩余的时间
     * @param intervalSecond  时间步进
     * @param listener        监听
     */
    @Override
    public void init(int totalCount, int remainingSecond, int intervalSecond,
                     CountDownCallback listener) {
        // A positive total is required because updateView divides by it; the remaining and
        // interval values are stored as given.
        if (totalCount <= 0) {
            throw new RuntimeException(
                    "Count must be bigger than 0");
        }

        this.totalCount = totalCount;
        this.intervalSeconds = intervalSecond;
        this.listener = listener;
        this.remainingSeconds = remainingSecond;

        // 创建定时器
        timer = new CountDownTimer(this.remainingSeconds * 1000,
                intervalSeconds * 1000) {
            // Ticks arrive every intervalSeconds; the milliseconds are truncated to whole seconds,
            // so 59999 ms left is shown and reported as 59.
            @Override
            public void onTick(long millisUntilFinished) {
                // 将毫秒转化为秒
                remainingSeconds = (int) (millisUntilFinished / 1000);
                updateView();

                // 回调人家
                if (CountDownView.this.listener != null) {
                    CountDownView.this.listener.onCountDownTick(remainingSeconds);
                }
            }

            // At the end the remaining value is forced to 0 and reported as one last tick, then
            // stop(true) redraws at zero and fires onCountDownFinish.
            @Override
            public void onFinish() {
                remainingSeconds = 0;

                if (CountDownView.this.listener != null) {
                    CountDownView.this.listener.onCountDownTick(remainingSeconds);
                }

                stop(true);
            }
        };

        // The flag is raised here rather than in start, so the updateView call in start already
        // draws; the timer itself is not started yet.
        running = true;
    }

    /**
     * 启动倒计时;
     */
    @Override
    public void start() {
        // Requires a prior init, which creates the timer; drawing first shows the starting value
        // before the first tick arrives.
        updateView();
        timer.start();
    }

    /**
     * 停止倒计时，callFinish为true时回调结束;
     */
    @Override
    public void stop(boolean callFinish) {
        // Runs before running is cleared so the last value is still drawn, for example 00'00"
        // after onFinish.
        updateView();
        if (timer != null) {
            timer.cancel();
        }

        if (callFinish && listener != null) {
            listener.onCountDownFinish();
        }

        running = false;
    }

    /**
     * 重新启动CountDown，其中init表示倒计时初始化，start表示倒计时开始
     */
    public void restart(int totalCount, int remainingSeconds, int intervalSeconds) {
        // 结束倒计时，创建新的Timer用于倒计时
        stop(false);
        this.running = false;
        // Reuses the listener from the earlier init; a new timer replaces the cancelled one.
        init(totalCount, remainingSeconds, intervalSeconds, listener);

        // 开始
        start();
    }

    public CircleProgressBar getCountDownProgressBar() {
        return progressBar;
    }

    public CountDownView addTitleText(CharSequence title) {
        List<TextSegment> list = new ArrayList<>();
        list.add(new TextSegment(
                title,
                ResourceUtils.getDimension(
                        resources, R.dimen.oc_map_window_text_size_small),
                ResourceUtils.getColor(resources, R.color.white)));
        // Replaces all existing titles with a new one-item list in the small white style.
        return setTitleList(list);
    }

    /**
     * 设置标题列表
     *
     * @param segments 标题列表
     */
    public CountDownView setTitleList(List<TextSegment> segments) {
        titleList = segments;
        updateView();
        return this;
    }

    /**
     * 添加标题列表
     *
     * @param segments 标题列表
     */
    public CountDownView appendTitleList(List<TextSegment> segments) {
        // Changes the list last passed to setTitleList in place, so that list must allow adding;
        // addTitleItem does the same.
        titleList.addAll(segments);
        updateView();
        return this;
    }

    /**
     * 添加标题item
     *
     * @param segment 标题
     */
    public CountDownView addTitleItem(TextSegment segment) {
        titleList.add(segment);
        updateView();
        return this;
    }

    /**
     * 获取标题列表
     */
    public List<TextSegment> getTitleList() {
        // Returns the live list, so changes made through it appear at the next redraw.
        return titleList;
    }

    /**
     * 更新View,负责做计算，然后刷新UI;
     */
    private void updateView() {
        if (!running) {
            return;
        }

        // 将剩余时间转化为xx'xx"的形式
        int minutes = remainingSeconds / 60;
        // For 125 seconds this gives 2 minutes and 5 seconds, formatted through formatTwoDigits
        // with ' after the minutes and " after the seconds.
        int seconds = remainingSeconds % 60;

        // 先刷新进度条
        float percent = 100.0f - remainingSeconds * 100.0f / totalCount % 101.0f;
        // The percent is the elapsed share: remaining*100/total, taken modulo 101, is subtracted
        // from 100. With a total of 60 and 45 remaining this is 100 - 75 = 25, and 0 remaining
        // gives 100.
        progressBar.setPercent(percent);

        String time = ResourceUtils.formatTwoDigits(minutes) + "'"
                + ResourceUtils.formatTwoDigits(seconds) + "\"";
        progressBar.setCenterText(time);

        // 强制刷新
        progressBar.invalidate();

        // 再刷新标题
        // 清理
        titleBuilder.clear();
        // 添加标题
        if (titleList != null && titleList.size() > 0) {
            // Null entries are skipped; a null or empty list leaves the title text empty after the
            // clear.
            for (TextSegment segment : titleList) {
                if (segment != null) {
                    titleBuilder.append(segment);
                }
            }
        }
        titleText.setText(titleBuilder.build());
    }

    public void setData(LabelPairModel labelPair) {
        // A null model leaves the current titles unchanged.
        if (labelPair == null) {
            return;
        }

        CharSequence text = new TextBuilder(getContext())
                .append(labelPair.getPrimary(), R.dimen.oc_map_window_text_size_middle, R.color.white)
                .build();
        // The primary label, built in the middle white style, is wrapped by addTitleText into one
        // segment that replaces all current titles.
        addTitleText(text);
    }
}
