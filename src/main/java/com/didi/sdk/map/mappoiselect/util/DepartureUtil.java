/*
 * Compares PoiInfo records by exact coordinates and scans lists of points or recommend markers for
 * a match. It also converts a Location to a LatLng and maps the host package name to a requester
 * type string. All methods are static helpers with no shared state.
 */
package com.didi.sdk.map.mappoiselect.util;

import android.content.Context;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.model.poi.PoiInfo;

import java.util.List;

public class DepartureUtil {

    /**
     * 对比两个地址信息经纬度是否相等
     */
    public static boolean isSameAddress(PoiInfo address1, PoiInfo address2) {
        // Uses exact == on lat and lng with no tolerance, unlike LatLngUtil.isSameLatLng; names
        // and other fields are ignored, and a null on either side gives false.
        return ((address1 != null && address2 != null)
                && address1.base_info.lat == address2.base_info.lat
                && address1.base_info.lng == address2.base_info.lng);
    }

    /**
     * 判断list列表中是否包含了某个地址
     */
    public static boolean isContainsAddress(List<PoiInfo> list, PoiInfo address) {
        // A null or empty list or a null address gives false; the scan stops at the first match.
        if (!CollectionUtil.isEmpty(list) && address != null) {
            for (PoiInfo item : list) {
                if (isSameAddress(item, address)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断list列表中是否包含某个标注地址
     */
    public static boolean isContainsRecommendDepartureMarker(List<RecommendDepartureMarker> list, PoiInfo address) {
        if (!CollectionUtil.isEmpty(list) && address != null) {
            for (RecommendDepartureMarker item : list) {
                // Null entries are skipped; an entry whose getAddress() is null simply fails
                // isSameAddress.
                if (item == null) {
                    continue;
                }
                if (isSameAddress(item.getAddress(), address)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * location转LatLng
     */
    public static LatLng Location2LatLng(Location source) {
        // LatLng holds no altitude. Null in gives null out.
        return source == null ? null : new LatLng(source.latitude,
                source.longtitude);
    }

    /**
     * 根据包名获取请求方类型
     */
    public static String getRequesterType(Context context) {
        final String SFC_PASSENGER_PACKAGE_NAME = "com.sdu.didi.gsui";
        final String ES_PASSENGER_PACKAGE_NAME = "com.didi.es.psngr";
        // Any package not matched below yields "1". The names are final local constants, which
        // lets them serve as case labels; context must not be null.
        String requesterType = "1";
        switch (context.getPackageName()) {
            case SFC_PASSENGER_PACKAGE_NAME:
                requesterType = "2";
                break;
            case ES_PASSENGER_PACKAGE_NAME:
                requesterType = "3";
                break;
        }
        return requesterType;
    }


}
