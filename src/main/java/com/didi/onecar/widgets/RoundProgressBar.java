/*
 * Draws a circular progress ring of diameter roundWidth over a filled background disc, with
 * optional centre text and a dot where the elapsed part ends. The constructor reads styled
 * attributes, setProgress stores a clamped value and posts a redraw to the UI thread, and onDraw
 * turns progress and max into arc angles. One Paint is shared by every drawing step, so each step
 * sets colour, style and stroke width again before it draws. Most property setters only store a
 * value, which takes effect at the next draw.
 */
package com.didi.onecar.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.didi.onecar.util.Logger2;
import com.didi.sdk.log.util.UiThreadHandler;
import com.garmetro.guarana.R;

public class RoundProgressBar extends View {

    private int textColor;
    private float textSize;

    private int ringColor; // 画笔颜色
    private float ringPaintWidth = 1; // 圆圈笔的宽度

    private int progressColor; // 前景色
    private float progressPaintWidth = 4; // 圆圈笔的宽度

    private int backgroundColor; // 圆形背景色

    private int pointColor; // 小圆点颜色
    private float pointRadius; // 小圆点半径
    private float pointStrokeWidth = 1; // 小圆点描边宽度

    private String centerText;
    private boolean textDisplayable;

    /**
     * Side length of the square view and diameter of the outermost drawing; onMeasure rounds it up
     * and onDraw halves it to find the centre.
     */
    private float roundWidth;
    /**
     * Pixels subtracted from the text baseline, lifting the centre text a little above plain
     * vertical centring.
     */
    private int textYOffset = 4;

    private int progress; // 进度
    private int max;

    /**
     * Holds the elapsed arc in degrees during onDraw, then is reused for the canvas angle of the
     * progress end point.
     */
    private float sweepAngle;

