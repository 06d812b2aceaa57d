/*
 * Draws a round progress indicator entirely in onDraw, in layers: a filled base circle, the outer
 * ring, a full inner track, the progress arc over that track, and then the centre text. The
 * setters only store values, and the view uses them on its next draw. Several setters are second
 * names that forward to another setter.
 */
package com.didi.onecar.component.infowindow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round countdown: a filled circle, a thin outer ring, the progress arc (drawn over its track)
 * from the start angle, clockwise, for the given percent, and a text in the centre.
 */
public class CircleProgressBar extends View {

    /**
     * One Paint is shared by every layer, so each layer sets its own style, stroke width and
     * colour before drawing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    private int baseColor = Color.TRANSPARENT;
    private int outerRingColor = Color.GRAY;
    private float outerRingWidth = 1;
    private int innerRingColor = Color.TRANSPARENT;
    private float innerRingWidth = 3;
    private int progressColor = Color.YELLOW;
    private int centerTextColor = Color.BLACK;
    private float centerTextSize = 24;
    private String centerText;
    /**
     * Canvas angles start at three o'clock and grow clockwise, so -90 starts the arc at twelve
     * o'clock.
     */
    private int startAngle = -90;
    private float percent;

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBaseColor(int color) {
        baseColor = color;
    }

    public void setCircleBackgroundColor(int color) {
        setBaseColor(color);
    }

    public void setOuterRingColor(int color) {
        outerRingColor = color;
    }

    public void setCircleColor(int color) {
        setOuterRingColor(color);
    }

    public void setOuterRingWidth(float width) {
        outerRingWidth = width;
    }

    public void setCircleWidth(float width) {
        setOuterRingWidth(width);
    }

    /**
     * The track the progress arc is drawn over.
     */
    public void setInnerRingColor(int color) {
        innerRingColor = color;
    }

    public void setInnerRingWidth(float width) {
        innerRingWidth = width;
    }

    public void setProgressWidth(float width) {
        setInnerRingWidth(width);
    }

    public void setProgressColor(int color) {
        progressColor = color;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setCenterText(String text) {
        centerText = text;
    }

    public void setStartAngle(int angle) {
        startAngle = angle;
    }

    /**
     * 0 to 100; other values are brought into that range.
     */
    public void setPercent(float percent) {
        // For example, 150 becomes 100 and -5 becomes 0.
        this.percent = Math.max(0, Math.min(100, percent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // A stroke is centred on its radius, so half the ring width is taken off to keep the ring
        // inside the view. For a 100x80 view with a ring width of 4: cx = 50, cy = 40, radius = 40
        // - 2 = 38. A view too small for a positive radius draws nothing.
        float radius = Math.min(cx, cy) - outerRingWidth / 2f;
        if (radius <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(baseColor);
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outerRingWidth);
        paint.setColor(outerRingColor);
        canvas.drawCircle(cx, cy, radius, paint);

        // With a radius of 38, an outer width of 4 and an inner width of 3, the arc radius is 38 -
        // 2 - 1.5 = 34.5. The track's stroke then lies just inside the outer ring without
        // overlapping it.
        float arcRadius = radius - outerRingWidth / 2f - innerRingWidth / 2f;
        arcBounds.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);
        paint.setStrokeWidth(innerRingWidth);
        paint.setColor(innerRingColor);
        // The full 360-degree track is drawn first, so the progress arc on the same bounds covers
        // it up to the percent.
        canvas.drawArc(arcBounds, 0, 360, false, paint);
        paint.setColor(progressColor);
        // Multiplying by 3.6 maps 0 to 100 onto 0 to 360 degrees. For example, 25 gives a
        // 90-degree sweep, a quarter turn clockwise from startAngle.
        canvas.drawArc(arcBounds, startAngle, percent * 3.6f, false, paint);

        if (centerText != null) {
            // The style is set back to FILL because the arcs left it at STROKE, which would draw
            // outlined text.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(centerTextColor);
            paint.setTextSize(centerTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Ascent is negative and descent is positive, so subtracting their half-sum centres
            // the glyphs on cy. With ascent -20 and descent 5, the baseline is cy + 7.5.
            canvas.drawText(centerText, cx, cy - (metrics.ascent + metrics.descent) / 2f, paint);
        }
    }
}
