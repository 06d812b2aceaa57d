/*
 * Animates a glyph being drawn stroke by stroke. A grey filled outline is drawn first, and an
 * opaque white bitmap of the view's size is drawn over it. Eleven stroke paths are then traced
 * into that bitmap with an erasing blend mode, so the outline shows through wherever a stroke has
 * passed. The paths, their scale and the bitmap only exist after the first layout, so `startAni`
 * must run after that. `startAni` starts each stroke's `ValueAnimator` on a fixed timetable. Each
 * animator frame erases a longer prefix of its path and invalidates the view, which then
 * composites the outline and the bitmap again.
 */
package com.didi.sdk.splash;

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
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Draws a glyph outline and animates its strokes by erasing an overlay bitmap.
 */
public class FontDiView extends View {

    /**
     * Factor that maps design units to pixels. It stays 1 until the first `onLayout` computes it,
     * and paths built before that would come out at design size.
     */
    private float scale = 1;
    /**
     * Opaque white overlay that the strokes erase. Its alpha decides how much of the outline shows
     * in `onDraw`.
     */
    private Bitmap buffer;
    private Canvas bufferCanvas;
    /**
     * Indexed in parallel with `strokePaints`. Index i of each array belongs to the same stroke,
     * and `startAni` refers to strokes by these indices.
     */
    private Path[] strokePaths;
    private Paint[] strokePaints;
    private Path outlinePath;
    private Paint outlinePaint;
    /**
     * Sets the length of both stroke arrays. It must equal the number of paths `initStrokePaths`
     * assigns (indices 0 to 10); otherwise `strokePaths` would hold nulls or go out of bounds.
     */
    private int strokeCount = 11;
    /**
     * False until the first `onLayout`. `onDraw` checks it to skip drawing while `outlinePath` and
     * `buffer` are still null, and `onLayout` checks it to build the paths only once.
     */
    boolean laidOut;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * view. The delayed stroke starts in `startAni` therefore run on that thread.
     */
    private Handler handler = new Handler();

    public FontDiView(Context context) {
        super(context);
        init();
    }

    public FontDiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontDiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FontDiView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Only the paints are built here. The paths depend on `scale`, which is unknown until layout
     * gives the view a size.
     */
    private void init() {
        initOutlinePaint();
        initStrokePaints();
    }

    private void initStrokePaints() {
        strokePaints = new Paint[strokeCount];
        for (int i = 0; i < strokeCount; i++) {
            strokePaints[i] = createStrokePaint();
        }
    }

