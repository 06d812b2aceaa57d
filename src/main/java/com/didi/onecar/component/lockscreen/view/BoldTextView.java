/*
 * Custom TextView that draws a bold main line and an optional lighter sub line, both centred
 * horizontally, on top of what TextView itself paints. Styling comes from BoldTextView attributes
 * read once in the constructor, and setTexts supplies the strings. Each onDraw measures the main
 * text, then draws it, the optional white bar and the sub text. With is_anim set, a new main text
 * starts a 300 ms animation: the old text slides up and out while the new one rises to its
 * baseline, redrawing on every frame.
 */
package com.didi.onecar.component.lockscreen.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.didi.onecar.util.DisplayUtil;
import com.didi.sdk.util.TextUtil;
import com.garmetro.guarana.R;

/**
 * 波普常用的控件
 * 可调节部分字体相对位置
 * 可同时显示主次文案
 */
public final class BoldTextView extends TextView {

    private Paint textPaint;
    private Paint rectPaint;
    // 主文案 粗体
    private String mainText;
    // 次文案 相对的细体
    private String subText;
    // 主文案画笔 颜色 大小
    private int mainColor;
    private int mainSize;
    // 次文案画笔 颜色 大小
    private int subColor;
    private int subSize;
    // 副标题的margin top
    private int subPaddingTop;
    // 主文案偏移量
    private int boldOffsetX, boldOffsetY;
    // 是否在水平方向居中 默认在控件的中间
    private boolean horizontalCenter;
    // 主标题加粗
    private boolean mainBold;
    // 次标题加粗
    private boolean subBold;
    // 加粗字体横向缩放
    private float mainScaleX;
    // 细体横向缩放
    private float subScaleX;
    // 白色的下划线
    private RectF rectArea;
    private boolean drawRect;

    /**
     * Main text whose animation last finished. It is written only when an animation ends, so it
     * stays null when animation is off.
     */
    private String displayedText;
    // 是否设置了补间动画
    private boolean animated;
    private boolean animating;


    /**
     * Pixel height of the main text's bounds, recomputed on every draw. The bar and the animation
     * start position both use it.
     */
    private float textHeight;
    // 主副标的偏移量
    private int subOffsetY = 0;
    /**
     * Animated baselines, truncated to whole pixels: mainOffsetY carries the incoming text and
     * subOffsetY the outgoing one.
     */
    private int mainOffsetY = 0;

    /**
     * Screen width in pixels, read once. With hor_center set, the text is centred on the screen
     * instead of on this view.
     */
    private int screenWidth;

    public BoldTextView(Context context) {
        this(context, null);
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        // Makes sure the framework calls onDraw for this view.
        setWillNotDraw(false);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BoldTextView);
        mainColor = ta.getColor(R.styleable.BoldTextView_b_color, Color.BLACK);
        // The fallbacks 15 and 12 are raw pixels, not sp, because getDimensionPixelSize returns
        // its default value unchanged.
        mainSize = ta.getDimensionPixelSize(R.styleable.BoldTextView_b_size, 15);

        subColor = ta.getColor(R.styleable.BoldTextView_n_color, Color.LTGRAY);
        subSize = ta.getDimensionPixelSize(R.styleable.BoldTextView_n_size, 12);

        mainBold = ta.getBoolean(R.styleable.BoldTextView_b_bold, false);
        subBold = ta.getBoolean(R.styleable.BoldTextView_n_bold, false);

        mainScaleX = ta.getFloat(R.styleable.BoldTextView_b_x_scale, 1f);
        subScaleX = ta.getFloat(R.styleable.BoldTextView_n_x_scale, 1f);

        horizontalCenter = ta.getBoolean(R.styleable.BoldTextView_hor_center, false);

        boldOffsetX = ta.getDimensionPixelOffset(R.styleable.BoldTextView_b_bold_x, 0);
        // boldOffsetY is the resting baseline of the main text. The bar, the sub text and the
        // animation all position themselves from it.
        boldOffsetY = ta.getDimensionPixelOffset(R.styleable.BoldTextView_b_bold_y, 0);

        subPaddingTop = ta.getDimensionPixelOffset(R.styleable.BoldTextView_n_padding_top, 0);

        drawRect = ta.getBoolean(R.styleable.BoldTextView_draw_rect, false);

        animated = ta.getBoolean(R.styleable.BoldTextView_is_anim, false);

        ta.recycle();

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        // With CENTER alignment, the x passed to drawText is the middle of the string, so half a
        // width centres it.
        textPaint.setTextAlign(Paint.Align.CENTER);

