/*
 * Draws one three-stroke glyph and animates it as if written stroke by stroke. Coordinates are in
 * a 98.2 by 100.5 unit box multiplied by scale, which FontView computes at first layout just
 * before calling initBgFont and initTrackPath. The background path is the filled outline of the
 * whole glyph. Each track path runs along the middle of one stroke, and startAni draws it with a
 * growing dash onto FontView's track bitmap, where the erasing paint reveals the outline beneath.
 * startAni must run after that first layout, because the paths and the bitmap canvas are created
 * there.
 */
package com.didi.sdk.splash;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.didi.hotpatch.Hack;

public class FontChuView extends FontView {

    public FontChuView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public FontChuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public FontChuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FontChuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void initConstants() {
        super.initConstants();
        // Must equal the number of paths stored by initTrackPath, which fills indexes 0 to 2.
        partsCount = 3;

        // The glyph's bounding box: the background path reaches x 98.2 at its rightmost point and
        // y 100.5 at its bottom.
        fontWidth = 98.2f;
        fontHeight = 100.5f;
    }

    @Override
    protected void initTrackPath() {
        mTrackPathArray = new Path[partsCount];

        // Top stroke as an open bracket: down the left side, across, around a rounded corner and
        // up the right side. It follows the middle of the outline's bars; for example, the left
        // bar spans x 4.8 to 14.1, so the track runs at x 9.4, and the right bar spans 84.5 to
        // 93.8, giving x 89.1.
        Path biPath = new Path();//MOVE TO START
        biPath.moveTo(scale * 9.4f, scale * 7.7f);
        biPath.lineTo(scale * 9.4f, scale * 45.2f);
        biPath.lineTo(scale * 82.8f, scale * 45.2f);
        biPath.cubicTo(scale * 86.7f, scale * 44.8f, scale * 88.8f, scale * 42.6f, scale * 89.1f, scale * 38.6f);
        biPath.lineTo(scale * 89.1f, scale * 7.7f);
        mTrackPathArray[0] = biPath;




        // Bottom bracket, the same shape placed lower and wider: the outline's outer bars span x 0
        // to 9.2 and 89.1 to 98.2, whose middles are 4.6 and 93.7.
        Path nvzi = new Path();//MOVE TO START
        nvzi.moveTo(scale * 4.6f, scale * 57.0f);
        nvzi.lineTo(scale * 4.6f, scale * 97.7f);
        nvzi.lineTo(scale * 86.2f, scale * 97.7f);
        nvzi.cubicTo(scale * 91.1f, scale * 97.5f, scale * 93.5f, scale * 95.3f, scale * 93.7f, scale * 91.1f);
        nvzi.lineTo(scale * 93.7f, scale * 57.3f);
        mTrackPathArray[1] = nvzi;

        // Central vertical stroke along the outline's bar from x 45.2 to 54.2, running nearly top
        // to bottom across both brackets.
        Path jianPath = new Path();//MOVE TO START
        jianPath.moveTo(scale * 49.7f, scale * 1.5f);
        jianPath.lineTo(scale * 49.5f, scale * 97.6f);
        mTrackPathArray[2] = jianPath;
    }

