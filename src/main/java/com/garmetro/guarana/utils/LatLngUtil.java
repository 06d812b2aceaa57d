/*
 * Turns order data, addresses and the device location into map points, returning null whenever no
 * usable point exists. getStartOrLocation chains the address conversion with the device location
 * as a fallback.
 */
package com.garmetro.guarana.utils;

import android.content.Context;

import com.didi.common.map.model.LatLng;
import com.didi.onecar.location.LocationHelper2;
import com.didi.onecar.util.StringUtils;
import com.didi.sdk.address.address.entity.Address;
import com.didi.travel.psnger.model.response.CarOrder;

/**
 * 1) 车主坐标（先车单坐标，后位置坐标）
 *
 */
public class LatLngUtil {
    /**
     * The driver block is tried before the order-state block. A source is chosen only when its
     * latitude string is non-empty, and its longitude is then parsed without a check. Unparsable
     * text becomes 0 through NumberUtil.strToDouble.
     */
    public static LatLng getDriverPosition(CarOrder order) {
        double lat = 0;
        double lng = 0;

        //1 从订单的 车单车主信息 拿
        if (order.carDriver != null
                && order.carDriver.driverPosition != null
                && false == StringUtils.isEmpty(order.carDriver.driverPosition.lat)) {
            lat = NumberUtil.strToDouble(order.carDriver.driverPosition.lat);
            lng = NumberUtil.strToDouble(order.carDriver.driverPosition.lng);
            //2 从订单的 位置状态 拿
        } else if (order.orderState != null
                && order.orderState.position != null
                && false == StringUtils.isEmpty(order.orderState.position.lat)) {
            lat = NumberUtil.strToDouble(order.orderState.position.lat);
            lng = NumberUtil.strToDouble(order.orderState.position.lng);
        }

        // Both values must be strictly positive; zero, negative or unparsed coordinates give null.
        // Example: lat "39.9" and lng "" parse to 39.9 and 0, so null is returned.
        if (!(lat > 0.0 && lng > 0.0)) {
            return null;
        }

        return new LatLng(lat, lng);
    }

    public static LatLng getLatLng(Address address) {
        if (address == null) {
            return null;
        }
        // This method has no range check, unlike the others. An address at 0,0 still yields a
        // point, so getStartOrLocation will not fall back for it.
        return new LatLng(address.getLatitude(), address.getLongitude());
    }

    public static LatLng getLocation(Context context) {

        double myLat = LocationHelper2.getInstance().getLatitude(context);
        double myLng = LocationHelper2.getInstance().getLongitude(context);

        // Applies the same positive-only rule as getDriverPosition.
        if (!(null != context && myLat > 0.0 && myLng > 0.0)) {
            return null;
        }

        return new LatLng(myLat, myLng);
    }

    public static LatLng getStartOrLocation(Address address, Context context) {
        LatLng latLng = getLatLng(address);
        if (latLng == null) {
            latLng = getLocation(context);
        }
        return latLng;
    }
}
