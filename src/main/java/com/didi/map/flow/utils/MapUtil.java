/*
 * Collects map helpers: vendor and coordinate-system code conversions, moving a point by a screen
 * offset, dp/px conversion, view snapshots, padding derived from screen size, point-to-point
 * distance, and saving the last camera position. Screen width and height are read once from the
 * WindowManager into static fields that both padding methods reuse. saveLastPosition writes the
 * camera target and zoom to a private SharedPreferences file as longs scaled by 1e6.
 * restoreToLastPosition reads them back through two private readers and moves the camera, falling
 * back to a fixed view at zoom 4.5 when no usable point is stored.
 */
package com.didi.map.flow.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.location.Location;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.Projection;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.hotpatch.Hack;
import com.sdk.poibase.L;

public class MapUtil {
    private static final String LAST_CENTER_PREFS_NAME = "MFV_LAST_CENTER_POINT";

    /**
     * Zero means not yet read; the first padding call with a non-null context fills both fields,
     * and later calls reuse them.
     */
    private static int screenHeight = 0;
    private static int screenWidth = 0;

    public MapUtil() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static double max(double... values) {
        // Seeds the result with the first value, so an empty argument list throws
        // ArrayIndexOutOfBoundsException.
        double result = values[0];
        for (double value : values) {
            if (value > result) {
                result = value;
            }
        }
        return result;
    }

    public static double min(double... values) {
        double result = values[0];
        for (double value : values) {
            if (value < result) {
                result = value;
            }
        }
        return result;
    }

    /**
     * MapVendor to String
     *
     * @Return GOOGLE "gmap", AMAP "amap", TENCENT "tmap", DIDI "dmap"
     */
    public static String convert2MapType(MapVendor mapVendor) {
        String type;
        // Switching on a null enum throws NullPointerException, and any other vendor maps to "".
        switch (mapVendor) {
            case DIDI:
                type = "dmap";
                break;
            case TENCENT:
                type = "tmap";
                break;
            case AMAP:
                type = "amap";
                break;
            case GOOGLE:
                type = "gmap";
                break;
            default:
                type = "";
        }
        return type;
    }

    /**
     * coordinatetype string to integer
     */
    // 定义坐标系，国测局坐标(火星坐标)为“gcj02”，百度坐标为“bd09”，wgs84坐标（原始GPS坐标）为“wgs84”）
    public static int convert2Cotype(String coordinateStr) {
        int type;
        // Codes are 1 bd09, 2 gcj02 and 3 wgs84; an unknown string falls back to 2, while a null
        // string throws NullPointerException in the switch.
        switch (coordinateStr) {
            case "gcj02":
                type = 2;
                break;
            case "bd09":
                type = 1;
                break;
            case "wgs84":
                type = 3;
                break;
            default:
                type = 2;
        }
        return type;
    }

    /**
     * coordinatetype integer to string
     */
    public static String convert2Coordinatetype(int cotype) {
        String coorStr;
        // This is the inverse of convert2Cotype, and any code other than 1 or 3 maps to "gcj02".
        switch (cotype) {
            case 1:
                coorStr = "bd09";
                break;
            case 2:
                coorStr = "gcj02";
                break;
            case 3:
                coorStr = "wgs84";
                break;
            default:
                coorStr = "gcj02";
                break;
        }
        return coorStr;
    }

