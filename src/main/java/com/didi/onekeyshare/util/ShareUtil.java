package com.didi.onekeyshare.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

public class ShareUtil {

    /**
     * Draws src into a width x height bitmap the way an ImageView with that scale type would:
     * CENTER keeps the size and centres it, CENTER_CROP fills and crops, CENTER_INSIDE and the FIT
     * types fit it inside, FIT_XY stretches. With recycle, src is recycled afterwards. A null src
     * gives null.
     */
    public static Bitmap scale(Bitmap src, float width, float height, ImageView.ScaleType scaleType, boolean recycle) {
        if (src == null) {
            return null;
        }
        int outWidth = Math.max(1, Math.round(width));
        int outHeight = Math.max(1, Math.round(height));
        float srcWidth = src.getWidth();
        float srcHeight = src.getHeight();
        Matrix matrix = new Matrix();
        if (scaleType == ImageView.ScaleType.FIT_XY) {
            matrix.setScale(outWidth / srcWidth, outHeight / srcHeight);
        } else {
            float factor;
            if (scaleType == ImageView.ScaleType.CENTER) {
                factor = 1f;
            } else if (scaleType == ImageView.ScaleType.CENTER_CROP) {
                factor = Math.max(outWidth / srcWidth, outHeight / srcHeight);
            } else if (scaleType == ImageView.ScaleType.CENTER_INSIDE) {
                factor = Math.min(1f, Math.min(outWidth / srcWidth, outHeight / srcHeight));
            } else {
                factor = Math.min(outWidth / srcWidth, outHeight / srcHeight);
            }
            matrix.setScale(factor, factor);
            matrix.postTranslate((outWidth - srcWidth * factor) / 2f, (outHeight - srcHeight * factor) / 2f);
        }
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(src, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        if (recycle && result != src) {
            src.recycle();
        }
        return result;
    }
}
