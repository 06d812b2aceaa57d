/*
 * Base view for glyphs that are animated as if handwritten. The constructors fix the glyph's size
 * and stroke count through initConstants and build the paints. The first onLayout creates an
 * offscreen track bitmap filled white, derives scale from the content area, and asks the subclass
 * for its outline and track paths. onDraw paints the outline in grey and then the bitmap over it,
 * so the glyph stays hidden under white until the subclass's strokes erase the bitmap. Nothing is
 * drawn until that first layout has run.
 */
package com.didi.sdk.splash;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.didi.hotpatch.Hack;


public abstract class FontView extends View {

    /**
     * 1f; origin size
     */
    protected float scale = 1f;

    /**
     * 每个部分轨迹的目标字体
     */
    protected Path[] mTrackPathArray;

    /**
     * 每个部分的轨迹动画画笔
     */
    protected Paint[] mTrackPaintArray;

    /**
     * 整个字体的路径和画笔
     */
    protected Paint mFontBgPaint;
    protected Path mFontBgPath;

    /**
     * 轨迹动画的画布和bitmap
     */
    protected Bitmap mTrackBitmap;
    protected Canvas mTrackBitmapCanvas;

    /**
     * 轨迹的部分数
     */
    protected int partsCount;

    /**
     * 字体的高宽
     */
    protected float fontWidth;
    protected float fontHeight;

    public FontView(Context context) {
        super(context);
        setUp();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public FontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUp();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public FontView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUp();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FontView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setUp();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Hook for subclasses to set partsCount, fontWidth and fontHeight. It runs inside the
     * constructor before initTrackPaints sizes its array from partsCount, so leaving this as the
     * default gives an empty array.
     */
    protected void initConstants() {
    }

    /**
     * The order matters: initConstants must run first because initTrackPaints reads partsCount.
     */
    private void setUp() {
        initConstants();
        initFontBgPaint();
        initTrackPaints();
    }

    /**
     * 设置轨迹path, 在initBgFont之后调用
     */
    protected abstract void initTrackPath();

    /**
     * 填充mTrackPaintArray
     */
    private void initTrackPaints() {
        //填充轨迹画笔
        mTrackPaintArray = new Paint[partsCount];
        for (int i = 0; i < partsCount; i++) {
            mTrackPaintArray[i] = createTrackPaint();
        }
    }

    private Paint createTrackPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // A BUTT cap ends the stroke exactly at the path's end point, so erasing does not spill
        // past the end of a stroke.
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setColor(Color.YELLOW);
        paint.setDither(true);
        // DST_OUT clears the destination wherever this opaque paint lands, so strokes cut through
        // the white track bitmap instead of adding colour; yellow matters only through its full
        // alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        return paint;
    }

    private void initFontBgPaint() {
        //背景画笔
        mFontBgPaint = new Paint();
        mFontBgPaint.setAntiAlias(true);
        mFontBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mFontBgPaint.setStrokeJoin(Paint.Join.ROUND);
        mFontBgPaint.setStrokeCap(Paint.Cap.ROUND);
        mFontBgPaint.setStrokeWidth(1);
        mFontBgPaint.setColor(Color.rgb(102, 102, 102));
    }

    /**
     * 设置背景path, 必须在设置bitmap及其canvas之后调用，因为需要宽高比
     */
    protected abstract void initBgFont();

    /**
     * Does nothing here; subclasses override it to start their stroke animations, which need the
     * first layout to have run.
     */
    public void startAni() {
    }

    private void startTrackAnimation(int index, long duration) {
    }

    /**
     * Set on the first onLayout; it guards onDraw because the paths and the bitmap are null before
     * then.
     */
    boolean initialized;

    @Override
    protected void onDraw(Canvas canvas) {
        if (initialized) {
            super.onDraw(canvas);
            canvas.save();
            // The bitmap and paths cover only the content area, so both are drawn from the padding
            // corner.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            canvas.drawPath(mFontBgPath, mFontBgPaint);
            // The bitmap lies over the grey outline: white where not yet erased, transparent where
            // strokes have cut through.
            canvas.drawBitmap(mTrackBitmap, 0, 0, null);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The font box plus one, truncated: 98.2 by 100.5 gives a desired size of 99 by 101.
        int desiredHeight = (int) (fontHeight + 1);
        int desiredWidth = (int) (fontWidth + 1);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int h = bottom - top;
        int w = right - left;
        if (mTrackBitmap == null) {
            // Sized to the content area; a zero or negative width or height here makes
            // createBitmap throw.
            mTrackBitmap = Bitmap.createBitmap(w - getPaddingRight() - getPaddingLeft(), h - getPaddingBottom() - getPaddingTop(), Bitmap.Config.ARGB_8888);
            mTrackBitmapCanvas = new Canvas(mTrackBitmap);
            mTrackBitmapCanvas.drawColor(Color.WHITE);
        } else {
            if (mTrackBitmap.getWidth() != w - getPaddingRight() - getPaddingLeft()
                    || mTrackBitmap.getHeight() != h - getPaddingBottom() - getPaddingTop()) {
                // On a size change the bitmap is replaced and refilled white, so any strokes
                // already erased are lost until they are animated again.
                mTrackBitmap.recycle();
                mTrackBitmap = Bitmap.createBitmap(w - getPaddingRight() - getPaddingLeft(), h - getPaddingBottom() - getPaddingTop(), Bitmap.Config.ARGB_8888);
                mTrackBitmapCanvas.setBitmap(mTrackBitmap);
                mTrackBitmapCanvas.drawColor(Color.WHITE);
            }
        }

        // Runs once only: later size changes replace the bitmap but keep the paths and scale from
        // the first layout.
        if (!initialized) {
            initialized = true;
            // Fits the font box into the content area without distortion. A 196 by 301 area gives
            // min(196/98.2, 301/100.5), about min(2.0, 3.0), so scale is about 2.0 and the glyph
            // is about 196 by 201.
            scale = Math.min((float) (w - getPaddingLeft() - getPaddingRight()) / fontWidth,
                    (float) (h - getPaddingTop() - getPaddingBottom()) / fontHeight);
            initBgFont();
            initTrackPath();
            for (Paint paint : mTrackPaintArray) {
                // Ten font units at the current scale, for example 20 px when scale is 2.
                paint.setStrokeWidth(10 * scale);
            }
        }
    }

}