    /**
     * 根据屏幕偏移量获得经纬度坐标
     *
     * @param map
     * @param latLng    当前坐标点
     * @param xOffset   屏幕x方向偏移量
     * @param yOffsset  屏幕y方向偏移量
     * @return
     */
    public static LatLng getLatLngByOffset(Map map, LatLng latLng, float xOffset, float yOffsset) {
        LatLng retLatLng = latLng;
        Projection projection = map.getProjection();
        // Returns the input point unchanged when there is no projection or no point.
        if (projection == null || latLng == null) {
            return retLatLng;
        }

        PointF pointF = null;
        try {
            // If projecting fails, pointF stays null and the original point is returned.
            pointF = projection.toScreenLocation(retLatLng);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (pointF != null) {
            pointF.offset(xOffset, yOffsset);
            // Moves the screen point by the offsets and projects it back, so the result is the
            // location shown that many pixels away.
            retLatLng = projection.fromScreenLocation(pointF);
        }
        return retLatLng;
    }


    /**
     * 从地图厂商获取坐标系类型
     *
     * @param mapVendor mapVendor
     * @return
     */
    public static String convert2CooradinateType(MapVendor mapVendor) {
        // Only GOOGLE maps to "wgs84"; every other vendor, and null, maps to "gcj02".
        return mapVendor == MapVendor.GOOGLE ? "wgs84" : "gcj02";
    }

    /**
     * 根据手机分辨率从DP转成PX
     *
     * @param context
     * @param dp
     * @return
     */
    public static int dip2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest; for example, 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        return (int) (dp * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Truncates instead of rounding; for example, 28 px at density 2.75 gives 10.18, which
        // becomes 10 dp.
        return (int) (pxValue / scale);
    }

    /**
     * 生成view截图
     * @param view
     * @return
     */
    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = null;
        try {
            // An UNSPECIFIED measure spec lets the view choose its natural size, and the view is
            // then laid out at that size before its drawing cache is built.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            bitmap = view.getDrawingCache();
        } catch (Exception ex) {
            // On any exception the method returns null.
            ex.printStackTrace();
        }

        return bitmap;
    }

    public static double metersPerPixel(Map map, double lat) {
        if (map.getProjection() != null) {
            return map.getProjection().metersPerPixel(lat);
        } else {
            // With no projection, 0 is returned instead of a scale.
            return 0;
        }
    }

    public static Padding getMainPageDefaultPadding(Context context) {
        if (context == null) {
            // Without a context the screen size cannot be read, so a fixed 200 px bottom padding
            // is used.
            return new Padding(0, 0, 0, 200);
        }

        if (screenHeight == 0 || screenWidth == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            screenHeight = outMetrics.heightPixels;
            screenWidth = outMetrics.widthPixels;
        }

        // The bottom padding is 16% of screen height; for example, 2000 px gives 320.
        return new Padding(0, 0, 0, (int) (screenHeight * 0.16));
    }

    /**
     * 包括物料的地图 显示区域padding
     * @param context
     * @param materialPadding
     * @return
     */
    public static Padding getBestPadding(Context context, Padding materialPadding) {
        if (context == null) {
            // Without a context, a fixed 50 px on every side is used.
            return new Padding(50, 50, 50, 50);
        }

        if (materialPadding == null) {
            materialPadding = new Padding(0, 0, 0, 0);
        }

        if (screenHeight == 0 || screenWidth == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            screenHeight = outMetrics.heightPixels;
            screenWidth = outMetrics.widthPixels;
        }

        // The screen area left after the material padding is taken out; for example, 1080 wide
        // with 0 left and 0 right gives 1080.
        int fitScreenWidth = screenWidth - materialPadding.left - materialPadding.right;
        int fitScreenHeight = screenHeight - materialPadding.top - materialPadding.bottom;
        Padding bestPadding = new Padding();
        // Twelve percent of the remaining width with a floor of 30; 1080 gives 129.6, truncated to
        // 129, and left and right are kept equal.
        bestPadding.left = (int) (fitScreenWidth * 0.12);
        if (bestPadding.left < 30) {
            bestPadding.left = 30;
        }

        bestPadding.right = bestPadding.left;

        // Top and bottom use twelve percent of the remaining height with the same floor; 2000
        // minus 200 top and 400 bottom gives 1400, then 168.
        bestPadding.top = (int) (fitScreenHeight * 0.12);
        if (bestPadding.top < 30) {
            bestPadding.top = 30;
        }
        bestPadding.bottom = bestPadding.top;

        return bestPadding;
    }


