/*
 * Draws three dots in a fixed-size view and animates them by enlarging one dot at a time. A
 * Runnable posted on a Handler advances frame every 200 ms and calls setFrame, which invalidates
 * so onDraw picks the dot to enlarge. startAnimation and stopAnimation set the animating flag,
 * which the attach and detach callbacks use to pause the loop off window and resume it later. Both
 * paints start in the same line color until setDotColors changes them.
 */
package com.didi.onecar.component.estimate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.didi.sdk.util.ResourcesHelper;
import com.garmetro.guarana.R;

public class DotLoadingView extends View {


    public static final int LINE_COLOR = R.color.title_bar_line_bg;
    public static final int LIGHT_DOT_COLOR = R.color.oc_color_FEC4A8;
    public static final int DARK_DOT_COLOR = R.color.oc_color_FF915A;

    private int firstDotX, secondDotX, thirdDotX;
    private int centerY;

    /**
     * 0 draws all three dots small, 1 to 3 enlarge the first, second or third dot, and any other
     * value draws only the background.
     */
    private int frame = 0;
    private float normalRadius = 8f;
    private float selectedRadius = 12f;
    private Paint normalPaint;
    private Paint selectedPaint;

    private Handler handler = new Handler();
    private boolean animating;
    private final int viewWidth = 120;

    private int viewHeight;
    private final int defaultHeight = 40;

    /**
     * Traced after startAnimation: the first run draws frame 0 and moves to 1, later runs draw 1,
     * 2 and 3, and after 3 the counter wraps to 1, so the all-small frame shows only once per
     * start.
     */
    Runnable animationTask = new Runnable() {

        @Override
        public void run() {
            setFrame(frame);
            frame++;
            if (frame >= 4) {
                frame = 1;
            }

            // Reposts itself indefinitely; only removeCallbacks in startAnimation, stopAnimation or
            // onDetachedFromWindow ends the loop.
            handler.postDelayed(animationTask, 200);
        }
    };

    public DotLoadingView(Context context) {
        this(context, null);
    }

    public DotLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DotLoadingView);
        viewHeight = a.getDimensionPixelOffset(R.styleable.DotLoadingView_dot_loading_height, 0);
        normalRadius = a.getDimensionPixelOffset(R.styleable.DotLoadingView_dot_normal, 8);
        selectedRadius = a.getDimensionPixelOffset(R.styleable.DotLoadingView_dot_select, 12);
        // A height of 0 from the attributes falls back to defaultHeight, 40 pixels.
        viewHeight = viewHeight != 0 ? viewHeight : defaultHeight;
        a.recycle();

        // Has to run after viewHeight is settled, because initPaints derives centerY from it.
        initPaints();
    }

    public DotLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's specs and always reports 120 by viewHeight, the width the
        // hard-coded dot positions 20, 60 and 100 fit into.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private void initPaints() {
        normalPaint = new Paint();
        normalPaint.setColor(ResourcesHelper.getColor(getContext(), LINE_COLOR));
        normalPaint.setAntiAlias(true);
        normalPaint.setStyle(Paint.Style.FILL);

        selectedPaint = new Paint();
        selectedPaint.setColor(ResourcesHelper.getColor(getContext(), LINE_COLOR));
        selectedPaint.setStyle(Paint.Style.FILL);

        firstDotX = 20;
        secondDotX = 60;
        thirdDotX = 100;
        centerY = viewHeight / 2;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(ResourcesHelper.getColor(getContext(), R.color.white));
        switch (frame) {
            case 0:
                canvas.drawCircle(firstDotX, centerY, normalRadius, normalPaint);
                canvas.drawCircle(secondDotX, centerY, normalRadius, normalPaint);
                canvas.drawCircle(thirdDotX, centerY, normalRadius, normalPaint);
                break;

            case 1:
                canvas.drawCircle(firstDotX, centerY, selectedRadius, selectedPaint);
                canvas.drawCircle(secondDotX, centerY, normalRadius, normalPaint);
                canvas.drawCircle(thirdDotX, centerY, normalRadius, normalPaint);
                break;

            case 2:
                canvas.drawCircle(firstDotX, centerY, normalRadius, normalPaint);
                canvas.drawCircle(secondDotX, centerY, selectedRadius, selectedPaint);
                canvas.drawCircle(thirdDotX, centerY, normalRadius, normalPaint);
                break;

            case 3:
                canvas.drawCircle(firstDotX, centerY, normalRadius, normalPaint);
                canvas.drawCircle(secondDotX, centerY, normalRadius, normalPaint);
                canvas.drawCircle(thirdDotX, centerY, selectedRadius, selectedPaint);
                break;

            default:
                break;
        }

    }

    public void setFrame(int frame) {
        this.frame = frame;
        invalidate();
    }

    public void startAnimation() {
        frame = 0;
        animating = true;
        // Removing any pending run first keeps a second start from running two loops at once.
        handler.removeCallbacks(animationTask);
        handler.post(animationTask);
    }

    public void stopAnimation() {
        // Clearing animating keeps onAttachedToWindow from restarting the loop, and frame 0 makes
        // the next draw show three small dots.
        frame = 0;
        animating = false;
        handler.removeCallbacks(animationTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removes the pending run but leaves animating set, so reattaching resumes from
        // the current frame.
        if (animating) {
            handler.removeCallbacks(animationTask);
            handler.post(animationTask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(animationTask);
        super.onDetachedFromWindow();
    }

    /**
     * set normal and selected dot color
     */
    public void setDotColors(int dotColor, int selectedDotColor){
        // Both arguments are color resource ids resolved through ResourcesHelper, not color
        // values.
        normalPaint.setColor(ResourcesHelper.getColor(getContext(), dotColor));
        selectedPaint.setColor(ResourcesHelper.getColor(getContext(), selectedDotColor));
    }
}
