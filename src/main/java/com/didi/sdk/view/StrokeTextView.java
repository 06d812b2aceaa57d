/*
 * Draws its text twice per frame to give an outlined look. The first pass uses stroke style, a
 * wider stroke and white, which draws the outline. The second pass restores the saved style, width
 * and colour and draws the fill on top.
 */
package com.didi.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text with an outline (white by default) so that it reads on a map.
 */
public class StrokeTextView extends TextView {
    /**
     * The outline colour, fixed at white.
     */
    private final int strokeColor = Color.WHITE;
    private float strokeWidth;
    private boolean drawingStroke;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 2 dp in pixels.
        strokeWidth = 2 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int textColor = getCurrentTextColor();
        Paint paint = getPaint();
        Paint.Style style = paint.getStyle();
        float width = paint.getStrokeWidth();
        // setTextColor asks for a redraw, and this flag makes invalidate drop those requests so
        // that drawing does not schedule itself again.
        drawingStroke = true;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        setTextColor(strokeColor);
        super.onDraw(canvas);
        // Restores the paint and colour so that the second pass draws the normal fill and later
        // frames start from the caller's settings.
        paint.setStyle(style);
        paint.setStrokeWidth(width);
        setTextColor(textColor);
        drawingStroke = false;
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        // Requests are dropped only while drawingStroke is set; any other request passes through.
        if (!drawingStroke) {
            super.invalidate();
        }
    }
}
