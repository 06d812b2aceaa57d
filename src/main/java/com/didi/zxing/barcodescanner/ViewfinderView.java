/*
 * Draws a dark mask around a centred square and, while animation is on, a laser bar and the latest
 * candidate points inside it. onDraw computes the square from the current size, paints four mask
 * rectangles, draws the bar at laserOffset, advances the offset and posts a redraw of the square
 * after ANIMATION_DELAY ms. That posted redraw is what moves the laser, so it keeps going only
 * while animeFlag is set.
 */
package com.didi.zxing.barcodescanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.didi.zxing.R;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the scanning frame over the preview: the masked surroundings, and, while animating, a
 * laser line sweeping down the frame, with the points the decoder saw.
 */
public class ViewfinderView extends View {
    /**
     * 40 ms between frames, about 25 frames a second.
     */
    private static final long ANIMATION_DELAY = 40L;
    /**
     * Pixels the laser moves down per frame.
     */
    private static final int LASER_STEP = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final int laserColor;
    private final int pointColor;
    private final List<ResultPoint> possiblePoints = new ArrayList<ResultPoint>();
    /**
     * Reused by getFrame so onDraw allocates nothing; every caller of getFrame gets this same
     * object.
     */
    private final Rect frame = new Rect();
    private boolean animeFlag;
    /**
     * Distance of the laser from the frame top, wrapped to the frame height.
     */
    private int laserOffset;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskColor = context.getResources().getColor(R.color.zxing_viewfinder_mask);
        laserColor = context.getResources().getColor(R.color.zxing_viewfinder_laser);
        pointColor = context.getResources().getColor(R.color.zxing_possible_result_points);
    }

    /**
     * Starts or stops the laser animation.
     */
    public void setAnimeFlag(boolean animate) {
        // Only a change redraws; turning it on restarts the redraw chain through onDraw.
        if (animeFlag != animate) {
            animeFlag = animate;
            invalidate();
        }
    }

    public boolean isAnimating() {
        return animeFlag;
    }

    public void addPossibleResultPoints(List<ResultPoint> points) {
        // Replaces the earlier points rather than adding to them.
        possiblePoints.clear();
        possiblePoints.addAll(points);
        invalidate();
    }

    /**
     * The centred square that is scanned: five eighths of the shorter side.
     */
    Rect getFrame() {
        // E.g. on 1080x1920: side = 1080*5/8 = 675, left = (1080-675)/2 = 202, top = (1920-675)/2
        // = 622, frame (202, 622, 877, 1297).
        int side = Math.min(getWidth(), getHeight()) * 5 / 8;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        frame.set(left, top, left + side, top + side);
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFrame();
        // Before layout the size is 0, the side is 0 and the frame is empty, so nothing is drawn.
        if (frame.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        paint.setColor(maskColor);
        // Above, left of, right of and below the frame, leaving the frame itself clear.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        // Without animation no redraw is posted, so the laser stays at its current offset.
        if (!animeFlag) {
            return;
        }
        paint.setColor(laserColor);
        int y = frame.top + laserOffset;
        // A bar 3 px tall, inset 2 px from each side of the frame.
        canvas.drawRect(frame.left + 2, y - 1, frame.right - 2, y + 2, paint);
        // Math.max avoids modulo by zero; e.g. height 675, offset 672 becomes 678 % 675 = 3.
        laserOffset = (laserOffset + LASER_STEP) % Math.max(1, frame.height());
        paint.setColor(pointColor);
        for (ResultPoint point : possiblePoints) {
            // Points are taken as view coordinates and scaled into the frame; e.g. x = 540 of
            // width 1080 in a 675-wide frame at left 202 lands at 202 + 337.5 = 539.5.
            canvas.drawCircle(frame.left + point.getX() * frame.width() / Math.max(1, width),
                    frame.top + point.getY() * frame.height() / Math.max(1, height), 4f, paint);
        }
        // Only the frame area is invalidated for the next frame.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
    }
}
