/*
 * Animates a logo on a custom view by stroking and erasing scaled vector paths on two offscreen
 * bitmaps, which onDraw composites onto the screen. onLayout must run first: it sizes the bitmaps,
 * fixes the scale from the view size, builds the paths, paints a white body block and fires the
 * init listener. startAni then runs two chains of ValueAnimators over the same bitmaps. One traces
 * the outline on the main bitmap and then the bar on the overlay. From 250 ms the other erases the
 * stem, places the orange body on the overlay, and erases the curve from the main bitmap. The end
 * of the curve erase reports completion.
 */
package com.didi.sdk.splash;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * 南瓜车滚动斜杠
 */
public class LogoRotateView extends View {
    /**
     * Every path is built once in onLayout, with design coordinates multiplied by scale, so
     * PathMeasure lengths come out in pixels.
     */
    private Path barPath;           //横杠
    private Path stemPath;          //竖杠
    private Path curvePath;         //弧线
    private Path outerPath;         //车外轮廓
    private Path bodyPath;          //车身
    private Path fillPath;          //背景

    /**
     * SRC mode makes each stroke replace the pixels under it with opaque white instead of blending
     * with what the bitmap already holds.
     */
    private Paint strokePaintA; //白色画笔, 在 mainCanvas 上画车外轮廓
    /**
     * DST_OUT removes destination alpha wherever the stroke lands, so this paint cuts transparent
     * holes and its own colour does not matter.
     */
    private Paint clearPaintA; //擦除画笔, 擦除竖杠
    private Paint fillPaint; //橘色画笔
    private Paint whitePaint; //白色画笔

    private Paint strokePaintB; //白色画笔, 在 overlayCanvas 上画横杠
    private Paint clearPaintB; //擦除画笔, 擦除弧线
    /**
     * onDraw draws this bitmap first and overlayBitmap over it, so opaque overlay pixels hide main
     * pixels at the same spot.
     */
    private Bitmap mainBitmap; //画白箱背景
    private Bitmap overlayBitmap; //画横杠和车身
    private Canvas mainCanvas;
    private Canvas overlayCanvas;
    /**
     * Set once, in the first layout with a non-zero size; until then the paths, bitmaps and
     * canvases are null and onDraw draws nothing.
     */
    private boolean initialized;
    /**
     * Multiplier from design units to pixels; it stays 1.0 until the first layout sets it.
     */
    private float scale = 1.0f;

    private InitFinishListener initFinishListener;
    private LogoView.AnimationFinishListener finishListener;

    /**
     * onInitFinish fires at most once, from onLayout, after the paths and canvases exist; that is
     * the earliest point where startAni can run without null canvases.
     */
    public interface InitFinishListener {
        void onInitFinish();
    }

    public interface AnimationFinishListener {
        void onFinished();
    }

    public LogoRotateView(Context context) {
        super(context);
        initPaints();
    }

