/*
 * Builds MarkerOptions for navigation start, end and waypoint pins, plus an avatar pin. The three
 * navigation pins share the same settings: centered on the point, not draggable, at level-5
 * z-index, differing only in drawable. The avatar pin is anchored bottom-center and gets no
 * z-index. Its icon comes from avatarIcon, which draws a scaled, rounded avatar inside a frame
 * bitmap, or uses the frame alone when no avatar bitmap is given.
 */
package com.didi.onecar.component.mapline.factory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MarkerOptions;
import com.didi.hotpatch.Hack;
import com.didi.onecar.util.ScreenUtil;
import com.didi.sdk.map.ZIndexUtil;
import com.didi.sdk.util.ImageUtil;
import com.garmetro.guarana.R;

/**
 * Marker构造类
 */
public class NavMarkerFactory {

    public NavMarkerFactory() {
        // 永不执行的热补丁引用
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 导航起点
     */
    public static MarkerOptions navStartMarkerOptions(Context context, LatLng latLng) {
        MarkerOptions options = new MarkerOptions();
        // Anchor (0.5, 0.5) puts the icon's center on the point.
        options.position(latLng)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.
                        fromResource(context, R.drawable.oc_map_nav_orange))
                .draggable(false)
                .zIndex(ZIndexUtil.getZIndex(5));
        return options;
    }

    /**
     * 导航终点
     */
    public static MarkerOptions navEndMarkerOptions(Context context, LatLng latLng) {
        MarkerOptions options = new MarkerOptions();
        options.position(latLng)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.
                        fromResource(context, R.drawable.oc_map_nav_blue))
                .draggable(false)
                .zIndex(ZIndexUtil.getZIndex(5));
        return options;
    }

    /**
     * 导航途经点
     */
    public static MarkerOptions navNodeMarkerOptions(Context context, LatLng latLng) {
        MarkerOptions options = new MarkerOptions();
        options.position(latLng)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.
                        fromResource(context, R.drawable.common_icon_map_node_green))
                .draggable(false)
                .zIndex(ZIndexUtil.getZIndex(5));
        return options;
    }

    //头像
    public static MarkerOptions avatarMarkerOptions(Context context, LatLng latLng, Bitmap avatarBitmap) {
        MarkerOptions markerOptions = new MarkerOptions();
        // Anchor (0.5, 1) puts the icon's bottom middle on the point.
        markerOptions.position(latLng).anchor(0.5f, 1f)
                .icon(avatarIcon(context, avatarBitmap))
                .draggable(false);
        return markerOptions;
    }

    //拼上头像后的图标
    private static BitmapDescriptor avatarIcon(Context context, Bitmap avatarBitmap) {
        // With no avatar, the bare frame image becomes the icon.
        if (avatarBitmap == null) {
            Bitmap defBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.oc_pool_friend_head_ic);
            return BitmapDescriptorFactory.fromBitmap(defBitmap);
        }
        // 创建一个bitmap作为canvas的内容
        Bitmap bmpCanvas = BitmapFactory.decodeResource(context.getResources(), R.drawable.oc_pool_friend_head_ic).
                copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bmpCanvas);
        Paint paint = null;
        // The avatar is square, sized to the frame width minus padding on both sides. For example,
        // a 48 px frame with 2 dp at density 2 gives 4 px padding, a 40 by 40 avatar rounded with
        // radius 20, drawn at (4, 4).
        final int paddingAvatar = ScreenUtil.dip2px(context, 2.0f);
        int widthAvatar = bmpCanvas.getWidth() - 2 * paddingAvatar;
        avatarBitmap = ImageUtil.scale(avatarBitmap, widthAvatar, widthAvatar, ImageView.ScaleType.CENTER_CROP, true);
        avatarBitmap = ImageUtil.round(avatarBitmap, widthAvatar / 2, true);
        // If scaling or rounding returns null, the frame is returned without an avatar.
        if (null != avatarBitmap) {
            paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(avatarBitmap, paddingAvatar, paddingAvatar, paint);
        }
        return BitmapDescriptorFactory.fromBitmap(bmpCanvas);
    }

}