    @Override
    protected void initBgFont() {
        //绘制背景
        mFontBgPath = new Path();
        // A single closed outline of the whole glyph, with the central bar and both brackets
        // joined. Its bars are about 9 units wide, so the 10-unit track stroke set in FontView
        // covers each one.
        mFontBgPath.moveTo(scale * 14.1f, scale * 6.9f);
        mFontBgPath.lineTo(scale * 14.1f, scale * 40.8f);
        mFontBgPath.lineTo(scale * 45.2f, scale * 40.8f);
        mFontBgPath.lineTo(scale * 45.2f, scale * 0f);
        mFontBgPath.lineTo(scale * 54.2f, scale * 0f);
        mFontBgPath.lineTo(scale * 54.2f, scale * 40.8f);
        mFontBgPath.lineTo(scale * 80.1f, scale * 40.8f);
        mFontBgPath.cubicTo(scale * 83.0f, scale * 40.5f, scale * 84.5f, scale * 38.9f, scale * 84.5f, scale * 35.9f);
        mFontBgPath.lineTo(scale * 84.5f, scale * 7.0f);
        mFontBgPath.lineTo(scale * 93.8f, scale * 7.0f);
        mFontBgPath.lineTo(scale * 93.8f, scale * 39.9f);
        mFontBgPath.cubicTo(scale * 93.2f, scale * 44.8f, scale * 90.6f, scale * 47.5f, scale * 85.7f, scale * 48.1f);
        mFontBgPath.lineTo(scale * 54.2f, scale * 48.1f);
        mFontBgPath.lineTo(scale * 54.2f, scale * 93.6f);
        mFontBgPath.lineTo(scale * 84.7f, scale * 93.6f);
        mFontBgPath.cubicTo(scale * 87.7f, scale * 93.6f, scale * 89.1f, scale * 92.0f, scale * 89.1f, scale * 89.0f);
        mFontBgPath.lineTo(scale * 89.1f, scale * 56.6f);
        mFontBgPath.lineTo(scale * 98.2f, scale * 56.6f);
        mFontBgPath.lineTo(scale * 98.2f, scale * 91.9f);
        mFontBgPath.cubicTo(scale * 97.9f, scale * 97.3f, scale * 94.4f, scale * 100.2f, scale * 87.7f, scale * 100.5f);
        mFontBgPath.lineTo(scale * 0.0f, scale * 100.5f);
        mFontBgPath.lineTo(scale * 0.0f, scale * 56.3f);
        mFontBgPath.lineTo(scale * 9.2f, scale * 56.3f);
        mFontBgPath.lineTo(scale * 9.2f, scale * 93.6f);
        mFontBgPath.lineTo(scale * 45.2f, scale * 93.6f);
        mFontBgPath.lineTo(scale * 45.2f, scale * 48.1f);
        mFontBgPath.lineTo(scale * 4.8f, scale * 48.1f);
        mFontBgPath.lineTo(scale * 4.8f, scale * 7.0f);
        mFontBgPath.lineTo(scale * 14.1f, scale * 6.9f);
        mFontBgPath.close();
    }

    /**
     * Created during construction, so posted runnables run on the looper of the thread that built
     * the view.
     */
    private Handler handler = new Handler();

    @Override
    public void startAni() {
        // Stroke 0 starts now, while strokes 1 and 2 both start 200 ms later. The bottom bracket
        // and the vertical stroke are therefore drawn together and finish at 800 ms and 700 ms.
        startTrackAnimation(0, 600);
        handler.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                startTrackAnimation(1, 600);
            }
        }, 200);
        handler.postDelayed(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                startTrackAnimation(2, 500
                        );
            }
        }, 200);
    }

    /**
     * Animates the dash length from 0 to the path's full length over duration ms, redrawing the
     * path into the track bitmap on every frame.
     */
    private void startTrackAnimation(final int index, long duration) {
        final Path trackPath = mTrackPathArray[index];
        final Paint paint = mTrackPaintArray[index];
        // forceClosed false measures the open path as drawn, so the length includes no closing
        // segment back to the start.
        final PathMeasure pathMeasure = new PathMeasure(trackPath, false);
        final ValueAnimator valueAnimator = new ValueAnimator();

        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setFloatValues(0, pathMeasure.getLength());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();
                // The intervals {value, length} mean on for value units, then off for the whole
                // length, so only the first value units are drawn. At value 30 on a path of length
                // 96, a 30-unit piece from the start is erased; on the final frame the whole path
                // is.
                paint.setPathEffect(new DashPathEffect(new float[]{value, pathMeasure.getLength()}, 0));
                // Drawing again over pixels already erased changes nothing, so each frame only
                // extends the cut; invalidate then lets onDraw show the updated bitmap.
                mTrackBitmapCanvas.drawPath(trackPath, paint);
                invalidate();
            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.start();

    }

}
