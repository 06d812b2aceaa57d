/*
 * Turns a JSON string of trip endpoints into an intent that opens an external map app, with one
 * concrete subclass per target app. Callers show the label from getTextID, identify the option by
 * getMapType, and pass the same params string to onSelect. The string is read for toLat, toLng and
 * toName, plus optional fromLat, fromLng and fromName where a subclass sets an origin. Only the
 * Baidu path converts coordinates, through gcj02tobd09; the others pass the values on as given.
 */
package com.didi.sdk.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.passenger.sdk.R;
import com.didi.sdk.log.Logger;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NavigationModel {

    /**
     * These are the values returned by getMapType of the Gaode, Baidu and Internal subclasses
     * respectively.
     */
    public static final int NAV_MAP_TYPE_GAODE = 1;
    public static final int NAV_MAP_TYPE_BAIDU = 2;
    public static final int NAV_MAP_TYPE_INTERNAL = 3;

    public NavigationModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 百度
     */
    public static class BaiduNavigation extends NavigationModel {

        public BaiduNavigation() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public int getTextID() {
            return R.string.navigation_select_baidu;
        }

        /*
         * 	 百度地图定点调出导航 URI
         *   mode导航方式	   transit：公交；driving：驾车；navi：导航；walking：步行；riding：骑行
         */
        @Override
        public void onSelect(Context context, String params) {

            // An empty params string ends here without launching anything or telling the user.
            if (TextUtil.isEmpty(params)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(params);
                Intent intent = null;
                double[] destionPotion = null;
                double[] orginPotion = null;

                // The origin is added only when both fromLat and fromLng are non-empty strings;
                // optString gives an empty string for a missing key, so a partial origin is
                // dropped.
                if (!TextUtils.isEmpty(jsonObject.optString("fromLat"))
                    && !TextUtils.isEmpty(jsonObject.optString("fromLng"))) {
                    // Despite the variable names, the longitude is passed first, which matches the
                    // (lng, lat) parameter order of gcj02tobd09.
                    double destionLat = jsonObject.optDouble("fromLng");//经度
                    double destionLng = jsonObject.optDouble("fromLat");//纬度
                    orginPotion = NavigationModel.gcj02tobd09(destionLat, destionLng);//经纬度转化成百度地图经纬度

                }
                // The destination is always used; a missing toLat or toLng makes optDouble return
                // NaN, which then flows into the URI.
                double destionLat = jsonObject.optDouble("toLng");
                double destionLng = jsonObject.optDouble("toLat");
                destionPotion = NavigationModel.gcj02tobd09(destionLat, destionLng);
                intent = new Intent();

                //驾车 mode=driving
                StringBuffer sb = new StringBuffer("baidumap://map/direction?");
                sb.append("mode=driving");

                if (null != orginPotion) {//起点
                    if (!TextUtils.isEmpty(jsonObject.optString("fromName"))) {
                        // gcj02tobd09 returns {lon, lat}, so index 1 is printed first to give
                        // lat,lng order, and %f writes each value with six decimals.
                        sb.append(String.format("&origin=latlng:%f,%f|name:%s", orginPotion[1], orginPotion[0], jsonObject.optString("fromName")));
                    } else {
                        sb.append(String.format("&origin=%f,%f", orginPotion[1], orginPotion[0]));
                    }
                }
                if (!TextUtils.isEmpty(jsonObject.optString("toName"))) { //终点
                    sb.append(String.format("&destination=latlng:%f,%f|name:%s", destionPotion[1], destionPotion[0], jsonObject.optString("toName")));
                } else {
                    sb.append(String.format("&destination=%f,%f", destionPotion[1], destionPotion[0]));
                }

                sb.append("&src=").append(context.getPackageName());//应用来源
                intent.setData(Uri.parse(sb.toString()));
                // Launch failures, such as no app handling the baidumap scheme, land in the catch
                // below and are only printed.
                context.startActivity(intent);
                Logger.d("BaiduNavigation onSelect");

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public int getMapType() {
            return NAV_MAP_TYPE_BAIDU;
        }

    }

    /**
     * 高德
     */
    public static class GaodeNavigation extends NavigationModel {

        public GaodeNavigation() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public int getTextID() {
            return R.string.navigation_select_gaode;
        }

        @Override
        public int getMapType() {
            return NAV_MAP_TYPE_GAODE;
        }

        /*
         *  高德地图路线规划 URI
         *  dev:  1 =  采用地理坐标（经纬度） ; 0=（使用火星坐标(即高德坐标)）---------- 必填
         *  sourceApplication--包名
         *  dlat--目的地纬度
         *  dlon--目的地经度
         *  slat--起点纬度
         *  slon--起点经度
         *  dname--目的地名
         *  sname--起点名
         *  t : 0 =驾车(default) = 1 = 公交;  = 2 = 步行; = 3 = 骑行  4 = 火车; = 5 = 长途汽车; = 6 = 出租车
         */
        @Override
        public void onSelect(Context context, String params) {

            if (TextUtil.isEmpty(params)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(params);
                StringBuffer sb = new StringBuffer("androidamap://route?").append("sourceApplication=")
                    .append(context.getPackageName());

                // Start coordinates are sent raw with no conversion, and only when both are
                // non-empty strings; sname is added only together with them.
                if (!TextUtils.isEmpty(jsonObject.optString("fromLat"))
                    && !TextUtils.isEmpty(jsonObject.optString("fromLng"))) {
                    sb.append("&slat=").append(jsonObject.optDouble("fromLat")).append("&slon=").append(jsonObject.optDouble("fromLng"));
                    if (!TextUtils.isEmpty(jsonObject.optString("fromName"))) {
                        sb.append("&sname=").append(jsonObject.optString("fromName"));
                    }
                }
                // Destination values come straight from optDouble, so a missing toLat or toLng
                // appends NaN.
                sb.append("&dlat=").append(jsonObject.optDouble("toLat")).append("&dlon=").append(jsonObject.optDouble("toLng"))
                    .append("&dev=").append(0).append("&t=").append(0);//采用火星坐标系，驾车导航
                if (!TextUtils.isEmpty(jsonObject.optString("toName"))) {
                    sb.append("&dname=").append(jsonObject.optString("toName"));
                }
                Logger.d("uri:" + sb.toString());
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
                // setPackage limits resolution to that one app. Only JSONException is caught here,
                // so an exception from startActivity propagates to the caller.
                intent.setPackage("com.autonavi.minimap");
                context.startActivity(intent);
                Logger.d("GaodeNavigation onSelect");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 系统导航
     */
    public static class InternalNavigation extends NavigationModel {

        public InternalNavigation() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public int getTextID() {
            return R.string.navigation_select_internal;
        }

        @Override
        public int getMapType() {
            return NAV_MAP_TYPE_INTERNAL;
        }

        /*
         * 系统导航
         */
        @Override

        public void onSelect(Context context, String params) {

            Intent intent = null;
            Uri uri = null;

            // Unlike the other subclasses, params is not checked for emptiness first; any parse or
            // launch failure is caught below and reported with a short toast.
            try {
                //将组装Json格式的字符串解析
                JSONObject jsonObject = new JSONObject(params);

                //定位坐标：q=40.893828 ,116.950026
                //标记坐标：geo:40.893828,116.950026?q=name
                uri = Uri.parse(String.format("geo:%s,%s?q=%s", jsonObject.optString("toLat"),
                    jsonObject.optString("toLng"), jsonObject.optString("toName")));
                // Coordinates are inserted as their JSON string forms with no conversion, and a
                // missing toName leaves q empty, as in geo:40.1,116.3?q=.
                intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent); // 交给系统中可处理 geo 的地图客户端
                Logger.d("InternalNavigation onSelect");
            } catch (Exception e) {
                e.printStackTrace();
                ToastHelper.showShortInfo(context, R.string.navigation_select_internal_error);
            }




        }
    }

    /**
     * Returns a string resource id for the label of this navigation option.
     */
    public abstract int getTextID();

    /**
     * Reads the JSON params string and starts the matching map app; each subclass catches a
     * different range of failures.
     */
    public abstract void onSelect(Context context, String params);

    public abstract int getMapType();

    /**
     * 国测局坐标系（GCJ-02）->百度坐标系（BD-09）
     *
     * @param lng
     * @param lat
     */
    public static double[] gcj02tobd09(double lng, double lat) {
        // The point is taken in polar form. The radius is nudged by up to 0.00002 and the angle by
        // up to 0.000003 radians through sinusoids of the coordinates, and the result is then
        // shifted by 0.0065 in longitude and 0.006 in latitude. Arguments are (lng, lat) and the
        // result is {lon, lat}, so a caller needing lat,lng must swap the indices.
        double x = lng, y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        double tempLon = z * Math.cos(theta) + 0.0065;
        double tempLat = z * Math.sin(theta) + 0.006;
        return new double[]{tempLon, tempLat};
    }

}
