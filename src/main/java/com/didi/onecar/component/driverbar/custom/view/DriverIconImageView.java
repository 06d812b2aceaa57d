/*
 * Draws a bitmap drawable as a circle filling the padded content area, centred there. Any other
 * drawable, a missing or empty bitmap, or a content area with no size falls back to the normal
 * ImageView drawing.
 */
package com.didi.onecar.component.driverbar.custom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The driver's photo in the driver bar, drawn in a circle.
 */
public class DriverIconImageView extends ImageView {

    /**
     * One anti-aliased paint is reused on every draw, which keeps the circle's edge smooth. Only
     * its shader changes from draw to draw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DriverIconImageView(Context context) {
        super(context);
    }

    public DriverIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DriverIconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (!(drawable instanceof BitmapDrawable) || width <= 0 || height <= 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The bitmap is stretched to the content box on each draw, without keeping its aspect
        // ratio. For example, a 200x100 photo drawn into an 80x80 box is squeezed sideways.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.save();
        // Moving the origin to the padded corner puts the shader's (0,0) at the content's top-left
        // corner, where the scaled bitmap starts.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // The radius comes from the shorter side, so the circle fits the box. An 80x60 box gives
        // radius 30, centred at (40, 30).
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(width / 2f, height / 2f, radius, paint);
        canvas.restore();
    }
}