    private Paint paint = new Paint();
    private static final float PI = 3.1415925f;

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.RoundProgressBar);

        ringColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundColor, 0xFFFF0000);
        progressColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xFF00FF00);
        // The dot colour falls back to the ring colour read just above, so this read must stay
        // after the ringColor read.
        pointColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundProgressRingColor, ringColor);
        ringPaintWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundPaintWidth, 1);
        progressPaintWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundProgressPaintWidth, 4);
        pointRadius = mTypedArray.getDimension(R.styleable.RoundProgressBar_pointRadius, 2);
        textColor = mTypedArray.getColor(R.styleable.RoundProgressBar_roundTextColor, 0xFF00FF00);
        textSize = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundTextSize, 15);
        textDisplayable = mTypedArray.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        roundWidth = mTypedArray.getDimension(R.styleable.RoundProgressBar_roundProgressWidth, 5);
        backgroundColor = mTypedArray.getColor(R.styleable.RoundProgressBar_backgroundColor, Color.TRANSPARENT);

        // Defaults to 100 when the attribute is absent; setMax can change it later.
        max = mTypedArray.getInteger(R.styleable.RoundProgressBar_progressMax, 100);

        mTypedArray.recycle();
    }

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Insets the ring by the larger of the dot's outer radius and the progress stroke width,
        // so neither is clipped at the view edge; roundWidth 50, pointRadius 2, stroke 1 and
        // progress width 4 give ringStart 4, centre 25, radius 21.
        float tempRadius = pointRadius + pointStrokeWidth;

        int ringStart = (int) (tempRadius > progressPaintWidth ? tempRadius : progressPaintWidth);
        int centre = (int) (roundWidth / 2);
        int radius = centre - ringStart; // 圆环的半径
        drawBackground(centre, radius, canvas);
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT); // 设置字体
        // Whole-number percentage that only gates the text below; progress 30 with max 120 gives
        // 25.
        int percent = (int) (((float) progress / max) * 100); // 中间的百分比

        float textWidth = 0;
        if (!TextUtils.isEmpty(centerText)) {
            textWidth = paint.measureText(centerText);
        }

        paint.setFakeBoldText(false); // 设置是否为粗体文字

        if (textDisplayable && !TextUtils.isEmpty(centerText)) {
            if (percent >= 0) {
                // Centres the text horizontally by its measured width; the baseline sits half the
                // text size below centre minus textYOffset, so centre 25 and size 15 give y 28.5.
                canvas.drawText(centerText, centre - textWidth / 2, centre + textSize / 2 - textYOffset, paint); // 画出中间文字
            }
        }

        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限

        // Elapsed portion in degrees; progress 60 of 100 gives 216.
        sweepAngle = 360f * progress / max;

        // Canvas angles run clockwise from 3 o'clock, so 270 is 12 o'clock; the elapsed part from
        // the top is drawn in ringColor and the rest in progressColor, in pieces that meet at 0
        // degrees. With 216 the else branch draws ringColor over 270 to 360 and 0 to 126, then
        // progressColor from 126 for 144 degrees back to 270.
        if (sweepAngle <= 90) {
            setupRingPaint();
            canvas.drawArc(oval, 270, sweepAngle, false, paint); //根据进度画圆弧
            setupProgressPaint();
            canvas.drawArc(oval, sweepAngle + 270, 90 - sweepAngle, false, paint); //根据进度画圆弧
            canvas.drawArc(oval, 0, 270, false, paint);
        } else {
            setupRingPaint();
            canvas.drawArc(oval, 270, 90, false, paint); //根据进度画圆弧
            canvas.drawArc(oval, 0, sweepAngle - 90, false, paint); //根据进度画圆弧
            setupProgressPaint();
            canvas.drawArc(oval, sweepAngle - 90, 360 - sweepAngle, false, paint); //根据进度画圆弧
        }

        // Converts the elapsed sweep into the canvas angle where the two colours meet, e.g. 216
        // becomes 126, so the dot lands on that boundary.
        sweepAngle = (sweepAngle + 270) % 360;

        double[] position = getPointPosition(radius, sweepAngle, centre, centre);
        if (position == null || position.length != 2) {
            return;
        }

        // Sets FILL again because the arcs left the shared paint in STROKE style.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pointColor);
        paint.setStrokeWidth(pointStrokeWidth);
        canvas.drawCircle((float) position[0], (float) position[1], pointRadius, paint);
    }

    /**
     * Fills the disc under the ring; with the default transparent colour nothing shows. It also
     * turns on anti-aliasing for the shared paint.
     */
    private void drawBackground(int centre, int radius, Canvas canvas) {
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);
    }

    /**
     * Prepares the shared paint for the elapsed part of the ring; it must run right before those
     * arcs since other steps change the same paint.
     */
    private void setupRingPaint() {
        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringPaintWidth);
        paint.setAntiAlias(true); // 设置画笔为抗锯齿
    }

    /**
     * Prepares the shared paint for the remaining part, drawn with its own stroke width (4 unless
     * set by attribute).
     */
    private void setupProgressPaint() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressPaintWidth);
        paint.setColor(progressColor);  // 设置进度的颜色
        paint.setAntiAlias(true); // 设置画笔为抗锯齿
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports a square of ceil(roundWidth), e.g.
        // 50.4 gives 51 by 51.
        int width = (int) Math.ceil(roundWidth);
        setMeasuredDimension(width, width);
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     *
     * @param max 最大值，不能小于 0
     */
    public synchronized void setMax(int max) {
        // Negative values are logged and ignored; zero is accepted. No redraw is requested, so a
        // new max shows at the next draw.
        if (max < 0) {
            Logger2.log("max not less than 0");
            return;
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     *
     * @return 当前进度
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步，界面刷新投递到 UI 线程执行
     *
     * @param progress 进度，超过最大值时取最大值
     * @param text 中间显示的文字
     */
    public synchronized void setProgress(int progress, String text) {
        // Negative progress is logged and rejected without changing the text; larger values are
        // clamped, e.g. 150 with max 100 becomes 100. The text is stored before clamping, and
        // invalidate is posted through UiThreadHandler so callers on any thread can use this.
        if (progress < 0) {
            Logger2.log("progress not less than 0");
            return;
        }
        centerText = text;

        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }

    }

    /**
     * 已知圆心和角度,以及半径,知道圆上一点坐标
     * @param roundRadius 半径
     * @param angle 角度
     * @param centerX 圆心 x
     * @param centerY 圆心 y
     * @return 位置的数组，位置信息为:
     * double[0]: x
     * double[1]: y
     */
    private double[] getPointPosition(float roundRadius, float angle, float centerX, float centerY) {
        // Uses the canvas convention of y growing downward, so an angle clockwise from 3 o'clock
        // maps straight onto cos and sin; radius 21, centre 25 and angle 90 give (25, 46).
        double point_x = centerX + roundRadius * Math.cos(angle * PI / 180);
        double point_y = centerY + roundRadius * Math.sin(angle * PI / 180);
        return new double[]{point_x, point_y};
    }

    public int getCricleColor() {
        return ringColor;
    }

    /**
     * Only stores the colour; it shows at the next onDraw.
     */
    public void setCricleColor(int cricleColor) {
        this.ringColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return progressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.progressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    /**
     * Changes both the measured size and the drawing geometry, but neither requestLayout nor
     * invalidate is called here.
     */
    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setBackGroundColor(int color) {
        this.backgroundColor = color;
    }

    public int getBackGroundColor() {
        return backgroundColor;
    }
}
