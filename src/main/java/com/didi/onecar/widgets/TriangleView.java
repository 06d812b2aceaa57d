/*
 * Draws a filled isosceles triangle pointing left, up, right or down inside the view's bounds.
 * Direction, colour and fallback size come from XML attributes, and the triangle's Path is built
 * at the first draw and cached. setColor and setDirection clear the cache so the next draw
 * rebuilds it; otherwise the path keeps the size it was first built with.
 */
package com.didi.onecar.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.didi.sdk.util.ResourcesHelper;
import com.garmetro.guarana.R;

public class TriangleView extends View {

    private static final Direction defaultDirection = Direction.LEFT;
    private static final int defaultColor = 0xFF757575;

    /**
     * Sizes from dimension resources, used when the attributes give no fallback size.
     */
    private final int defaultWidth;
    private final int defaultHeight;

    public enum Direction {
        LEFT, UP, RIGHT, DOWN;
    }

    private Direction direction;
    private Paint paint;
    private int color;
    private Path trianglePath;
    /**
     * Used in place of the real width or height while that is still zero, as before layout.
     */
    private int fallbackWidth;
    private int fallbackHeight;

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultWidth = ResourcesHelper.getDimensionPixelSize(context, R.dimen.triangle_view_def_width);
        defaultHeight = ResourcesHelper.getDimensionPixelSize(context, R.dimen.triangle_view_def_height);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    R.styleable.TriangleView);
            // Maps the integer attribute 0, 1 and 2 to LEFT, UP and RIGHT, and any other value to
            // DOWN.
            switch (typedArray.getInt(R.styleable.TriangleView_tr_direction, 0)) {
                case 0:
                    direction = Direction.LEFT;
                    break;
                case 1:
                    direction = Direction.UP;
                    break;
                case 2:
                    direction = Direction.RIGHT;
                    break;
                default:
                    direction = Direction.DOWN;
                    break;
            }

            color = typedArray.getColor(R.styleable.TriangleView_tr_color,
                    defaultColor);
            fallbackWidth = typedArray.getDimensionPixelOffset(R.styleable.TriangleView_tr_def_width,
                    defaultWidth);
            fallbackHeight = typedArray.getDimensionPixelOffset(R.styleable.TriangleView_tr_def_height,
                    defaultHeight);
            typedArray.recycle();
        } else {
            // Without an AttributeSet only direction and colour get defaults; the fallback sizes
            // stay 0.
            direction = defaultDirection;
            color = defaultColor;
        }
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAntiAlias(true);
        // setColor above copies the colour's own alpha, so this sets opacity to 204 of 255 (about
        // 80 percent); a later setColor call replaces it with the new colour's alpha.
        paint.setAlpha(204);
    }

    public void setColor(int c) {
        if (color != c) {
            color = c;
            if (paint != null) {
                paint.setColor(c);
            }
            // Clearing the cache makes getTrianglePath rebuild on the next draw.
            trianglePath = null;
            invalidate();
        }
    }

    public void setDirection(Direction direction) {
        if (direction != this.direction) {
            this.direction = direction;
            trianglePath = null;
        }
        // Invalidates even when the direction is unchanged.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = getTrianglePath();
        canvas.drawPath(path, paint);
    }

    private Path getTrianglePath() {
        // Builds the path once and reuses it until cleared; each case lays the base along one edge
        // and the apex at the middle of the opposite edge, so LEFT with width 20 and height 10
        // uses (20,0), (20,10) and apex (0,5).
        if (trianglePath == null) {
            trianglePath = new Path();
            Point point1, point2, point3;
            int width = getWidth() != 0 ? getWidth() : fallbackWidth;
            int height = getHeight() != 0 ? getHeight() : fallbackHeight;
            switch (direction) {
                case LEFT:
                    point1 = new Point(width, 0);
                    point2 = new Point(width, height);
                    point3 = new Point(0, height / 2);
                    break;
                case UP:
                    point1 = new Point(0, height);
                    point2 = new Point(width, height);
                    point3 = new Point(width / 2, 0);
                    break;
                case RIGHT:
                    point1 = new Point(0, 0);
                    point2 = new Point(0, height);
                    point3 = new Point(width, height / 2);
                    break;
                default:
                    point1 = new Point(0, 0);
                    point2 = new Point(width, 0);
                    point3 = new Point(width / 2, height);
                    break;
            }
            // The contour is left open; FILL style fills it as if closed.
            trianglePath.moveTo(point1.x, point1.y);
            trianglePath.lineTo(point2.x, point2.y);
            trianglePath.lineTo(point3.x, point3.y);
        }
        return trianglePath;
    }

}
