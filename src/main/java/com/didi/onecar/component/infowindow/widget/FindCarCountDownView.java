/*
 * Shows a countdown card: a circular progress ring with a minutes-and-seconds label, a title, a
 * subtitle whose text can embed the remaining seconds, and an optional right-hand text zone with
 * an arrow. A caller must call init before start or stop, since both use the timer that init
 * creates. Init also sets the running flag, and until then refresh returns early, so the text and
 * list setters only store their data. Each timer tick updates remainingSeconds, redraws through
 * refresh and reports to the listener. At the end onFinish reports zero and calls stop(true),
 * which fires the finish callback.
 */
package com.didi.onecar.component.infowindow.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.onecar.component.infowindow.callback.CountDownCallback;
import com.didi.onecar.component.infowindow.helper.InfoWindowBuilder;
import com.didi.onecar.component.infowindow.helper.ResourceUtils;
import com.didi.onecar.component.infowindow.helper.TextBuilder;
import com.didi.onecar.component.infowindow.model.TripleLineModel;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

public class FindCarCountDownView extends RelativeLayout implements CountDownController {
    private CircleProgressBar progressBar;
    private TextView titleView;
    private TextView subTitleView;
    private LinearLayout rightZone;
    private TextView rightContentView;
    private CharSequence rightContent;
    private ImageView arrowView;
    /**
     * Whole seconds left, written by init, each tick and onFinish, and read by refresh for the
     * ring, the center label and the subtitle template.
     */
    private int remainingSeconds;
    /**
     * Full length of the countdown in seconds and the divisor for the ring percentage; init
     * rejects zero or less, so refresh never divides by zero.
     */
    private int totalCount;
    private int interval;
    private CountDownTimer timer;
    /**
     * Gate for refresh: it is false until init, so setters called earlier store their lists
     * without drawing, and nothing shown here sets it back to false.
     */
    private boolean running = false;
    private CountDownCallback listener;
    /**
     * Held by reference: setTitleList and setSubTitleList store the caller's list and the add
     * methods append to it, so a list must be set before any add call or it throws
     * NullPointerException.
     */
    private List<TextBuilder.TextSegment> titleList;
    private List<TextBuilder.TextSegment> subTitleList;
    private TextBuilder titleBuilder;
    private TextBuilder subTitleBuilder;
    private Context context;
    private Resources resources;

    public FindCarCountDownView(Context context) {
        super(context);
        initView(context);
    }

    public FindCarCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FindCarCountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(21)
    public FindCarCountDownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Shared by every constructor: it inflates the layout into this view, finds the child views
     * and styles the ring once; the timer is created later, in init.
     */
    private void initView(Context context) {
        inflate(context, R.layout.gua_iw_find_car_count_down, this);
        this.context = context;
        resources = context.getResources();

        progressBar = (CircleProgressBar) findViewById(R.id.count_down);
        titleView = (TextView) findViewById(R.id.title);
        subTitleView = (TextView) findViewById(R.id.sub_title);
        rightZone = (LinearLayout) findViewById(R.id.right_zone);
        rightContentView = (TextView) findViewById(R.id.right_content);

        arrowView = (ImageView) findViewById(R.id.arrow);

        titleBuilder = new TextBuilder(context);
        subTitleBuilder = new TextBuilder(context);

        progressBar.setBaseColor(ResourceUtils.getColor(resources, R.color.transparent)); //底色
        progressBar.setProgressColor(ResourceUtils.getColor(resources, R.color.oc_color_FFDE03));   //progress颜色
        progressBar.setCenterTextSize(ResourceUtils.getDimension(resources, R.dimen.oc_map_window_text_size_ssmall));      //文字大小
        progressBar.setOuterRingColor(ResourceUtils.getColor(resources, R.color.oc_color_FFDE03));    //外圈颜色
        progressBar.setInnerRingColor(ResourceUtils.getColor(resources, R.color.oc_color_FFDE03));    //内圈颜色
        progressBar.setOuterRingWidth(ResourceUtils.getDimension(resources, R.dimen.oc_dp_1));   //外圈宽度
        progressBar.setInnerRingWidth(ResourceUtils.getDimension(resources, R.dimen.oc_dp_3));   //内圈宽度
        progressBar.setStartAngle(ResourceUtils.getInteger(resources, R.integer.start_angle));  //起始角度
    }

