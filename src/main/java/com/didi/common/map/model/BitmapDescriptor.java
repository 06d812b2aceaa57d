/*
 * getBitmap is the only reader of these fields and caches what it produces in bitmap. Path
 * descriptors defer file access until that call, and color descriptors with no bitmap draw a dot
 * there. IMarkerDelegate.setIcon receives these descriptors.
 */
package com.didi.common.map.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.InputStream;

/**
 * 地图标记的图片描述。图片可直接给出，或由路径（asset、应用私有文件、绝对路径）在首次使用时读出；
 * 默认标记只带一个颜色（0-1 的 RGB），用时画成一个该颜色的圆点。
 */
public final class BitmapDescriptor {

    /** 图片路径的种类 */
    public enum Type {
        PATH_ASSET,
        PATH_FILEINPUT,
        PATH_ABSOLUTE
    }

    /** 默认标记圆点的边长（像素） */
    private static final int DEFAULT_MARKER_SIZE = 48;

    /**
     * A given image, or the cached result of getBitmap; null until loading or drawing succeeds.
     */
    private Bitmap bitmap;
    /**
     * Used only by load for asset and private-file reads; the absolute-path case never touches it.
     */
    private Context context;
    private String path;
    private Type type;
    /**
     * Set only by the color constructor; drawDot multiplies each component by 255 and rounds it.
     */
    private boolean hasColor;
    private float red;
    private float green;
    private float blue;

    public BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The color matters only when bitmap is null: a non-null bitmap is returned as is, and no dot
     * is drawn.
     */
    public BitmapDescriptor(Bitmap bitmap, float red, float green, float blue) {
        this.bitmap = bitmap;
        this.hasColor = true;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public BitmapDescriptor(Context context, String path, Type type) {
        this.context = context;
        this.path = path;
        this.type = type;
    }

    /**
     * 返回标记图片；路径型的首次调用时读入，读不到时为 null。
     */
    public Bitmap getBitmap() {
        // A null result is not remembered as a failure, so an unreadable path is tried again on
        // every call. A descriptor with no bitmap, path or color returns null each time.
        if (bitmap == null) {
            if (path != null && type != null) {
                bitmap = load();
            } else if (hasColor) {
                bitmap = drawDot();
            }
        }
        return bitmap;
    }

    private Bitmap load() {
        InputStream in = null;
        try {
            switch (type) {
                // A null context throws here and is caught below, giving null.
                case PATH_ASSET:
                    in = context.getAssets().open(path);
                    return BitmapFactory.decodeStream(in);
                case PATH_FILEINPUT:
                    in = context.openFileInput(path);
                    return BitmapFactory.decodeStream(in);
                // decodeFile opens the file itself, so in stays null and the finally block has
                // nothing to close.
                case PATH_ABSOLUTE:
                default:
                    return BitmapFactory.decodeFile(path);
            }
        } catch (Exception e) {
            // Any failure, including a missing file or a null context, becomes a null bitmap
            // rather than an exception.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private Bitmap drawDot() {
        Bitmap dot = Bitmap.createBitmap(DEFAULT_MARKER_SIZE, DEFAULT_MARKER_SIZE, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Example: red 1, green 0.5 and blue 0 give rgb(255, 128, 0), since Math.round(127.5) is
        // 128.
        paint.setColor(Color.rgb(Math.round(red * 255), Math.round(green * 255), Math.round(blue * 255)));
        // Radius 24 centered at (24, 24) draws the circle inscribed in the 48 by 48 bitmap,
        // leaving the corners transparent.
        float radius = DEFAULT_MARKER_SIZE / 2f;
        new Canvas(dot).drawCircle(radius, radius, radius, paint);
        return dot;
    }
}
