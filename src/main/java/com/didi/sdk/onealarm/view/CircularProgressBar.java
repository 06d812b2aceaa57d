/*
 * Draws a circular progress ring: a "passed" arc, the remaining arc, and a small filled thumb at
 * the point where they meet. Colours, stroke widths and thumb radius come from styled attributes
 * and are then scaled by screen density. onMeasure fits a square of side equal to the shorter
 * measured side into the view, places it by gravity, and stores the radius, arc bounds and
 * translate offsets that onDraw reads. setmProgress stores the value and invalidates, so each
 * redraw turns progress into degrees.
 */
package com.didi.sdk.onealarm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.didi.hotpatch.Hack;
import com.didi.sdk.onealarm.R;

public class CircularProgressBar extends View {

    /**
     * Progress runs over 0..maxProgress, and getCurrentRotation maps maxProgress to a full 360
     * degree turn.
     */
    public static final int minProgress = 0;
    public static final int maxProgress = 100;
    private Paint circlePaint;
    private Paint passedCirclePaint;
    private Paint thumbPaint;

    private int progress = 0;
    private int startAngle = 0;
    private int circleColor;
    private int passedCircleColor;

    private float circleWidth = 1;
    private float passedCircleWidth = 1;
    private float thumbRadius = 5;
    /**
     * Thumb centre before rotation: the point on the ring at angle 0 (the 3 o'clock position),
     * relative to the ring centre.
     */
    private float thumbX;
    private float thumbY;
    private float radius;

    private int gravityOffsetY = 0;
    private int gravityOffsetX = 0;
    private int gravity = Gravity.CENTER;
    /**
     * Canvas translation that moves the origin to the ring centre, including the gravity offset;
     * set in onMeasure.
     */
    private float offsetX;
    private float offsetY;

    /**
     * Square bounds centred on the origin, so arcs are drawn in coordinates already translated by
     * offsetX/offsetY.
     */
    private final RectF arcBounds = new RectF();

    public CircularProgressBar(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public CircularProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, R.attr.CircularProgressButtonStyle);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public CircularProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Values in the attribute set win over the default style given by defStyleAttr.
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.CircularProgressBar, defStyleAttr, 0);

        if (typedArray != null) {
            try {
                startAngle = typedArray.getInteger(R.styleable.CircularProgressBar_startAngle, 0);
                circleColor = typedArray.getColor(R.styleable.CircularProgressBar_circleColor, Color.RED);
                passedCircleColor = typedArray.getColor(R.styleable.CircularProgressBar_passedcircleColor, Color.GRAY);
                circleWidth = typedArray.getDimension(R.styleable.CircularProgressBar_circleWidth, 1);
                passedCircleWidth = typedArray.getDimension(R.styleable.CircularProgressBar_passedcircleWidth, 1);
                thumbRadius = typedArray.getDimension(R.styleable.CircularProgressBar_thumbRadius, 5);
            } finally {
                // The TypedArray is recycled in finally so it is returned even if reading an
                // attribute throws.
                typedArray.recycle();
            }

            initPaints();
        }

        // Each dimension is multiplied by the density and rounded to the nearest whole pixel by
        // adding 0.5 before truncating; for example a thumb radius of 5 at density 1.5 gives 7.5 +
        // 0.5 = 8.
        final float scale = context.getResources().getDisplayMetrics().density;
        thumbRadius = (int) (thumbRadius * scale + 0.5f);
        circleWidth = (int) (circleWidth * scale + 0.5f);
        passedCircleWidth = (int) (passedCircleWidth * scale + 0.5f);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Stores the value as given, with no clamping, and invalidate() schedules onDraw to redraw at
     * the new angle.
     */
    public void setmProgress(int progress) {
        this.progress = progress;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Moves the origin to the ring centre so the arcs and thumb can be drawn around (0,0).
        canvas.translate(offsetX, offsetY);
        final float progressHolder = getCurrentRotation();
        // The two arcs together make a full circle: with progress 25 (90 degrees) the passed arc
        // sweeps 90 degrees counter-clockwise from 3 o'clock to 12 o'clock, and the other arc
        // covers the remaining 270 degrees clockwise from 3 o'clock back to 12 o'clock.
        canvas.drawArc(arcBounds, 0, -progressHolder, false, passedCirclePaint);//画已过去的部分
        canvas.drawArc(arcBounds, 0, 360 - progressHolder, false, circlePaint);//画未过去的部分
        // Rotating the canvas by the same negative angle carries the thumb from angle 0 to the end
        // of the passed arc; save/restore keeps the rotation from leaking into later drawing.
        canvas.save();
        canvas.rotate(-progressHolder);
        canvas.drawCircle(thumbX, thumbY, thumbRadius / 2, thumbPaint);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight() + getPaddingTop()
                + getPaddingBottom(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth() + getPaddingLeft()
                + getPaddingRight(), widthMeasureSpec);
        int size;

        // A measure spec of 0 means UNSPECIFIED with size 0, so the other dimension alone sets the
        // size and no gravity offset is needed.
        if (heightMeasureSpec == 0) {
            updateGravityOffsets(0, 0);
            size = width;
        } else if (widthMeasureSpec == 0) {
            updateGravityOffsets(0, 0);
            size = height;
        } else {
            // The smaller of the width and height just measured sets the size, so the ring fits
            // inside the view.
            size = Math.min(width, height);
            // The leftover space on each axis is passed on so gravity can place the square; for
            // example a 200x300 view gives size 200 and leftovers (0, 100).
            updateGravityOffsets(width - size, height - size);
        }

        // Subtracting the thumb radius keeps the thumb inside the square. With size 200,
        // thumbRadius 10 and CENTER gravity in a 200x300 view: radius 90, offsetX 90+0+10 = 100,
        // offsetY 90+50+10 = 150, which is the view's centre.
        radius = (size) * 0.5f - thumbRadius;
        arcBounds.set(-radius, -radius, radius, radius);
        thumbX = (float) (radius * Math.cos(0));
        thumbY = (float) (radius * Math.sin(0));
        offsetX = radius + gravityOffsetX + thumbRadius;
        offsetY = radius + gravityOffsetY + thumbRadius;
    }

    @SuppressLint("NewApi")
    private void updateGravityOffsets(int width, int height) {
        // On Jelly Bean and newer, relative START/END gravity is resolved to LEFT/RIGHT for the
        // view's layout direction before masking.
        int absoluteGravity = gravity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            absoluteGravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        }

        switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                gravityOffsetX = 0;
                break;
            case Gravity.RIGHT:
                gravityOffsetX = width;
                break;
            // Any horizontal gravity other than LEFT or RIGHT (CENTER included) splits the
            // leftover space evenly.
            default:
                gravityOffsetX = width / 2;
        }
        switch (absoluteGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                gravityOffsetY = 0;
                break;
            case Gravity.BOTTOM:
                gravityOffsetY = height;
                break;
            default:
                gravityOffsetY = height / 2;
        }
    }

    private float getCurrentRotation() {
        // Float arithmetic keeps fractional degrees: progress 37 gives 360 * 37 / 100 = 133.2.
        return 360f * progress / (float) maxProgress;
    }

    /**
     * Builds the paints from the colour and width fields. The thumb uses the unpassed ring colour
     * and is filled rather than stroked.
     */
    private void initPaints() {
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(circleWidth);

        passedCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        passedCirclePaint.setColor(passedCircleColor);
        passedCirclePaint.setStyle(Paint.Style.STROKE);
        passedCirclePaint.setStrokeWidth(passedCircleWidth);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(circleColor);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setStrokeWidth(thumbRadius);

    }
}
