/*
 * Draws a backdrop for the lock screen panel: a white layer over the whole screen with a circular
 * hole, and inside the hole a radial gradient that is clear in the middle and grows whiter toward
 * the rim. The circle is centred horizontally two thirds of the way down the screen, with a radius
 * of one third of the screen height. These are computed once from the display metrics in the
 * constructor. getCenterY lets the fragment place its spinner at the circle's centre. A red
 * outline can be drawn through setDebugRect.
 */
package com.didi.onecar.component.lockscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

public class LockScreenViewGroup extends RelativeLayout {
    private RadialGradient gradient;
    private RectF bounds;
    private float radius;
    /**
     * Example: a 1080 x 1920 screen gives centerX 540, centerY 1920 - 640 = 1280 and radius 640,
     * with integer division before the float conversion.
     */
    private int screenWidth, screenHeight, centerX, centerY;
    private Paint paint;
    /**
     * Empty by default, so nothing is outlined until setDebugRect is called.
     */
    private Rect debugRect = new Rect();

    public LockScreenViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        centerX = screenWidth / 2;
        centerY = screenHeight - screenHeight / 3;
        radius = screenHeight / 3;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        bounds = new RectF(0, 0, screenWidth, screenHeight);
        // Clear from the centre to 60% of the radius, then alpha rises in steps to almost opaque
        // white at the rim; the gradient is only used inside the circle, so the mirror mode past
        // the radius is never seen.
        gradient = new RadialGradient(centerX, centerY, radius, new int[] {
                Color.parseColor("#00ffffff"),
                Color.parseColor("#00ffffff"),
                Color.parseColor("#00ffffff"),
                Color.parseColor("#26ffffff"),
                Color.parseColor("#4cffffff"),
                Color.parseColor("#7fffffff"),
                Color.parseColor("#b2ffffff"),
                Color.parseColor("#deffffff"),
                Color.parseColor("#efffffff")
        }, new float[] {
                0f, 0.5f, 0.6f, 0.7f, 0.75f, 0.8f, 0.85f, 0.9f, 1.0f
        }, Shader.TileMode.MIRROR);
        // A ViewGroup skips onDraw unless this flag is cleared, so without it nothing here would
        // be drawn.
        setWillNotDraw(false);
    }

    public LockScreenViewGroup(Context context) {
        this(context, null);
    }

    public LockScreenViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The white rect and the hole are drawn into an offscreen layer, so DST_OUT clears only
        // that rect and not what is already on the canvas; restoreToCount then composites the
        // layer.
        int saveLayerCount = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawRect(bounds, paint);
        Paint dstPaint = new Paint();
        dstPaint.setColor(Color.WHITE);
        dstPaint.setStyle(Paint.Style.FILL);
        // DST_OUT removes the destination where the circle is drawn, leaving a transparent hole in
        // the white layer.
        dstPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawCircle(centerX, centerY, radius, dstPaint);
        dstPaint.setXfermode(null);
        canvas.restoreToCount(saveLayerCount);

        if (gradient != null) {
            // The same paint, with its xfermode cleared, now fills the hole with the gradient in
            // normal drawing mode.
            dstPaint.setShader(gradient);
        }

        canvas.drawCircle(centerX, centerY, radius, dstPaint);
        canvas.drawColor(Color.TRANSPARENT);

        drawDebugRect(canvas);
    }

    /**
     * Used by LockScreenFragment to centre its progress spinner on the circle.
     */
    public int getCenterY() {
        return centerY;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Does not invalidate, so the outline appears on the next draw.
     */
    public void setDebugRect(int left, int top, int right, int bottom) {
        debugRect.set(left, top, right, bottom);
    }

    /**
     * Draws an unfilled red rectangle only when the debug rect is non-empty.
     */
    private void drawDebugRect(Canvas canvas) {
        if (!debugRect.isEmpty()) {
            Paint debugPaint = new Paint();
            debugPaint.setStyle(Paint.Style.STROKE);
            debugPaint.setColor(Color.RED);
            canvas.drawRect(debugRect, debugPaint);
        }
    }
}