    /**
     * The paint's stroke width is left unset here. `onLayout` sets it to 10 × `scale` once the
     * scale is known.
     */
    private Paint createStrokePaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // BUTT caps end each erased stroke exactly where the dash ends. Round caps would erase
        // past the visible prefix and past the path's endpoints.
        paint.setStrokeCap(Paint.Cap.BUTT);
        // The hue is irrelevant under DST_OUT: only the source alpha counts. Opaque yellow (alpha
        // 255) therefore clears the overlay pixels completely.
        paint.setColor(Color.YELLOW);
        paint.setDither(true);
        // DST_OUT keeps the destination only where the source is transparent. Drawing this paint
        // into `bufferCanvas` punches a transparent hole in the white overlay rather than adding
        // colour.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        return paint;
    }

    /**
     * Every path here has a single `moveTo`, so it is one contour. That matters because
     * `PathMeasure.getLength()` in `animateStroke` measures only the first contour. The
     * coordinates are in the same design box as the outline, so each stroke runs along a part of
     * the outline shape.
     */
    private void initStrokePaths() {
        strokePaths = new Path[strokeCount];
        // point 1
        Path path1 = new Path();
        // The first control point equals the start point, so the curve leaves the start along the
        // direction toward the second control point.
        path1.moveTo(6.9f * scale, 7.7f * scale);
        path1.cubicTo(6.9f * scale, 7.7f * scale, 17.5f * scale, 16.0f * scale, 22.6f * scale,
            22.0f * scale);
        strokePaths[0] = path1;
        // point 2
        Path path2 = new Path();
        path2.moveTo(3.0f * scale, 34.0f * scale);
        path2.cubicTo(3.0f * scale, 34.0f * scale, 13.8f * scale, 41.9f * scale, 20.2f * scale,
            48.2f * scale);
        strokePaths[1] = path2;
        // point 3
        Path path3 = new Path();
        path3.moveTo(7.2f * scale, 98.8f * scale);
        path3.cubicTo(7.2f * scale, 98.8f * scale, 15.3f * scale, 68.2f * scale, 16.8f * scale,
            61.2f * scale);
        strokePaths[2] = path3;
        // point 4
        Path path4 = new Path();
        path4.moveTo(65.2f * scale, 0.1f * scale);
        path4.lineTo(65.2f * scale, 14.9f * scale);
        strokePaths[3] = path4;
        // point 5
        Path path5 = new Path();
        path5.moveTo(26.7f * scale, 14.9f * scale);
        path5.lineTo(103.8f * scale, 14.9f * scale);
        strokePaths[4] = path5;
        // point 6
        Path path6 = new Path();
        path6.moveTo(44.5f * scale, 14.9f * scale);
        path6.lineTo(52.8f * scale, 35.1f * scale);
        strokePaths[5] = path6;
        // point 7
        Path path7 = new Path();
        path7.moveTo(85.4f * scale, 14.9f * scale);
        path7.lineTo(77.1f * scale, 35.1f * scale);
        strokePaths[6] = path7;
        // point 8
        Path path8 = new Path();
        // The longest stroke: a straight run followed by rounded corners and a return segment.
        // `startAni` gives it 600 ms against 200–400 ms for the others, so its trace speed stays
        // closer to theirs.
        path8.moveTo(34.7f * scale, 101.2f * scale);
        path8.lineTo(34.7f * scale, 43.5f * scale);
        path8.cubicTo(34.7f * scale, 41.9f * scale, 35.0f * scale, 38.4f * scale, 35.6f * scale,
            37.7f * scale);
        path8.cubicTo(36.3f * scale, 35.7f * scale, 37.9f * scale, 35.0f * scale, 40.6f * scale,
            35.0f * scale);
        path8.lineTo(47.4f * scale, 35.0f * scale);
        path8.lineTo(80.7f * scale, 35.0f * scale);
        path8.lineTo(87.0f * scale, 35.0f * scale);
        path8.cubicTo(88.0f * scale, 35.0f * scale, 90.7f * scale, 35.1f * scale, 91.3f * scale,
            35.3f * scale);
        path8.cubicTo(94.5f * scale, 35.8f * scale, 95.4f * scale, 37.9f * scale, 95.3f * scale,
            41.8f * scale);
        path8.lineTo(95.2f * scale, 90.8f * scale);
        path8.cubicTo(95.2f * scale, 93.8f * scale, 93.6f * scale, 95.3f * scale, 91.8f * scale,
            96.0f * scale);
        path8.cubicTo(91.0f * scale, 96.6f * scale, 87.4f * scale, 96.9f * scale, 85.9f * scale,
            96.9f * scale);
        path8.lineTo(76.4f * scale, 96.9f * scale);
        strokePaths[7] = path8;
        // point 9
        Path path9 = new Path();
        path9.moveTo(43.7f * scale, 51.0f * scale);
        path9.lineTo(86.7f * scale, 51.0f * scale);
        strokePaths[8] = path9;
        // point 10
        Path path10 = new Path();
        path10.moveTo(65.0f * scale, 35.1f * scale);
        path10.lineTo(65.0f * scale, 67.4f * scale);
        strokePaths[9] = path10;
        // point 11
        Path path11 = new Path();
        // A closed-looking loop built from lines and short corner curves. It still has no
        // `close()`, so `PathMeasure` treats it as one open contour, since `forceClosed` is false
        // there.
        path11.moveTo(51.8f * scale, 87.0f * scale);
        path11.lineTo(51.7f * scale, 67.6f * scale);
        path11.cubicTo(51.7f * scale, 67.5f * scale, 51.8f * scale, 67.4f * scale, 51.9f * scale,
            67.4f * scale);
        path11.lineTo(78.4f * scale, 67.4f * scale);
        path11.cubicTo(78.5f * scale, 67.4f * scale, 78.6f * scale, 67.5f * scale, 78.6f * scale,
            67.6f * scale);
        path11.lineTo(78.6f * scale, 79.0f * scale);
        path11.cubicTo(78.6f * scale, 79.5f * scale, 78.6f * scale, 81.1f * scale, 78.5f * scale,
            81.4f * scale);
        path11.cubicTo(78.5f * scale, 83.3f * scale, 78.2f * scale, 84.5f * scale, 77.4f * scale,
            85.4f * scale);
        path11.cubicTo(76.1f * scale, 86.7f * scale, 74.4f * scale, 86.7f * scale, 73.8f * scale,
            86.8f * scale);
        path11.cubicTo(72.9f * scale, 86.9f * scale, 71.8f * scale, 87.0f * scale, 71.0f * scale,
            87.0f * scale);
        path11.cubicTo(70.7f * scale, 87.0f * scale, 70.3f * scale, 87.0f * scale, 70.0f * scale,
            87.0f * scale);
        path11.lineTo(51.9f * scale, 87.0f * scale);
        path11.cubicTo(51.8f * scale, 87.0f * scale, 51.7f * scale, 86.9f * scale, 51.7f * scale,
            86.8f * scale);
        strokePaths[10] = path11;
    }

    /**
     * Paint for the grey shape that the erased strokes reveal.
     */
    private void initOutlinePaint() {
        outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        // FILL_AND_STROKE with a 1 px stroke grows each filled contour by about half a pixel on
        // every side. This covers the anti-aliased edge.
        outlinePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setStrokeWidth(1);
        outlinePaint.setColor(Color.rgb(0x66, 0x66, 0x66));
    }

    /**
     * Builds the shape as several contours. Each `close()` ends a contour and the next `moveTo`
     * starts a new one. All coordinates are design units multiplied by `scale`, so this must run
     * after `scale` is set in `onLayout`.
     */
    private void initOutlinePath() {
        outlinePath = new Path();
        outlinePath.moveTo(9.7f * scale, 5.2f * scale);
        outlinePath.cubicTo(9.6f * scale, 5.1f * scale, 9.3f * scale, 5.1f * scale, 9.2f * scale,
            5.2f * scale);
        outlinePath.lineTo(4.2f * scale, 10.6f * scale);
        outlinePath.cubicTo(4.1f * scale, 10.7f * scale, 4.1f * scale, 10.8f * scale, 4.1f * scale,
            10.9f * scale);
        outlinePath.cubicTo(4.1f * scale, 11.0f * scale, 4.2f * scale, 11.1f * scale, 4.2f * scale,
            11.2f * scale);
        outlinePath.cubicTo(9.4f * scale, 15.5f * scale, 14.4f * scale, 20.2f * scale,
            19.0f * scale, 25.1f * scale);
        outlinePath.cubicTo(19.1f * scale, 25.2f * scale, 19.2f * scale, 25.2f * scale,
            19.3f * scale, 25.2f * scale);
        outlinePath.lineTo(19.3f * scale, 25.2f * scale);
        outlinePath.cubicTo(19.4f * scale, 25.2f * scale, 19.5f * scale, 25.2f * scale,
            19.6f * scale, 25.1f * scale);
        outlinePath.lineTo(25.3f * scale, 19.1f * scale);
        outlinePath.cubicTo(25.4f * scale, 19.0f * scale, 25.4f * scale, 18.9f * scale,
            25.4f * scale, 18.8f * scale);
        outlinePath.cubicTo(25.4f * scale, 18.7f * scale, 25.4f * scale, 18.6f * scale,
            25.3f * scale, 18.5f * scale);
        outlinePath.cubicTo(19.0f * scale, 12.9f * scale, 13.9f * scale, 8.5f * scale,
            9.7f * scale, 5.2f * scale);
        // This ends the first small contour; the next `moveTo` begins a separate piece.
        outlinePath.close();
        outlinePath.moveTo(5.9f * scale, 31.2f * scale);
        outlinePath.cubicTo(5.8f * scale, 31.2f * scale, 5.8f * scale, 31.1f * scale, 5.7f * scale,
            31.1f * scale);
        outlinePath.cubicTo(5.6f * scale, 31.1f * scale, 5.5f * scale, 31.1f * scale, 5.4f * scale,
            31.2f * scale);
        outlinePath.lineTo(0.5f * scale, 36.8f * scale);
        outlinePath.cubicTo(0.4f * scale, 36.9f * scale, 0.4f * scale, 37.0f * scale, 0.4f * scale,
            37.1f * scale);
        outlinePath.cubicTo(0.4f * scale, 37.2f * scale, 0.5f * scale, 37.3f * scale, 0.6f * scale,
            37.4f * scale);
        outlinePath.cubicTo(4.5f * scale, 40.3f * scale, 9.8f * scale, 44.8f * scale,
            16.9f * scale, 51.2f * scale);
        outlinePath.cubicTo(17.1f * scale, 51.4f * scale, 17.3f * scale, 51.4f * scale,
            17.5f * scale, 51.2f * scale);
        outlinePath.cubicTo(19.0f * scale, 49.6f * scale, 20.9f * scale, 47.5f * scale,
            23.2f * scale, 45.0f * scale);
        outlinePath.cubicTo(23.3f * scale, 44.9f * scale, 23.3f * scale, 44.8f * scale,
            23.3f * scale, 44.7f * scale);
        outlinePath.cubicTo(23.3f * scale, 44.6f * scale, 23.2f * scale, 44.5f * scale,
            23.2f * scale, 44.4f * scale);
        outlinePath.cubicTo(16.3f * scale, 38.8f * scale, 10.5f * scale, 34.3f * scale,
            5.9f * scale, 31.2f * scale);
        outlinePath.close();
        outlinePath.moveTo(20.5f * scale, 62.6f * scale);
        outlinePath.cubicTo(17.8f * scale, 61.7f * scale, 15.2f * scale, 60.6f * scale,
            12.7f * scale, 59.4f * scale);
        outlinePath.cubicTo(12.6f * scale, 59.4f * scale, 12.6f * scale, 59.4f * scale,
            12.5f * scale, 59.4f * scale);
        outlinePath.cubicTo(12.4f * scale, 59.4f * scale, 12.4f * scale, 59.4f * scale,
            12.3f * scale, 59.4f * scale);
        outlinePath.cubicTo(12.2f * scale, 59.5f * scale, 12.1f * scale, 59.6f * scale,
            12.1f * scale, 59.7f * scale);
        outlinePath.cubicTo(9.6f * scale, 72.3f * scale, 6.5f * scale, 84.8f * scale,
            2.7f * scale, 97.1f * scale);
        outlinePath.cubicTo(2.7f * scale, 97.2f * scale, 2.7f * scale, 97.3f * scale, 2.7f * scale,
            97.4f * scale);
        outlinePath.cubicTo(2.8f * scale, 97.5f * scale, 2.8f * scale, 97.6f * scale, 2.9f * scale,
            97.6f * scale);
        outlinePath.lineTo(11.5f * scale, 100.1f * scale);
        outlinePath.lineTo(11.6f * scale, 100.1f * scale);
        outlinePath.cubicTo(11.7f * scale, 100.1f * scale, 11.7f * scale, 100.1f * scale,
            11.8f * scale, 100.1f * scale);
        outlinePath.cubicTo(11.9f * scale, 100.0f * scale, 12.0f * scale, 100.0f * scale,
            12.0f * scale, 99.9f * scale);
        outlinePath.cubicTo(15.5f * scale, 84.8f * scale, 18.3f * scale, 73.2f * scale,
            20.7f * scale, 63.2f * scale);
        outlinePath.cubicTo(20.7f * scale, 62.9f * scale, 20.6f * scale, 62.7f * scale,
            20.5f * scale, 62.6f * scale);
        outlinePath.close();
        // The largest contour starts here and traces the outer boundary of the main shape back to
        // this point.
        outlinePath.moveTo(103.4f * scale, 11.6f * scale);
        outlinePath.lineTo(70.3f * scale, 11.6f * scale);
        outlinePath.lineTo(70.3f * scale, 0.4f * scale);
        outlinePath.cubicTo(70.3f * scale, 0.2f * scale, 70.1f * scale, -0.0f * scale,
            69.9f * scale, -0.0f * scale);
        outlinePath.lineTo(60.7f * scale, -0.0f * scale);
        outlinePath.cubicTo(60.5f * scale, -0.0f * scale, 60.3f * scale, 0.2f * scale,
            60.3f * scale, 0.4f * scale);
        outlinePath.lineTo(60.3f * scale, 0.4f * scale);
        outlinePath.lineTo(60.3f * scale, 11.6f * scale);
        outlinePath.lineTo(27.0f * scale, 11.6f * scale);
        outlinePath.cubicTo(26.8f * scale, 11.6f * scale, 26.6f * scale, 11.8f * scale,
            26.6f * scale, 12.0f * scale);
        outlinePath.lineTo(26.6f * scale, 12.0f * scale);
        outlinePath.lineTo(26.6f * scale, 17.8f * scale);
        outlinePath.cubicTo(26.6f * scale, 18.0f * scale, 26.8f * scale, 18.2f * scale,
            27.0f * scale, 18.2f * scale);
        outlinePath.lineTo(27.0f * scale, 18.2f * scale);
        outlinePath.lineTo(41.1f * scale, 18.2f * scale);
        outlinePath.lineTo(46.4f * scale, 31.6f * scale);
        outlinePath.lineTo(38.4f * scale, 31.6f * scale);
        outlinePath.cubicTo(32.6f * scale, 31.5f * scale, 30.0f * scale, 33.7f * scale,
            30.1f * scale, 40.3f * scale);
        outlinePath.lineTo(30.1f * scale, 100.9f * scale);
        outlinePath.cubicTo(30.1f * scale, 101.1f * scale, 30.3f * scale, 101.3f * scale,
            30.5f * scale, 101.3f * scale);
        outlinePath.lineTo(30.5f * scale, 101.3f * scale);
        outlinePath.lineTo(38.8f * scale, 101.3f * scale);
        outlinePath.cubicTo(39.0f * scale, 101.3f * scale, 39.2f * scale, 101.1f * scale,
            39.2f * scale, 100.9f * scale);
        outlinePath.lineTo(39.2f * scale, 100.9f * scale);
        outlinePath.lineTo(39.2f * scale, 41.9f * scale);
        outlinePath.cubicTo(39.3f * scale, 39.5f * scale, 40.2f * scale, 38.5f * scale,
            42.6f * scale, 38.5f * scale);
        outlinePath.lineTo(60.7f * scale, 38.5f * scale);
        outlinePath.lineTo(60.7f * scale, 48.1f * scale);
        outlinePath.lineTo(44.1f * scale, 48.1f * scale);
        outlinePath.cubicTo(43.9f * scale, 48.1f * scale, 43.7f * scale, 48.3f * scale,
            43.7f * scale, 48.5f * scale);
        outlinePath.lineTo(43.7f * scale, 48.5f * scale);
        outlinePath.lineTo(43.7f * scale, 53.7f * scale);
        outlinePath.cubicTo(43.7f * scale, 53.9f * scale, 43.9f * scale, 54.1f * scale,
            44.1f * scale, 54.1f * scale);
        outlinePath.lineTo(44.1f * scale, 54.1f * scale);
        outlinePath.lineTo(60.7f * scale, 54.1f * scale);
        outlinePath.lineTo(60.7f * scale, 64.3f * scale);
        outlinePath.lineTo(47.8f * scale, 64.3f * scale);
        outlinePath.cubicTo(47.6f * scale, 64.3f * scale, 47.4f * scale, 64.5f * scale,
            47.4f * scale, 64.7f * scale);
        outlinePath.lineTo(47.4f * scale, 64.7f * scale);
        outlinePath.lineTo(47.4f * scale, 89.5f * scale);
        outlinePath.cubicTo(47.4f * scale, 89.7f * scale, 47.6f * scale, 89.9f * scale,
            47.8f * scale, 89.9f * scale);
        outlinePath.lineTo(72.7f * scale, 89.9f * scale);
        outlinePath.cubicTo(73.4f * scale, 89.9f * scale, 74.0f * scale, 89.9f * scale,
            74.6f * scale, 89.9f * scale);
        outlinePath.cubicTo(78.1f * scale, 89.9f * scale, 80.1f * scale, 89.4f * scale,
            81.3f * scale, 88.0f * scale);
        outlinePath.cubicTo(82.5f * scale, 86.6f * scale, 83.1f * scale, 84.5f * scale,
            83.0f * scale, 80.7f * scale);
        outlinePath.lineTo(83.0f * scale, 64.6f * scale);
        outlinePath.cubicTo(83.0f * scale, 64.4f * scale, 82.8f * scale, 64.2f * scale,
            82.6f * scale, 64.2f * scale);
        outlinePath.lineTo(69.3f * scale, 64.2f * scale);
        outlinePath.lineTo(69.3f * scale, 54.0f * scale);
        outlinePath.lineTo(86.3f * scale, 54.0f * scale);
        outlinePath.cubicTo(86.5f * scale, 54.0f * scale, 86.7f * scale, 53.8f * scale,
            86.7f * scale, 53.6f * scale);
        outlinePath.lineTo(86.7f * scale, 53.6f * scale);
        outlinePath.lineTo(86.7f * scale, 48.4f * scale);
        outlinePath.cubicTo(86.7f * scale, 48.2f * scale, 86.5f * scale, 48.0f * scale,
            86.3f * scale, 48.0f * scale);
        outlinePath.lineTo(86.3f * scale, 48.0f * scale);
        outlinePath.lineTo(69.3f * scale, 48.0f * scale);
        outlinePath.lineTo(69.3f * scale, 38.4f * scale);
        outlinePath.lineTo(87.4f * scale, 38.4f * scale);
        outlinePath.cubicTo(90.2f * scale, 38.4f * scale, 90.9f * scale, 39.9f * scale,
            90.7f * scale, 42.8f * scale);
        outlinePath.lineTo(90.7f * scale, 90.0f * scale);
        outlinePath.cubicTo(90.7f * scale, 92.7f * scale, 88.5f * scale, 93.3f * scale,
            86.7f * scale, 93.3f * scale);
        outlinePath.lineTo(76.7f * scale, 93.3f * scale);
        outlinePath.cubicTo(76.6f * scale, 93.3f * scale, 76.5f * scale, 93.3f * scale,
            76.4f * scale, 93.4f * scale);
        outlinePath.cubicTo(76.3f * scale, 93.5f * scale, 76.3f * scale, 93.6f * scale,
            76.3f * scale, 93.7f * scale);
        outlinePath.lineTo(76.3f * scale, 100.2f * scale);
        outlinePath.cubicTo(76.3f * scale, 100.4f * scale, 76.5f * scale, 100.6f * scale,
            76.7f * scale, 100.6f * scale);
        outlinePath.lineTo(90.1f * scale, 100.6f * scale);
        outlinePath.cubicTo(96.4f * scale, 100.6f * scale, 99.7f * scale, 97.6f * scale,
            99.7f * scale, 91.5f * scale);
        outlinePath.lineTo(99.8f * scale, 40.6f * scale);
        outlinePath.cubicTo(99.9f * scale, 34.1f * scale, 97.9f * scale, 31.4f * scale,
            90.2f * scale, 31.5f * scale);
        outlinePath.lineTo(83.5f * scale, 31.5f * scale);
        outlinePath.lineTo(88.8f * scale, 18.1f * scale);
        outlinePath.lineTo(103.4f * scale, 18.1f * scale);
        outlinePath.cubicTo(103.6f * scale, 18.1f * scale, 103.8f * scale, 17.9f * scale,
            103.8f * scale, 17.7f * scale);
        outlinePath.lineTo(103.8f * scale, 17.7f * scale);
        outlinePath.lineTo(103.8f * scale, 12.0f * scale);
        outlinePath.cubicTo(103.8f * scale, 11.8f * scale, 103.6f * scale, 11.6f * scale,
            103.4f * scale, 11.6f * scale);
        outlinePath.lineTo(103.4f * scale, 11.6f * scale);
        outlinePath.close();
        // Small closed contours that lie inside the large one. How they fill depends on the path's
        // fill type and winding direction.
        outlinePath.moveTo(79.2f * scale, 18.2f * scale);
        outlinePath.lineTo(73.9f * scale, 31.7f * scale);
        outlinePath.lineTo(56.6f * scale, 31.7f * scale);
        outlinePath.lineTo(50.8f * scale, 18.3f * scale);
        outlinePath.lineTo(79.2f * scale, 18.2f * scale);
        outlinePath.close();
        outlinePath.moveTo(56.1f * scale, 84.2f * scale);
        outlinePath.lineTo(56.1f * scale, 70.5f * scale);
        outlinePath.lineTo(74.3f * scale, 70.5f * scale);
        outlinePath.lineTo(74.3f * scale, 79.8f * scale);
        outlinePath.cubicTo(74.2f * scale, 84.0f * scale, 74.2f * scale, 84.0f * scale,
            70.5f * scale, 84.1f * scale);
        outlinePath.lineTo(70.0f * scale, 84.1f * scale);
        outlinePath.lineTo(56.1f * scale, 84.2f * scale);
        outlinePath.close();
    }

    /**
     * Starts all eleven strokes on a timetable. Every `animateStroke` call reads `strokePaths` and
     * draws into `bufferCanvas`, and both exist only after the first layout.
     */
    public void startAni() {
        animateStroke(0, 200);
        // Delays are written as multiples of 20 ms: 5×20 = 100, 10×20 = 200, 20×20 = 400, then
        // 500, 600, 700 and 800 ms. Strokes in the same runnable start together.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                animateStroke(1, 200);
            }
        }, 5 * 20);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                animateStroke(2, 200);
                animateStroke(3, 200);
                // Stroke 7 starts at 200 ms and lasts 600 ms, so it is still running when strokes
                // 4 to 10 start, and it ends at 800 ms. Stroke 10 starts then and lasts 400 ms, so
                // the whole sequence ends at about 1200 ms.
                animateStroke(7, 600);
            }
        }, 10 * 20);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                animateStroke(4, 400);
                animateStroke(5, 300);
            }
        }, 20 * 20);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                animateStroke(6, 300);
            }
        }, 25 * 20);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                animateStroke(8, 300);
            }
        }, 30 * 20);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                animateStroke(9, 300);
            }
        }, 35 * 20);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                animateStroke(10, 400);
            }
        }, 40 * 20);
    }

    /**
     * Gets its result by animating a dash length from 0 to the path's full length. Each frame
     * draws the current dash with the erasing paint. The path and paint are shared fields, so
     * starting the same index again would keep redrawing into the same overlay.
     */
    private void animateStroke(final int strokeIndex, long duration) {
        final Path path = strokePaths[strokeIndex];
        final Paint paint = strokePaints[strokeIndex];
        // `forceClosed` false measures the contour as drawn, without adding a closing segment back
        // to the start.
        final PathMeasure measure = new PathMeasure(path, false);
        ValueAnimator aniStroke = new ValueAnimator();
        aniStroke.setInterpolator(new LinearInterpolator());
        // The animated value is a length in pixels along the path. For stroke 4 (26.7 → 103.8
        // design units) at scale 2, the range is 0 to 154.2.
        aniStroke.setFloatValues(0, measure.getLength());
        aniStroke.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The interval pair {value, length} draws `value` pixels, then a gap as long as
                // the whole path, so only a prefix is drawn. In the stroke 4 example at 200 of its
                // 400 ms, value = 77.1, which erases from x = 53.4 to x = 130.5 px. At value 0
                // nothing is drawn because of the BUTT cap.
                paint.setPathEffect(new DashPathEffect(new float[] {value, measure.getLength()}, 0));
                // Drawing goes into the overlay, not the screen canvas. Erasing is cumulative, so
                // each frame only needs to extend what earlier frames already cleared, and
                // redrawing the same prefix changes nothing.
                bufferCanvas.drawPath(path, paint);
                // The overlay changed, so the view must redraw to composite it over the outline
                // again.
                invalidate();
            }
        });
        aniStroke.setDuration(duration);
        aniStroke.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before the first layout, `outlinePath` and `buffer` are still null, so nothing is drawn.
        if (laidOut) {
            super.onDraw(canvas);
            // The order matters: the outline goes underneath and the overlay on top. Only the
            // overlay's erased, transparent pixels let the grey outline show.
            canvas.drawPath(outlinePath, outlinePaint);
            canvas.drawBitmap(buffer, 0, 0, null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact size the view asks for the 104 × 101 px design box. AT_MOST clamps that
        // request to the limit: width AT_MOST 80 gives 80, and UNSPECIFIED gives 104.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width, height;
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                width = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                width = Math.min(104, widthSize);
                break;
            default:
                width = 104;
                break;
        }
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = heightSize;
                break;
            case MeasureSpec.AT_MOST:
                height = Math.min(101, heightSize);
                break;
            default:
                height = 101;
                break;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // These are the full view size. The bitmap below subtracts padding, but `scale` is taken
        // from the full size.
        int measuredWidth = right - left;
        int measuredHeight = bottom - top;
        // First layout: the bitmap gets the content size. For a 208 × 202 view with 4 px padding
        // on each side, that is 200 × 194.
        if (buffer == null) {
            buffer = Bitmap.createBitmap(measuredWidth - getPaddingRight() - getPaddingLeft(),
                measuredHeight - getPaddingBottom() - getPaddingTop(), Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
            // Starting fully opaque hides the outline completely until strokes erase it.
            bufferCanvas.drawColor(Color.WHITE);
        } else if (buffer.getWidth() != measuredWidth - getPaddingRight() - getPaddingLeft()
                   || buffer.getHeight() != measuredHeight - getPaddingBottom() - getPaddingTop()) {
            // On a size change the old bitmap is recycled and a fresh white one replaces it.
            // Anything already erased is lost and the outline is hidden again, while `scale` and
            // the paths keep their first-layout values.
            buffer.recycle();
            buffer = Bitmap.createBitmap(measuredWidth - getPaddingRight() - getPaddingLeft(),
                measuredHeight - getPaddingBottom() - getPaddingTop(), Bitmap.Config.ARGB_8888);
            // The existing canvas is pointed at the new bitmap. Animators still running keep
            // drawing into it through `bufferCanvas`.
            bufferCanvas.setBitmap(buffer);
            bufferCanvas.drawColor(Color.WHITE);
        }
        // Runs only on the first layout, so the paths and stroke widths are built once, at the
        // first size the view receives.
        if (!laidOut) {
            laidOut = true;
            // Paths are written in a design box of roughly 104 x 101 units and multiplied by this
            // factor. For a 208 x 202 view, min(208/104, 202/101) = min(2.0, 2.0) = 2.0, so
            // the stroke width below becomes 20 px.
            scale = Math.min(measuredWidth / 104.0f, measuredHeight / 101.0f);
            initOutlinePath();
            initStrokePaths();
            // The width is 10 design units scaled like the paths. It must be set after `scale` is
            // computed, or the strokes would erase only a 10 px band whatever the view size.
            for (Paint paint : strokePaints) {
                paint.setStrokeWidth(10 * scale);
            }
        }
    }
}
