package com.didi.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * Bitmap helpers for avatars and markers.
 */
public final class ImageUtil {
    private ImageUtil() {
    }

    /** Decodes the image file, sampled down so that its longer side is about maxSize; null on failure. */
    public static Bitmap createBitmap(String path, int maxSize) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            return null;
        }
        int sample = 1;
        while (maxSize > 0 && longer / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The bitmap scaled to width x height: CENTER_CROP fills and cuts the overflow, FIT_XY
     * stretches, the others fit inside. recycle frees the source when a new bitmap was made.
     */
    public static Bitmap scale(Bitmap source, int width, int height, ImageView.ScaleType scaleType, boolean recycle) {
        if (source == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap result;
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            result = Bitmap.createScaledBitmap(source, width, height, true);
        } else {
            float sx = (float) width / source.getWidth();
            float sy = (float) height / source.getHeight();
            float s = scaleType == ImageView.ScaleType.CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Matrix matrix = new Matrix();
            matrix.postScale(s, s);
            matrix.postTranslate((width - source.getWidth() * s) / 2f, (height - source.getHeight() * s) / 2f);
            canvas.drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        }
        if (recycle && result != source) {
            source.recycle();
        }
        return result;
    }

    /** The bitmap with corners rounded by radius (half the side gives a circle). */
    public static Bitmap round(Bitmap source, int radius, boolean recycle) {
        if (source == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        if (recycle) {
            source.recycle();
        }
        return result;
    }

    /** Frees the bitmap's pixels. */
    public static void clear(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