    public LogoRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public LogoRotateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LogoRotateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    /**
     * 初始化颜色
     */
    private void initPaints() {
        // FILL_AND_STROKE with width 1 fills a shape and adds a thin edge; this paint is used for
        // fillPath in onDraw and for the orange body on the overlay.
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStrokeWidth(1.0f);
        fillPaint.setColor(Color.rgb(0xfc, 0x91, 0x53));

        // Used once, in onLayout, to paint the body rectangle white on the main bitmap.
        whitePaint = new Paint();
        whitePaint.setAntiAlias(true);
        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        whitePaint.setStrokeJoin(Paint.Join.ROUND);
        whitePaint.setStrokeCap(Paint.Cap.ROUND);
        whitePaint.setStrokeWidth(1f);
        whitePaint.setColor(Color.WHITE);

        // Stroke widths for the four stroke and clear paints are set in onLayout because they
        // depend on scale; the BUTT cap ends each dash flat at the animated length.
        strokePaintA = new Paint();
        strokePaintA.setAntiAlias(true);
        strokePaintA.setStyle(Paint.Style.STROKE);
        strokePaintA.setStrokeJoin(Paint.Join.ROUND);
        strokePaintA.setStrokeCap(Paint.Cap.BUTT);
        strokePaintA.setColor(Color.WHITE);
        strokePaintA.setDither(true);
        strokePaintA.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        strokePaintB = new Paint();
        strokePaintB.setAntiAlias(true);
        strokePaintB.setStyle(Paint.Style.STROKE);
        strokePaintB.setStrokeJoin(Paint.Join.ROUND);
        strokePaintB.setStrokeCap(Paint.Cap.BUTT);
        strokePaintB.setColor(Color.WHITE);
        strokePaintB.setDither(true);
        strokePaintB.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        clearPaintA = new Paint();
        clearPaintA.setAntiAlias(true);
        clearPaintA.setStyle(Paint.Style.STROKE);
        clearPaintA.setStrokeJoin(Paint.Join.ROUND);
        clearPaintA.setStrokeCap(Paint.Cap.BUTT);
        clearPaintA.setColor(Color.WHITE);
        clearPaintA.setDither(true);
        clearPaintA.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        clearPaintB = new Paint();
        clearPaintB.setAntiAlias(true);
        clearPaintB.setStyle(Paint.Style.STROKE);
        clearPaintB.setStrokeJoin(Paint.Join.ROUND);
        clearPaintB.setStrokeCap(Paint.Cap.BUTT);
        clearPaintB.setColor(Color.WHITE);
        clearPaintB.setDither(true);
        clearPaintB.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    /**
     * 开始动画
     */
    public void startAni() {
        // The two chains run at the same time. With default timing the outline runs 0 to 1200 ms
        // and the bar 1200 to 1350 ms, while the stem erase runs 250 to 650 ms and the curve erase
        // 650 to 1400 ms. onFinished therefore fires at about 1400 ms, after the bar has ended.
        animateFirstPath();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateThirdPath();
            }
        }, 250);
    }

    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs the view,
     * so the delayed runnable runs on that thread.
     */
    Handler handler = new Handler();

    //车外轮廓
    private void animateFirstPath() {
        // Requires outerPath from onLayout; the length is in pixels because the path is already
        // scaled.
        final PathMeasure measure = new PathMeasure(outerPath, false);

        ValueAnimator animator = new ValueAnimator();
        animator.setInterpolator(new AccelerateInterpolator());
        // The value stops at 99% of the length, so the last 1% of the outline is never stroked.
        animator.setFloatValues(0, measure.getLength() * 0.99f);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d("onAnimationEnd", "end");

                // The bar waits for the outline to finish; nothing else in this chain follows it.
                animateSecondPath();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedFraction = animation.getAnimatedFraction();
                Log.d("LogoView", "AnimatedFraction:" + String.valueOf(animatedFraction));
                Float animatedValue = (Float) animation.getAnimatedValue();
                Log.d("LogoView", "AnimatedValue:" + String.valueOf(animatedValue));

                // The dash intervals {value, length} with phase 0 draw the first value pixels and
                // then a gap as long as the whole path, so only a prefix shows. For example, with
                // length 400 and value 100, the first 100 px are stroked. The bitmap is never
                // cleared, so each frame lays a longer prefix over the last.
                strokePaintA.setPathEffect(new DashPathEffect(new float[]{animatedValue, measure.getLength()}, 0));
                mainCanvas.drawPath(outerPath, strokePaintA);
                // Only the bitmap changed, so invalidate is what makes onDraw composite the new
                // frame.
                LogoRotateView.this.invalidate();
            }
        });
        animator.setDuration(1200);
        animator.start();
    }

    //横杠
    private void animateSecondPath() {
        final PathMeasure measure = new PathMeasure(barPath, false);

        ValueAnimator animator = new ValueAnimator();
        animator.setInterpolator(new LinearInterpolator());
        animator.setFloatValues(0, measure.getLength());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d("onAnimationEnd", "end");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedFraction = animation.getAnimatedFraction();
                Log.d("LogoView", "AnimatedFraction:" + String.valueOf(animatedFraction));
                Float animatedValue = (Float) animation.getAnimatedValue();
                Log.d("LogoView", "AnimatedValue:" + String.valueOf(animatedValue));

                // Same growing-prefix technique as the outline, drawn on overlayCanvas. The dash
                // starts at the path's moveTo, so the bar grows leftward.
                strokePaintB.setPathEffect(new DashPathEffect(new float[]{animatedValue, measure.getLength()}, 0));
                overlayCanvas.drawPath(barPath, strokePaintB);
                LogoRotateView.this.invalidate();
            }
        });
        animator.setDuration(150);
        animator.start();
    }

    //擦除竖杠, 结束后画车身
    private void animateThirdPath() {
        // The stem is erased with a stroke 40 × scale wide, which cuts a band through the white
        // body block painted on the main bitmap during layout.
        final PathMeasure measure = new PathMeasure(stemPath, false);

        ValueAnimator animator = new ValueAnimator();
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setFloatValues(0, measure.getLength());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // With default timing this runs at about 650 ms, before the bar starts at about
                // 1200 ms, so the bar's SRC stroke later turns orange pixels white where the two
                // overlap.
                overlayCanvas.drawPath(bodyPath, fillPaint);

                animateLastPath();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float animatedValue = (Float) animation.getAnimatedValue();
                // The erased prefix grows from the stem's start at y 32.5 up to y -0.5.
                clearPaintA.setPathEffect(new DashPathEffect(new float[]{animatedValue, measure.getLength()}, 0));
                mainCanvas.drawPath(stemPath, clearPaintA);
                LogoRotateView.this.invalidate();
            }
        });
        animator.setDuration(400);
        animator.start();
    }

    //弧
    private void animateLastPath() {
        // curvePath repeats the outline's curves without its final straight segment, and both
        // start at (137, 11.5). The erase therefore follows the traced outline from its starting
        // point.
        final PathMeasure measure = new PathMeasure(curvePath, false);

        ValueAnimator animator = new ValueAnimator();
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setFloatValues(0, measure.getLength());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d("onAnimationEnd", "end");

                // Runs only when a listener was set; a null listener is skipped.
                if (finishListener != null) finishListener.onFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedFraction = animation.getAnimatedFraction();
                Log.d("LogoView", "AnimatedFraction:" + String.valueOf(animatedFraction));
                Float animatedValue = (Float) animation.getAnimatedValue();
                Log.d("LogoView", "AnimatedValue:" + String.valueOf(animatedValue));

                clearPaintB.setPathEffect(new DashPathEffect(new float[]{animatedValue, measure.getLength()}, 0));
                mainCanvas.drawPath(curvePath, clearPaintB);
                LogoRotateView.this.invalidate();
            }
        });
        animator.setDuration(750);
        animator.start();
    }

    /**
     * 车外框
     */
    private void initOuterPath() {
        outerPath = new Path();
        // Starts at (137, 11.5), runs left along the top, down and around through the bottom point
        // (85.5, 122.5), back up the right side to (158.5, 20.5), then goes straight up to y -0.5,
        // just above the top edge.
        outerPath.moveTo(137f * scale, 11.5f * scale);
        outerPath.cubicTo(43.5f * scale, 11.5f * scale, 43.5f * scale, 11.5f * scale, 43.5f * scale, 11.5f * scale);
        outerPath.cubicTo(43.5f * scale, 11.5f * scale, 16.5f * scale, 13.5f * scale, 16.5f * scale, 38.5f * scale);
        outerPath.cubicTo(16.5f * scale, 63.5f * scale, 19.5f * scale, 78.5f * scale, 25.5f * scale, 87.5f * scale);
        outerPath.cubicTo(31.5f * scale, 96.5f * scale, 45.5f * scale, 122.5f * scale, 85.5f * scale, 122.5f * scale);
        outerPath.cubicTo(125.5f * scale, 122.5f * scale, 145.5f * scale, 87.5f * scale, 145.5f * scale, 80.5f * scale);
        outerPath.cubicTo(145.5f * scale, 77.5f * scale, 148.5f * scale, 74.5f * scale, 151.5f * scale, 60.5f * scale);
        outerPath.cubicTo(154.5f * scale, 54.5f * scale, 158.5f * scale, 23.5f * scale, 158.5f * scale, 20.5f * scale);
        outerPath.lineTo(158.5f * scale, -0.50f * scale);
    }

    //竖
    private void initStemPath() {
        stemPath = new Path();
        // A vertical line at x 157.5 from y 32.5 up to y -0.5.
        stemPath.moveTo(157.5f * scale, 32.5f * scale);
        stemPath.lineTo(157.5f * scale, -0.50f * scale);
    }

    //横杠
    private void initBarPath() {
        barPath = new Path();
        // A horizontal line at y 13.5 from x 171.5 to 138.5; with a 35-unit stroke it covers y -4
        // to 31.
        barPath.moveTo(171.5f * scale, 13.5f * scale);
        barPath.lineTo(138.5f * scale, 13.5f * scale);
    }

    //弧
    private void initCurvePath() {
        // Begins with the same six curves as outerPath, so lengths along the two paths match up to
        // the end of the curves.
        curvePath = new Path();
        curvePath.moveTo(137f * scale, 11.5f * scale);
        curvePath.cubicTo(43.5f * scale, 11.5f * scale, 43.5f * scale, 11.5f * scale, 43.5f * scale, 11.5f * scale);
        curvePath.cubicTo(43.5f * scale, 11.5f * scale, 16.5f * scale, 13.5f * scale, 16.5f * scale, 38.5f * scale);
        curvePath.cubicTo(16.5f * scale, 63.5f * scale, 19.5f * scale, 78.5f * scale, 25.5f * scale, 87.5f * scale);
        curvePath.cubicTo(31.5f * scale, 96.5f * scale, 45.5f * scale, 122.5f * scale, 85.5f * scale, 122.5f * scale);
        curvePath.cubicTo(125.5f * scale, 122.5f * scale, 145.5f * scale, 87.5f * scale, 145.5f * scale, 80.5f * scale);
        curvePath.cubicTo(145.5f * scale, 77.5f * scale, 148.5f * scale, 74.5f * scale, 151.5f * scale, 60.5f * scale);
        curvePath.cubicTo(154.5f * scale, 54.5f * scale, 158.5f * scale, 23.5f * scale, 158.5f * scale, 20.5f * scale);
    }

    /**
     * 车身
     */
    private void initBodyPath() {
        bodyPath = new Path();
        // A closed rectangle spanning x 137 to 172 and y -2 to 30.5 in design units.
        bodyPath.moveTo(137f * scale, 30.5f * scale);
        bodyPath.lineTo(137f * scale, -2f * scale);
        bodyPath.lineTo(172f * scale, -2.0f * scale);
        bodyPath.lineTo(172f * scale, 30.5f * scale);
        bodyPath.lineTo(137f * scale, 30.5f * scale);
        bodyPath.close();
    }

    /**
     * 背景
     */
    private void initFillPath() {
        // Two closed subpaths: an outer shape with rounded top corners and a round bottom, and a
        // second shape that lies inside it.
        fillPath = new Path();
        fillPath.moveTo(170.4f * scale, 30.1f * scale);
        fillPath.lineTo(171.4f * scale, 8.4f * scale);
        fillPath.cubicTo(170.5f * scale, 3.4f * scale, 167.2f * scale, 0.1f * scale, 162.3f * scale, 0.2f * scale);
        fillPath.lineTo(138.2f * scale, 0.2f * scale);
        fillPath.lineTo(8.1f * scale, 0.2f * scale);
        fillPath.cubicTo(3.2f * scale, 0.1f * scale, -0.1f * scale, 3.4f * scale, 0.0f * scale, 8.4f * scale);
        fillPath.lineTo(0.0f * scale, 57.6f * scale);
        fillPath.cubicTo(0.6f * scale, 102.5f * scale, 39.6f * scale, 137.9f * scale, 85.7f * scale, 138.2f * scale);
        fillPath.cubicTo(131.1f * scale, 137.1f * scale, 169.8f * scale, 102.0f * scale, 170.4f * scale, 57.5f * scale);
        fillPath.lineTo(170.4f * scale, 30.1f * scale);
        fillPath.close();
        fillPath.moveTo(138.3f * scale, 54.9f * scale);
        fillPath.cubicTo(137.9f * scale, 83.7f * scale, 114.8f * scale, 106.9f * scale, 85.7f * scale, 107.8f * scale);
        fillPath.cubicTo(56.3f * scale, 107.6f * scale, 32.4f * scale, 83.8f * scale, 32.0f * scale, 54.6f * scale);
        fillPath.lineTo(32.0f * scale, 34.5f * scale);
        fillPath.cubicTo(32.0f * scale, 34.3f * scale, 32.0f * scale, 34.0f * scale, 32.0f * scale, 33.8f * scale);
        fillPath.cubicTo(32.2f * scale, 31.7f * scale, 34.1f * scale, 30.1f * scale, 36.2f * scale, 30.3f * scale);
        fillPath.lineTo(138.2f * scale, 30.3f * scale);
        fillPath.lineTo(138.3f * scale, 30.1f * scale);
        fillPath.lineTo(138.3f * scale, 54.9f * scale);
        fillPath.close();
    }

    /**
     * 设置背景
     */
    public void setinitBgLogo(int logo) {
        // The background resource is drawn by View itself, beneath whatever onDraw paints.
        setBackgroundResource(logo);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first layout both bitmaps are null; this guard keeps onDraw from drawing
        // them.
        if (initialized) {
            super.onDraw(canvas);
            // Drawing goes into an offscreen layer the size of the view, and restoring to saveArea
            // composites that layer back onto the canvas.
            int saveArea = canvas.saveLayer(0.0f, 0.0f, (float) this.getWidth(), (float) this.getHeight(), (Paint) null, 31);
            if (fillPath != null) {
                canvas.drawPath(fillPath, fillPaint);
            }
            // Main first, then overlay, both at the origin, so overlay content sits on top.
            canvas.drawBitmap(mainBitmap, 0, 0, null);
            canvas.drawBitmap(overlayBitmap, 0, 0, null);
            if (!isInEditMode()) {
                canvas.restoreToCount(saveArea);
            }

        }
    }

    /**
     * view 宽, 高（单位:px）
     */
    private int mWidth = 171;
    /**
     * Default size in pixels when the parent does not fix one. At this default, scale =
     * min(171/171, 142/140) = 1.0.
     */
    private int mHeight = 142;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;
        // EXACTLY takes the parent's size, AT_MOST caps the default, and UNSPECIFIED uses the
        // default. For example, AT_MOST 120 gives min(171, 120) = 120.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(mWidth, widthSize);
            } else {
                width = mWidth;
            }
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(mHeight, heightSize);
            } else {
                height = mHeight;
            }
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // These are the full view bounds, padding included; padding is subtracted only for the
        // bitmap sizes.
        final int paddedWidth = right - left;
        final int paddedHeight = bottom - top;

        // Bitmap.createBitmap rejects zero dimensions, so a zero-size layout returns before any
        // bitmap or path is made.
        if (paddedWidth == 0 || paddedHeight == 0) {
            return;
        }

        // Bitmaps cover the content area, which is the view size minus padding.
        if (mainBitmap == null) {
            mainBitmap = Bitmap.createBitmap(paddedWidth - this.getPaddingRight() - this.getPaddingLeft(), paddedHeight - this.getPaddingBottom() - this.getPaddingTop(), Bitmap.Config.ARGB_8888);
            mainCanvas = new Canvas(mainBitmap);
        } else if (mainBitmap.getWidth() != paddedWidth - this.getPaddingRight() - this.getPaddingLeft() || mainBitmap.getHeight() != paddedHeight - this.getPaddingBottom() - this.getPaddingTop()) {
            mainBitmap.recycle();
            mainBitmap = Bitmap.createBitmap(paddedWidth - this.getPaddingRight() - this.getPaddingLeft(), paddedHeight - this.getPaddingBottom() - this.getPaddingTop(), Bitmap.Config.ARGB_8888);
            mainCanvas.setBitmap(mainBitmap);
        }

        if (overlayBitmap == null) {
            overlayBitmap = Bitmap.createBitmap(paddedWidth - this.getPaddingRight() - this.getPaddingLeft(), paddedHeight - this.getPaddingBottom() - this.getPaddingTop(), Bitmap.Config.ARGB_8888);
            overlayCanvas = new Canvas(overlayBitmap);
        }

        // Runs once. Later layouts with another size keep the first scale, paths and stroke
        // widths.
        if (!initialized) {
            initialized = true;

            // Fits the 171 × 140 design box into the view while keeping its proportions. For
            // example, 342 × 280 gives min(2, 2) = 2, and 200 × 140 gives min(1.17, 1.0) = 1.0.
            scale = Math.min(paddedWidth / 171f, paddedHeight / 140f);

            initOuterPath();
            initStemPath();
            initBarPath();
            initCurvePath();
            initBodyPath();

            // Stroke widths are in design units times scale. The curve eraser (65) matches the
            // outline stroke (65), and the stem eraser (40) is narrower.
            strokePaintA.setStrokeWidth(65.0f * scale);
            clearPaintA.setStrokeWidth(40.0f * scale);
            strokePaintB.setStrokeWidth(35.0f * scale);
            clearPaintB.setStrokeWidth(65.0f * scale);

            // A white block on the main bitmap that the stem erase later cuts into.
            mainCanvas.drawPath(bodyPath, whitePaint);

            // Called only on this first initialization, after the canvases, paths and stroke
            // widths are ready for startAni.
            if (initFinishListener != null) {
                initFinishListener.onInitFinish();
            }
        }
    }

    public LogoView.AnimationFinishListener getFinishListener() {
        return finishListener;
    }

    /**
     * Read only when the last erase ends, so a listener set any time before then is notified.
     */
    public void setFinishListener(LogoView.AnimationFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public InitFinishListener getInitFinishListener() {
        return initFinishListener;
    }

    public void setInitFinishListener(InitFinishListener initFinishListener) {
        this.initFinishListener = initFinishListener;
    }
}
