package com.didi.sdk.lbs.util;

import com.didi.common.map.MapVendor;
import com.didi.map.flow.utils.MapUtil;
import com.didi.sdk.map.MapAssigner;
import com.didi.sdk.nation.NationTypeUtil;

/**
 * Which map a business shows, as the map services name it.
 */
public class MapLogicUtils {

    /**
     * The map vendor of the business ("gmap", "tmap", "amap", ...): Google in the PT nation, as the
     * home map (MapFragment) shows, else the vendor MapAssigner gives the business.
     */
    public static String getSDKMapTypeParam(int bizId) {
        MapVendor vendor = NationTypeUtil.isNationPT() ? MapVendor.GOOGLE : MapAssigner.getInstance().getMapVendor(bizId);
        return MapUtil.convert2MapType(vendor);
    }
}
