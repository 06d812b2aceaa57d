package com.didi.common.map.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.didi.hotpatch.Hack;

/**
 * 地图标记的工厂类
 */
public final class BitmapDescriptorFactory {

    /**
     * Private so the class is only used through its static methods. Boolean.FALSE unboxes to
     * false, so this block never runs; it only keeps a reference to Hack.
     */
    private BitmapDescriptorFactory() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static final float HUE_RED = 0.0f;
    public static final float HUE_ORANGE = 30.0f;
    public static final float HUE_YELLOW = 60.0f;
    public static final float HUE_GREEN = 120.0f;
    public static final float HUE_CYAN = 180.0f;
    public static final float HUE_AZURE = 210.0f;
    public static final float HUE_BLUE = 240.0f;
    public static final float HUE_VIOLET = 270.0f;
    public static final float HUE_MAGENTA = 300.0f;
    public static final float HUE_ROSE = 330.0f;

    /**
     * 默认的地图标记
     */
    private static final BitmapDescriptor DEFAULT_MARKER = new BitmapDescriptor(null);

    /**
     * 获取默认的地图标记
     */
    public static BitmapDescriptor defaultMarker() {
        // Every call returns the same shared instance.
        return DEFAULT_MARKER;
    }

    /**
     * 获取{@link BitmapDescriptor}对象。
     * 色调{@link #HUE_RED},{@link #HUE_ORANGE},{@link #HUE_YELLOW},{@link #HUE_GREEN},{@link #HUE_CYAN},{@link #HUE_AZURE},
     * {@link #HUE_BLUE},{@link #HUE_VIOLET},{@link #HUE_MAGENTA},{@link #HUE_ROSE}
     * 
     * @param hue 0-360.
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        // After hsvToRgb this array holds red, green and blue in 0..1, not HSV.
        float[] hsv = new float[3];
        hsvToRgb(hsv, hue, 1, 1);
        
        return new BitmapDescriptor(null, hsv[0], hsv[1], hsv[2]);
    }

    /**
     * 通过asset中的图片路径获取{@link BitmapDescriptor}对象。
     * 
     * @param context 上下文对象。
     * @param filepath 图像路径。
     * @return 获取{@link BitmapDescriptor}对象。以后可以使用它来描述标记。
     */
    public static BitmapDescriptor fromAsset(Context context, String filepath) {
        return new BitmapDescriptor(context, filepath, BitmapDescriptor.Type.PATH_ASSET);
    }

    /**
     * 通过图片获取{@link BitmapDescriptor}对象。
     * 
     * @param image 图片对象
     * @return 获取{@link BitmapDescriptor}对象。以后可以使用它来描述标记。
     */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }

    /**
     * 通过文件路径获取{@link BitmapDescriptor}对象。该方法的参数是图片文件的文件路径。
     * 
     * @param context 上下文对象。
     * @param filepath 文件路径。
     * @return 获取{@link BitmapDescriptor}对象。以后可以使用它来描述标记。
     */
    public static BitmapDescriptor fromFile(Context context, String filepath) {
        return new BitmapDescriptor(context, filepath, BitmapDescriptor.Type.PATH_FILEINPUT);
    }

    /**
     * 通过绝对路径获取{@link BitmapDescriptor}对象。该方法的参数是图片文件的文件路径。
     * 
     * @param context 上下文对象。
     * @param filepath 文件路径，完全路径。
     * @return 获取{@link BitmapDescriptor}对象。以后可以使用它来描述标记。
     */
    public static BitmapDescriptor fromPath(Context context, String filepath) {
        return new BitmapDescriptor(context, filepath, BitmapDescriptor.Type.PATH_ABSOLUTE);
    }

    /**
     * 通过资源图片获取{@link BitmapDescriptor}对象。
     * 
     * @param context 上下文对象。
     * @param resId 资源图片的ID。
     * @return 获取{@link BitmapDescriptor}对象，失败时为null。以后可以使用它来描述标记。
     */
    public static BitmapDescriptor fromResource(Context context, int resId) {
        // Returns null for a null context or when opening or decoding the resource throws
        // anything.
        if (context == null)return null;
        try {
            Bitmap image = BitmapFactory.decodeStream(context.getResources().openRawResource(resId));
            return fromBitmap(image);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Converts hue, saturation s and value v into RGB, written to colorRGB[0..2]. For example, hue
     * 30 gives red 1, green 0.5, blue 0.
     */
    private static void hsvToRgb(float[] colorRGB, float hue, float s, float v) {
        // Shifts the hue by 60 degrees and maps it into [0, 6). Java's float % keeps the
        // dividend's sign, so negative hues need the +6. For example, hue 0 gives 1, and hue 360
        // gives 7 % 6 = 1.
        hue = (hue / 60.0f + 1) % 6.0f;
        if (hue < 0) {
            hue += 6.0f;
        }

        // fullChannel picks the full-strength channel (0 red, 1 green, 2 blue). sectorOffset, in
        // [-1, 1), is the offset from that sector's centre.
        int fullChannel = (int) Math.floor(hue / 2) % 3;
        float sectorOffset = hue - (2 * fullChannel + 1);

        float h_vec = v * s;
        // A positive offset feeds i_max and a negative one feeds i_min; the other stays 0. With s
        // = v = 1 the full channel is 1.
        float i_min = Math.max(-sectorOffset, 0.0f) * h_vec;
        float i_med = h_vec;
        float i_max = Math.max(sectorOffset, 0.0f) * h_vec;

        float redV = 0;
        float greenV = 0;
        float blueV = 0;

        switch (fullChannel) {
            case 0:
                redV = i_med;
                greenV = i_max;
                blueV = i_min;
                break;

            case 1:
                redV = i_min;
                greenV = i_med;
                blueV = i_max;
                break;

            case 2:
                redV = i_max;
                greenV = i_min;
                blueV = i_med;
                break;

            // fullChannel is always 0 to 2, so this branch is not reached.
            default:
                assert false;
                break;
        }

        colorRGB[0] = redV;
        colorRGB[1] = greenV;
        colorRGB[2] = blueV;
    }

}
