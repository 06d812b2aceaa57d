/*
 * Rounds a bitmap's corners as a Glide bitmap transformation. The constructor converts a dp radius
 * to pixels. transform passes the source to roundCorners, which draws it through a bitmap shader
 * as a rounded rectangle of the same size. The target is a pooled or newly created ARGB_8888
 * bitmap. getId appends the rounded radius, so instances with different radii get different cache
 * keys.
 */
package com.didi.sdk.payment.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆角转换器
 */
public class RoundedCornerTransformation extends BitmapTransformation {
    /**
     * Each instance keeps its own radius.
     */
    private float radius = 0.0f;

    public RoundedCornerTransformation(Context context, int dp) {
        super(context);
        // Uses the system display density rather than the given context: for density 2.0 and dp 4,
        // the radius is 8 px.
        radius = Resources.getSystem().getDisplayMetrics().density * ((float) dp);
    }

    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The rectangle covers the whole bitmap, so nothing is cropped and only the corners
        // outside the arcs are left undrawn.
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, (float) source.getWidth(), (float) source.getHeight()), radius, radius, paint);
        return result;
    }

    public String getId() {
        // For a radius of 8.0 the id is the class name followed by "8".
        return getClass().getName() + Math.round(radius);
    }
}
