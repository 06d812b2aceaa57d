/*
 * Helpers that ask a vendor's map API delegate whether its map service works on this device or for
 * an error dialog, draw a View into an ARGB_8888 bitmap, and widen bounds evenly around a center
 * point. Each vendor query gets its delegate from IMapApiDelegateFactory on that call, and the
 * class keeps no state between calls.
 */
package com.didi.common.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.didi.common.map.internal.IMapApiDelegate;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;

/**
 * 地图工具：厂商地图服务检查、View 转图片、以某点为中心的范围
 */
public final class MapUtils {

    /** 厂商地图服务缺失（没有该厂商的 api 分包） */
    public static final int SERVICE_MISSING = 1;

    /**
     * Static helpers only, so there are no instances.
     */
    private MapUtils() {
    }

    /**
     * 厂商的地图服务在本机是否可用：可用为 0，否则为错误码
     */
    public static int isGooglePlayServicesAvailable(Context context, MapVendor vendor) {
        // A null vendor and a factory result of null both give SERVICE_MISSING, so the caller gets
        // an error code and never touches a null delegate.
        IMapApiDelegate api = vendor == null ? null : IMapApiDelegateFactory.create(vendor);
        return api == null ? SERVICE_MISSING : api.isGooglePlayServicesAvailable(context);
    }

    /**
     * 让用户处理 errorCode 的对话框，没有时为 null
     */
    public static Dialog getErrorDialog(MapVendor vendor, Activity activity, int errorCode, int requestCode) {
        // The null handling matches isGooglePlayServicesAvailable: with no delegate for the vendor
        // there is no dialog, and null is returned.
        IMapApiDelegate api = vendor == null ? null : IMapApiDelegateFactory.create(vendor);
        return api == null ? null : api.getErrorDialog(activity, errorCode, requestCode);
    }

    /**
     * 把 View 按其自身大小（未布局时按内容大小）画成图片，宽或高为 0 时返回 null
     */
    public static Bitmap getViewBitmap(View view) {
        if (view == null) {
            return null;
        }
        // A view that has not been laid out has size 0. Measuring with UNSPECIFIED lets it take
        // its content size, and layout at the origin makes getWidth and getHeight report that
        // size. This changes the view's own layout.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        int width = view.getWidth();
        int height = view.getHeight();
        // A view with no content still measures to 0, and Bitmap.createBitmap throws for a zero
        // size, so null is returned first.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 以 center 为中心、包含 bounds 的最小范围：中心到 bounds 各边的最大纬度差、经度差向两侧对称展开
     */
    public static LatLngBounds recalculateBounds(LatLngBounds bounds, LatLng center) {
        // If either argument is null, bounds comes back unchanged, which may itself be null.
        if (bounds == null || center == null) {
            return bounds;
        }
        // Example: bounds SW(10,100) NE(20,110) and center (12,105) give dLat = max(8,2) = 8 and
        // dLng = max(5,5) = 5, so the result is SW(4,100) NE(20,110). Math.abs keeps the result
        // correct when the center lies outside bounds.
        double dLat = Math.max(Math.abs(bounds.northeast.latitude - center.latitude),
                Math.abs(center.latitude - bounds.southwest.latitude));
        double dLng = Math.max(Math.abs(bounds.northeast.longitude - center.longitude),
                Math.abs(center.longitude - bounds.southwest.longitude));
        return new LatLngBounds(new LatLng(center.latitude - dLat, center.longitude - dLng),
                new LatLng(center.latitude + dLat, center.longitude + dLng));
    }
}
