/*
 * Snaps a coordinate on screen to a saved address's exact coordinate. This happens only when the
 * two are the same point by LatLngUtil.isSameLatLng and the caller's business id differs from the
 * id given at construction.
 */
package com.didi.sdk.map.mapbusiness.departure.model;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.map.mapbusiness.departure.util.LatLngUtil;

public class DepartureMatcher {

    private Address address;
    private int bizId;

    public DepartureMatcher(int biz, Address addr) {
        this.address = addr;
        this.bizId = biz;
    }

    /**
     * 对展示的经纬度和保存的地址进行匹配判断，匹配时返回保存地址的经纬度
     */
    public LatLng matchDeparture(LatLng departure, int bizId) {
        // If needMap is false because the address is null, the biz id is the same, or the point
        // differs, the input object is returned unchanged.
        if (needMap(departure, bizId)) {
            departure = new LatLng(address.getLatitude(), address.getLongitude());
        }
        return departure;
    }

    private boolean needMap(LatLng departure, int bizId) {
        return address != null && this.bizId != bizId
                && LatLngUtil.isSameLatLng(new LatLng(address.getLatitude(), address.getLongitude()), departure);
    }
}
