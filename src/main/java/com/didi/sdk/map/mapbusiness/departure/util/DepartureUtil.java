/*
 * Tests whether two addresses share exact coordinates and scans lists of addresses or markers for
 * such a match.
 */
package com.didi.sdk.map.mapbusiness.departure.util;

import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.map.mapbusiness.departure.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.List;

public class DepartureUtil {

    /**
     * 对比两个Address是否是同一个位置
     *
     * @param address 第一个地址
     * @param other   第二个地址
     * @return 是否相同
     */
    public static boolean isSameAddress(Address address, Address other) {
        // Matches only on exact latitude and longitude equality, ignoring names and other fields;
        // a null on either side gives false.
        return address != null
                && other != null
                && address.getLatitude() == other.getLatitude()
                && address.getLongitude() == other.getLongitude();
    }

    /**
     * 是否存在指定地址
     *
     * @param list    地址列表
     * @param address 等待判断的地址
     * @return 是否存在
     */
    public static boolean isContainsAddress(List<Address> list, Address address) {

        // An empty list or a null address gives false. Otherwise the scan is linear and stops at
        // the first match.
        if (CollectionUtil.isEmpty(list) || address == null) {
            return false;
        }

        for (Address one : list) {
            if (isSameAddress(one, address)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 列表List<RecommendDepartureMarker>中，是否包含了address对应的RecommendDepartureMarker
     *
     * @param list    marker列表
     * @param address 等待判断的地址
     * @return 是否包含
     */
    public static boolean isContainsRecommendDepartureMarker(List<RecommendDepartureMarker> list, Address address) {
        if (CollectionUtil.isEmpty(list) || address == null) {
            return false;
        }
        for (RecommendDepartureMarker marker : list) {
            // Null markers are skipped, and a marker whose address is null cannot match because
            // isSameAddress returns false.
            if (marker != null && isSameAddress(marker.getAddress(), address)) {
                return true;
            }
        }
        return false;
    }
}
