/*
 * Builds one falling image particle with a random size, a start point above the top of the
 * container, a fall speed, a start angle and a spin rate. The result is read through public
 * fields. Scaled copies of the source bitmap are kept in a static cache shared by every particle,
 * so particles of the same width reuse one bitmap.
 */
package com.garmetro.guarana.biz.misoperation.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.didi.onecar.util.DisplayUtil;

import java.util.HashMap;

public class Flake {
    public float x, y;
    public float speed;
    public float rotation, rotationSpeed;
    public int width, height;
    public Bitmap bitmap;
    /**
     * Static, so it is shared by every particle and keeps its entries for the life of the class;
     * this class only adds to it.
     */
    private static HashMap<Integer, Bitmap> bitmapCache = new HashMap();

    public static Flake createFlake(Context context, float containerWidth, Bitmap bitmap) {
        // Each dp amount is converted to pixels first, so all bounds below scale with screen
        // density; width falls in [20dp, 60dp).
        int widthBase = DisplayUtil.dpToPx(context, 20);
        int widthRange = DisplayUtil.dpToPx(context, 40);
        int yRange = DisplayUtil.dpToPx(context, 750);
        int speedBase = DisplayUtil.dpToPx(context, 100);
        int speedRange = DisplayUtil.dpToPx(context, 100);

        Flake flake = new Flake();

        // size
        flake.width = (int)(widthBase + widthRange * (float) Math.random());
        // Keeps the source aspect ratio: a 100x50 bitmap at width 40 gives height (50/100)*40 =
        // 20.
        flake.height = (int)(((float)bitmap.getHeight() / (float)bitmap.getWidth()) * flake.width);

        // position
        flake.x = (float) Math.random() * (containerWidth - flake.width);
        // A negative y puts the particle above the top edge, between -height and -(height +
        // 750dp), so particles enter the view at staggered times.
        flake.y = 0 - (flake.height + yRange * (float) Math.random());

        // movement
        flake.speed = speedBase + (float) Math.random() * speedRange;

        // rotation
        flake.rotation = (float) Math.random() * 180 - 90;
        // The start angle lies in [-90, 90) and the spin rate in [-45, 45), so particles may turn
        // either way.
        flake.rotationSpeed = (float) Math.random() * 90 - 45;

        // scaled bitmaps are cached per source bitmap and width
        int key = flake.width + bitmap.hashCode();
        flake.bitmap = bitmapCache.get(key);
        if (flake.bitmap == null) {
            flake.bitmap = Bitmap.createScaledBitmap(bitmap, flake.width, flake.height, true);
            bitmapCache.put(key, flake.bitmap);
        }

        return flake;
    }
}