    @Override
    public void init(int countDownTotal, int currentSeconds, int countDownInterval, CountDownCallback listener1) {
        if(countDownTotal <= 0){
            throw new RuntimeException("Count must be bigger than 0");
        }
        totalCount = countDownTotal;
        interval = countDownInterval;
        listener = listener1;
        remainingSeconds = currentSeconds;
        timer = new CountDownTimer(remainingSeconds*1000,countDownInterval*1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the milliseconds left, so 44980 ms shows as 44
                // seconds.
                remainingSeconds = (int) (millisUntilFinished/1000);
                refresh();
                if(listener != null) {
                    listener.onCountDownTick(remainingSeconds);
                }
            }

            @Override
            public void onFinish() {
                // The last tick need not report zero, so zero is forced and reported here before
                // stop(true) fires the finish callback.
                remainingSeconds = 0;
                if(listener != null) {
                    listener.onCountDownTick(remainingSeconds);
                }
                stop(true);
            }
        };
        running = true;
    }

    /**
     * 开始倒计时
     */
    @Override
    public void start() {
        // Draws the starting state before the first tick arrives.
        refresh();
        timer.start();
    }

    /**
     * 停止倒计时
     *
     * @param callback 是否回调结束
     */
    @Override
    public void stop(boolean callback) {
        // Redraws the current state once more before cancelling; onFinish reaches the finish
        // callback through this method with callback set to true.
        refresh();
        timer.cancel();
        if(callback && listener != null) {
            listener.onCountDownFinish();
        }
    }

    /**
     * Wraps the text as one segment in the small title size and title color and replaces the whole
     * title list with it; setSubTitle does the same with the smaller subtitle size and color.
     */
    public FindCarCountDownView setTitle(CharSequence title) {
        List<TextBuilder.TextSegment> list = new ArrayList<>();
        list.add(new TextBuilder.TextSegment(title
                , ResourceUtils.getDimension(resources, R.dimen.oc_map_window_text_size_small)
                , ResourceUtils.getColor(resources, R.color.oc_iw_title)
        ));
        setTitleList(list);
        return this;
    }

    public FindCarCountDownView setTitleList(List<TextBuilder.TextSegment> titleList) {
        this.titleList = titleList;
        refresh();
        return this;
    }

    public FindCarCountDownView addTitles(List<TextBuilder.TextSegment> list) {
        titleList.addAll(list);
        refresh();
        return this;
    }

    public FindCarCountDownView addTitle(TextBuilder.TextSegment title) {
        titleList.add(title);
        refresh();
        return this;
    }

    public List<TextBuilder.TextSegment> getTitleList() {
        return titleList;
    }

    public FindCarCountDownView setSubTitle(CharSequence subTitle) {
        List<TextBuilder.TextSegment> list = new ArrayList<>();
        list.add(new TextBuilder.TextSegment(subTitle
                , ResourceUtils.getDimension(resources, R.dimen.oc_map_window_text_size_ssmall)
                , ResourceUtils.getColor(resources, R.color.oc_iw_subtitle)
        ));
        setSubTitleList(list);
        return this;
    }

    public FindCarCountDownView setSubTitleList(List<TextBuilder.TextSegment> subTitleList) {
        this.subTitleList = subTitleList;
        refresh();
        return this;
    }

    public FindCarCountDownView addSubTitles(List<TextBuilder.TextSegment> list) {
        subTitleList.addAll(list);
        refresh();
        return this;
    }

    public FindCarCountDownView addSubTitle(TextBuilder.TextSegment title) {
        subTitleList.add(title);
        refresh();
        return this;
    }

    public CircleProgressBar getCountDownProgressBar() {
        return progressBar;
    }

    public CharSequence getRightContent() {
        return rightContent;
    }

    /**
     * A null or empty text hides the whole right zone; any other text shows it.
     */
    public FindCarCountDownView setRightContent(CharSequence content) {
        rightContent = content;
        rightContentView.setText(content);
        setRightZoneVisible(TextUtils.isEmpty(content) ? GONE : VISIBLE);
        return this;
    }

    public void setRightZoneVisible(int visible) {
        rightZone.setVisibility(visible);
    }

    public List<TextBuilder.TextSegment> getSubTitleList() {
        return subTitleList;
    }

    public void setArrowVisible(boolean visible) {
        if (visible) {
            arrowView.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(GONE);
        }
    }

    /**
     * Rebuilds the ring, center label, title and subtitle from the current fields, doing nothing
     * before init; null segments are skipped, and a null or empty list hides its text view.
     */
    private void refresh() {
        if(!running) {
            return;
        }
        // For example, 125 seconds left gives min 2 and second 5, each passed through
        // formatTwoDigits for the center label.
        int min = remainingSeconds / 60;
        int second = remainingSeconds % 60;
        // The ring shows the elapsed share: with totalCount 60 and 45 seconds left, 45*100/60 =
        // 75, % 101 leaves 75, and the percent set is 100 - 75 = 25.
        progressBar.setPercent(100f - (remainingSeconds*100f/totalCount%101));  //设置圆环进度
        progressBar.setCenterText(ResourceUtils.formatTwoDigits(min)+"'"+ResourceUtils.formatTwoDigits(second)+"\"");
        progressBar.invalidate();
        // The builders are reused across redraws, so they are cleared first or old segments would
        // pile up.
        titleBuilder.clear();
        if(titleList != null&&titleList.size()>0){
            for(TextBuilder.TextSegment ts:titleList){
                if(ts != null) {
                    titleBuilder.append(ts);
                }
            }
            titleView.setText(titleBuilder.build());
            titleView.setVisibility(VISIBLE);
        } else {
            titleView.setVisibility(GONE);
        }
        subTitleBuilder.clear();
        if(subTitleList != null&&subTitleList.size()>0){
            for(TextBuilder.TextSegment ts:subTitleList){
                if(ts != null&&ts.text != null) {
                    // Each subtitle text is treated as a format template with the remaining
                    // seconds as its only argument. Text without format specifiers, or with a
                    // stray % that is not a valid template, is shown unchanged.
                    String text = ts.text.toString();
                    try {
                        text = String.format(text,ResourceUtils.formatTwoDigits(remainingSeconds));
                    } catch (IllegalFormatException e) {
                    }
                    // A new segment with the original size and color replaces the old one only
                    // when formatting changed the text; otherwise the original segment is appended
                    // as it is.
                    if(!text.equals(ts.text)){
                        subTitleBuilder.append(new TextBuilder.TextSegment(text,ts.size,ts.color));
                    } else {
                        subTitleBuilder.append(ts);
                    }
                }
            }
            subTitleView.setText(subTitleBuilder.build());
            subTitleView.setVisibility(VISIBLE);
        } else {
            subTitleView.setVisibility(GONE);
        }
    }

    /**
     * Maps the model's first line to the title, the second to the subtitle and the third to the
     * right content, each built by InfoWindowBuilder.buildWindow. When a line builds to null, only
     * its view is hidden, and the stored title and subtitle lists stay as they were.
     */
    public void setData(TripleLineModel tripleLineModel) {
        setArrowVisible(tripleLineModel.getEnabled());
        TextBuilder topTextBuilder = InfoWindowBuilder.buildWindow(getContext(), tripleLineModel.getFirstLine());
        if (topTextBuilder != null) {
            setTitle(topTextBuilder.build());
        } else {
            titleView.setVisibility(GONE);
        }

        TextBuilder middleTextBuilder = InfoWindowBuilder.buildWindow(getContext(), tripleLineModel.getSecondLine());
        if (middleTextBuilder != null) {
            setSubTitle(middleTextBuilder.build());
        } else {
            subTitleView.setVisibility(GONE);
        }

        TextBuilder bottomTextBuilder = InfoWindowBuilder.buildWindow(getContext(), tripleLineModel.getThirdLine());
        if (bottomTextBuilder != null) {
            setRightContent(bottomTextBuilder.build());
        } else {
            // Only the text view is hidden here; the right zone keeps its current visibility.
            rightContentView.setVisibility(GONE);
        }
    }
}