    public static void saveLastPosition(MapView mapView) {
        try {
            Map hostMap = mapView.getMap();
            CameraPosition cameraPosition = hostMap.getCameraPosition();
            if (cameraPosition != null && cameraPosition.target != null) {
                SharedPreferences preferences = mapView.getContext().getSharedPreferences(LAST_CENTER_PREFS_NAME, Context.MODE_PRIVATE);

                // Values are stored as longs scaled by 1e6 and truncated; for example, latitude
                // 39.9042 becomes 39904200.
                long latitude = (long) (cameraPosition.target.latitude * 1E6);
                long longitude = (long) (cameraPosition.target.longitude * 1E6);
                long zoom = (long) (cameraPosition.zoom * 1E6);

                preferences.edit().putLong("latitude", latitude)
                        .putLong("longitude", longitude)
                        .putLong("zoom", zoom)
                        .apply();

                L.i( "haibo", "map save:%s zoom:%s", cameraPosition.target, cameraPosition.zoom);
            }
        } catch (Exception ex) {
            // Any failure while reading the camera or writing preferences is only logged.
            L.e("Map", ex);
        }
    }

    /**
     * 还原地图到上次停留的位置
     */
    public static void restoreToLastPosition(Context context, Map map, Padding padding) {
        if (padding != null) {
            L.i("haibo", "set map padding: left:%s top:%s right:%s bottom:%s", padding.left, padding.top, padding.right, padding.bottom);
            // A null padding leaves the map's current padding untouched.
            map.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }

        // 加载历史地图位点
        LatLng lastPoint = getLastCenterPoint(context);
        // A null context, missing keys (read as 0) or a zero coordinate all count as having no
        // saved point, so the fixed wide view at zoom 4.5 is used.
        if (lastPoint == null || lastPoint.latitude == 0 || lastPoint.longitude == 0) {
            // 中国地图
            CameraUpdate cmr = CameraUpdateFactory.newLatLngZoom(new LatLng(35.84367, 104.657185), 4.5f);
            map.moveCamera(cmr);
        } else {
            double lastStoredZoom = getLastZoomLevel(context);
            L.i("haibo", "restore map center:%s  zoom:%s", lastPoint, lastStoredZoom);
            // The stored zoom is used unless it equals -1.0, in which case only the center is
            // moved and the current zoom is kept.
            if (Double.compare(lastStoredZoom, -1.0) != 0) {
                CameraUpdate cmrUpdate = CameraUpdateFactory.newLatLngZoom(lastPoint, (float)lastStoredZoom);
                map.moveCamera(cmrUpdate);
            } else {
                CameraUpdate cmrUpdate = CameraUpdateFactory.newLatLng(lastPoint);
                map.moveCamera(cmrUpdate);
            }
        }
    }

    private static LatLng getLastCenterPoint(Context context) {
        if (context == null) {
            return null;
        }

        SharedPreferences preferences = context.getSharedPreferences(LAST_CENTER_PREFS_NAME, Context.MODE_PRIVATE);
        long latitude = preferences.getLong("latitude", 0);
        long longitude = preferences.getLong("longitude", 0);
        // Reverses the 1e6 scaling; for example, 39904200 becomes 39.9042.
        return new LatLng(latitude / 1E6, longitude / 1E6);
    }

    private static double getLastZoomLevel(Context context) {
        if (context == null) {
            return -1;
        }

        SharedPreferences preferences = context.getSharedPreferences(LAST_CENTER_PREFS_NAME, Context.MODE_PRIVATE);
        long lastStoredZoom = preferences.getLong("zoom", -1);
        // Reverses the 1e6 scaling of the stored zoom; for example, 16500000 becomes 16.5.
        return lastStoredZoom / 1E6;
    }

    /**
     * 获取两点之间距离
     *
     * @param latlng
     * @param current
     * @return
     */
    public static double getLocDistance(LatLng latlng, LatLng current) {
        float[] results = new float[1];
        // Location.distanceBetween writes the distance in meters into results[0]; both points must
        // be non-null.
        Location.distanceBetween(latlng.latitude, latlng.longitude, current.latitude, current.longitude, results);
        return results[0];
    }
}
