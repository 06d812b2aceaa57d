/*
 * Crops a bitmap to a circle as a Glide bitmap transformation. transform ignores the requested
 * output size and hands the source to circleCrop. circleCrop cuts out the centered square of the
 * shorter side, draws it as a circle onto a pooled or newly created bitmap, and returns that
 * bitmap. getId returns only the class name, so all instances share one cache key.
 */
package com.didi.sdk.payment.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 圆形转换器
 */
public class CircleCropTransformation extends BitmapTransformation {
    public CircleCropTransformation(Context context) {
        super(context);
    }

    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        // Offsets center the square on the longer side: for a 200x120 source, size is 120 and the
        // cut starts at x = (200 - 120) / 2 = 40, y = 0.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // When the pool has no bitmap of this size and config, a new one is allocated.
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // A radius of half the side, centered at (r, r), makes the circle touch all four edges of
        // the square.
        float r = ((float) size) / 2.0f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    public String getId() {
        return getClass().getName();
    }
}