        rectPaint = new Paint();
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setColor(Color.WHITE);
        rectPaint.setAntiAlias(true);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * mainText must be set before the first draw, because onDraw measures it without a null check.
     * This method does not invalidate the view.
     */
    public void setTexts(@NonNull String mainText, String subText) {
        this.mainText = mainText;
        this.subText = subText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // TextView's own text, if any, is painted first, underneath the custom lines.
        super.onDraw(canvas);
        Rect rect = new Rect();
        // 初始化主文案画笔
        textPaint.setColor(mainColor);
        textPaint.setTextSize(mainSize);
        textPaint.setFakeBoldText(mainBold);
        textPaint.setTextScaleX(mainScaleX);
        textPaint.getTextBounds(mainText, 0, mainText.length(), rect);

        // Font metrics are read while the main size is on the paint, so the sub text's position
        // comes from the main font.
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        textHeight = rect.height();
        // Example: with textHeight 30, boldOffsetY 40 and 1 dp = 3 px, the full-width bar spans y
        // 33 to 70.
        rectArea = new RectF(0, textHeight + DisplayUtil.dipToPx(getContext(), 1.0f), getWidth(), boldOffsetY + textHeight);

        drawMainText(canvas);

        drawRectArea(canvas);

        drawSubText(canvas, fm);
    }

    private void drawMainText(Canvas canvas) {
        int save = canvas.save();
        int startX = horizontalCenter ? screenWidth / 2 : getMeasuredWidth() / 2;
        // This branch runs until an animation has finished with the current text. With animation
        // off that means every draw, and both texts are drawn at boldOffsetY.
        if (!mainText.equals(displayedText)) {
            startAnimation();
            if (displayedText != null && !TextUtil.isEmpty(displayedText)) {
                canvas.drawText(displayedText, startX, animated ? subOffsetY : boldOffsetY, textPaint);
            }
            canvas.drawText(mainText, startX, animated ? mainOffsetY : boldOffsetY, textPaint);
        } else {
            canvas.drawText(mainText, startX, boldOffsetY, textPaint);
        }
        canvas.restoreToCount(save);
    }

    private void drawRectArea(Canvas canvas) {
        if (drawRect) {
            canvas.drawRect(rectArea, rectPaint);
        }
    }

    private void drawSubText(Canvas canvas, Paint.FontMetrics fm) {
        if (!TextUtil.isEmpty(subText)) {
            textPaint.setColor(subColor);
            textPaint.setTextSize(subSize);
            textPaint.setFakeBoldText(subBold);
            // The paint is shared, so the sub settings overwrite the main ones here. onDraw
            // restores the main settings before the next frame.
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextScaleX(subScaleX);
            int startX = horizontalCenter ? screenWidth / 2 : getMeasuredWidth() / 2;
            if (horizontalCenter) {
                // Example: with boldOffsetY 40, fm.bottom 4 and subPaddingTop 6, centred mode
                // gives 40 + 20 + 6 = 66; otherwise it gives 40 + 6 + 6 = 52.
                canvas.drawText(subText, startX, boldOffsetY + fm.bottom * 5 + subPaddingTop, textPaint);
            } else {
                canvas.drawText(subText, startX, boldOffsetY + fm.bottom * 1.5f + subPaddingTop, textPaint);
            }
        }
    }

    private void startAnimation() {
        // The animating guard keeps the redraws made during an animation from starting a second
        // set.
        if (!animating && animated) {
            animating = true;
            AnimatorSet set = new AnimatorSet();
            // The incoming text moves from one text height below its baseline up to boldOffsetY.
            // The outgoing text moves from boldOffsetY to 0, the top edge.
            ValueAnimator mainAnim = createMainAnimator(boldOffsetY + textHeight, (float) boldOffsetY);
            ValueAnimator subAnim = createSubAnimator((float) boldOffsetY, 0.0f);
            set.setDuration(300);
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.playTogether(mainAnim, subAnim);
            set.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // displayedText is recorded only here, so the two-text draw branch stays
                    // active until the animation ends.
                    displayedText = mainText;
                    animating = false;
                }
            });
            set.start();
        }
    }

    private ValueAnimator createMainAnimator(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                mainOffsetY = value.intValue();
                // Asks for another onDraw, so every animation frame repaints at the new offset.
                postInvalidate();
            }
        });
        return animator;
    }

    private ValueAnimator createSubAnimator(float from, float to) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                subOffsetY = value.intValue();
                postInvalidate();
            }
        });
        return animator;
    }
}
