/*
 * Draws a glyph made of six strokes and animates it one stroke at a time. initConstants sets the
 * stroke count and the unscaled glyph box. initBgFont builds the filled outline from four closed
 * shapes, and initTrackPath builds one open path per stroke, all in the same unscaled units
 * multiplied by the inherited scale. startAni then schedules one animator per stroke. Each
 * animator reveals its track path a little further every frame by drawing it with a growing dash
 * onto the track bitmap canvas, then invalidates the view.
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

public class FontXingView extends FontView {

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the view, so the
     * delayed stroke starts posted in startAni run on that thread.
     */
    Handler handler = new Handler();

    public FontXingView(Context context) {
        super(context);}

    public FontXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontXingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FontXingView(Context context, AttributeSet attrs, int defStyle, int
            defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void initConstants() {
        super.initConstants();
        // initTrackPath sizes mTrackPathArray from partsCount and startAni uses indices 0 through
        // 5, so this value must stay equal to the number of track paths built there.
        partsCount = 6;
        // These bounds match the largest unscaled coordinates used in the paths below, x 102.9 and
        // y 100.9.
        fontWidth = 102.9f;
        fontHeight = 100.9f;
    }

    @Override
    protected void initBgFont() {
        // Every coordinate is in unscaled glyph units times scale; for example with scale 2 the
        // first point lands at (27.4, 201.8). Four closed subpaths follow, each started by moveTo
        // and ended by close.
        mFontBgPath = new Path();
        mFontBgPath.moveTo(13.7f * scale, 100.9f * scale);
        mFontBgPath.lineTo(13.7f * scale, 55.9f * scale);
        mFontBgPath.cubicTo(13.7f * scale, 55.9f * scale, 6.9f * scale, 64.6f * scale, 6.6f
                * scale, 64.8f * scale);
        mFontBgPath.lineTo(0.0f * scale, 60.3f * scale);
        mFontBgPath.cubicTo(8.2f * scale, 50.7f * scale, 15.1f * scale, 40.4f * scale, 20.7f *
                scale, 29.1f * scale);
        mFontBgPath.lineTo(30.3f * scale, 29.2f * scale);
        mFontBgPath.cubicTo(26.8f * scale, 37.2f * scale, 22.3f * scale, 44.9f * scale, 22.3f *
                scale, 44.9f * scale);
        mFontBgPath.lineTo(23.1f * scale, 100.6f * scale);
        mFontBgPath.lineTo(18.7f * scale, 100.7f * scale);
        mFontBgPath.lineTo(13.7f * scale, 100.9f * scale);
        mFontBgPath.close();

        mFontBgPath.moveTo(7.9f * scale, 32.7f * scale);
        mFontBgPath.lineTo(1.3f * scale, 28.7f * scale);
        mFontBgPath.cubicTo(8.4f * scale, 20.4f * scale, 14.6f * scale, 10.8f * scale, 19.9f *
                scale, 0.2f * scale);
        mFontBgPath.lineTo(28.8f * scale, 0.2f * scale);
        mFontBgPath.cubicTo(22.8f * scale, 12.2f * scale, 15.9f * scale, 23.1f * scale, 7.9f *
                scale, 32.7f * scale);
        mFontBgPath.close();

        mFontBgPath.moveTo(55.4f * scale, 99.9f * scale);
        mFontBgPath.lineTo(55.3f * scale, 93.2f * scale);
        mFontBgPath.lineTo(71.5f * scale, 93.2f * scale);
        mFontBgPath.cubicTo(74.7f * scale, 93.5f * scale, 76.3f * scale, 92.0f * scale, 76.3f *
                scale, 88.8f * scale);
        mFontBgPath.lineTo(76.3f * scale, 42.0f * scale);
        mFontBgPath.lineTo(34.0f * scale, 42.0f * scale);
        mFontBgPath.lineTo(34.0f * scale, 35.3f * scale);
        mFontBgPath.lineTo(102.9f * scale, 35.3f * scale);
        mFontBgPath.lineTo(102.9f * scale, 42.0f * scale);
        mFontBgPath.lineTo(85.3f * scale, 42.0f * scale);
        mFontBgPath.lineTo(85.3f * scale, 92.0f * scale);
        mFontBgPath.cubicTo(84.7f * scale, 96.7f * scale, 81.9f * scale, 99.4f * scale, 76.9f *
                scale, 100.0f * scale);
        mFontBgPath.lineTo(55.4f * scale, 100.0f * scale);
        mFontBgPath.lineTo(55.4f * scale, 99.9f * scale);
        mFontBgPath.close();

        mFontBgPath.moveTo(39.8f * scale, 11.9f * scale);
        mFontBgPath.lineTo(39.8f * scale, 8.0f * scale);
        mFontBgPath.lineTo(39.8f * scale, 4.7f * scale);
        mFontBgPath.lineTo(98.5f * scale, 4.7f * scale);
        mFontBgPath.lineTo(98.5f * scale, 11.8f * scale);
        mFontBgPath.lineTo(39.8f * scale, 11.8f * scale);
        mFontBgPath.lineTo(39.8f * scale, 11.9f * scale);
        mFontBgPath.close();
    }

    @Override
    protected void initTrackPath() {
        // Six open paths, one per stroke; each is a single contour so that the PathMeasure in
        // startTrackAnimation measures the whole stroke.
        mTrackPathArray = new Path[partsCount];
        Path path = new Path();
        path.moveTo(24.0f * scale, 0.0f * scale);
        path.cubicTo(24.0f * scale, 0.0f * scale, 17.2f * scale, 14.3f * scale, 11.2f * scale,
                22.4f * scale);
        path.cubicTo(5.2f * scale, 30.5f * scale, 4.2f * scale, 31.2f * scale, 4.2f * scale,
                31.2f * scale);
        mTrackPathArray[0] = path;

        Path path1 = new Path();
        path1.moveTo(25.5f * scale, 28.6f * scale);
        path1.cubicTo(25.5f * scale, 28.6f * scale, 19.1f * scale, 42.1f * scale, 13.1f * scale,
                50.2f * scale);
        path1.cubicTo(7.1f * scale, 58.3f * scale, 2.8f * scale, 63.1f * scale, 2.8f * scale, 63.1f
                * scale);
        mTrackPathArray[1] = path1;

        Path path2 = new Path();
        path2.moveTo(18.3f * scale, 42.2f * scale);
        // A straight vertical stroke 58.7 units long, so at scale 1 its animator runs the drawn
        // length from 0 to 58.7.
        path2.lineTo(18.3f * scale, 100.9f * scale);
        mTrackPathArray[2] = path2;

        Path path3 = new Path();
        path3.moveTo(38.3f * scale, 8.3f * scale);
        path3.lineTo(99.5f * scale, 8.3f * scale);
        mTrackPathArray[3] = path3;

        Path path4 = new Path();
        path4.moveTo(33.3f * scale, 38.7f * scale);
        path4.lineTo(102.9f * scale, 38.7f * scale);
        mTrackPathArray[4] = path4;

        Path path5 = new Path();
        path5.moveTo(80.8f * scale, 38.8f * scale);
        path5.lineTo(80.8f * scale, 90.3f * scale);
        // Rounds the corner from the vertical segment into the final horizontal run toward x 55.3;
        // PathMeasure treats the whole stroke as one length.
        path5.cubicTo(80.5f * scale, 94.3f * scale, 78.3f * scale, 96.3f * scale, 74.2f * scale,
                96.5f * scale);
        path5.lineTo(55.3f * scale, 96.5f * scale);
        mTrackPathArray[5] = path5;
    }

    @Override
    public  void startAni() {
        // Each stroke lasts 300 ms and the next starts 200 ms later, so neighbouring strokes
        // overlap by 100 ms and the last one, started at 1000 ms, finishes at about 1300 ms.
        startTrackAnimation(0, 300L);
        // Each stroke below starts 200 ms after the previous one, so the strokes are drawn in
        // index order.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startTrackAnimation(1, 300L);
            }
        }, 200L);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startTrackAnimation(2, 300L);
            }
        }, 400L);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startTrackAnimation(3, 300L);
            }
        }, 600L);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startTrackAnimation(4, 300L);
            }
        }, 800L);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startTrackAnimation(5, 300L);
            }
        }, 1000L);
    }

    // Draws the track path progressively by growing a dash along its length.
    private void startTrackAnimation(int i, long duration) {
        // i must be below partsCount, and mTrackPaintArray must already hold a paint at the same
        // index; that paint is reused and modified on every frame.
        final Path track = mTrackPathArray[i];
        final Paint paint = mTrackPaintArray[i];
        // forceClosed is false, so the measured length is that of the open stroke without an added
        // closing segment.
        final PathMeasure pathMeasure = new PathMeasure(track, false);
        ValueAnimator va = new ValueAnimator();
        va.setInterpolator(new LinearInterpolator());
        // The animated value is the drawn length, and linear interpolation makes it grow at a
        // steady rate along the path.
        va.setFloatValues(0.0f, pathMeasure.getLength());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float valX = (float) animation.getAnimatedValue();
                // Intervals {valX, length} draw valX units and then leave a gap at least as long
                // as the whole path, so only the leading part shows. With length 58.7 and valX
                // 29.35, the top half of stroke 2 is drawn.
                paint.setPathEffect(new DashPathEffect(new float[]{valX, pathMeasure.getLength()},
                        0.0f));

                // Each frame draws over the previous frames on the bitmap canvas, and the longer
                // dash covers the earlier ones; invalidate then asks the view to redraw with the
                // updated bitmap.
                mTrackBitmapCanvas.drawPath(track, paint);
                FontXingView.this.invalidate();
            }
        });
        va.setDuration(duration);
        // Stroke 0 starts on the thread calling startAni; strokes 1 to 5 start on the handler's
        // thread when their delay expires.
        va.start();
    }
}
