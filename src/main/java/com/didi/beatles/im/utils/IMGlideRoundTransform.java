/*
 * Glide bitmap transformation that redraws an image with rounded corners at its original size and
 * ignores the requested output size. The corner radius is given in dp and converted to pixels
 * once, at construction, using the system display density; the default is 4 dp. getId puts the
 * rounded radius into the cache key, so images with different radii are cached separately.
 */
package com.didi.beatles.im.utils;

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
import com.didi.hotpatch.Hack;

public class IMGlideRoundTransform extends BitmapTransformation {
    private float radius = 0.0f;

    public IMGlideRoundTransform(Context context) {
        this(context, 4);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public IMGlideRoundTransform(Context context, int dp) {
        super(context);
        // Example: 4 dp at density 2.0 gives an 8 px radius.
        radius = ((float) dp) * Resources.getSystem().getDisplayMetrics().density;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCrop(pool, toTransform);
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        // Reuse a pooled bitmap of the same size when one is available, and create a new one only
        // when the pool returns null.
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The CLAMP shader paints the source pixels inside the rounded rectangle; the corner areas
        // outside it are not drawn.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, (float) source.getWidth(), (float) source.getHeight()), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Rounding means radii that differ by less than half a pixel can share one id; for
        // example, 7.9 and 8.2 both give 8.
        return getClass().getName() + Math.round(radius);
    }
}
