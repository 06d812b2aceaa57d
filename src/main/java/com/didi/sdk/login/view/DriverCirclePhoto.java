/*
 * Clips the image to the largest circle centred in the view before ImageView draws it.
 */
package com.didi.sdk.login.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A photo shown in a circle.
 */
public class DriverCirclePhoto extends ImageView {
    private final Path clip = new Path();

    public DriverCirclePhoto(Context context) {
        super(context);
    }

    public DriverCirclePhoto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DriverCirclePhoto(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side: a 100 by 60 view gets a radius of 30 centred at
        // (50, 30), so the sides are cropped.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        // Saving and then restoring the canvas limits the clip to this draw.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
