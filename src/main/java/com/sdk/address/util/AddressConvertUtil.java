/*
 * Converts a point of interest between the suggestion shape, whose base info holds coordinates and
 * city id as strings, and the common shape, which holds them as numbers. The two static methods
 * mirror each other field by field, so a field added to one direction should also be added to the
 * other.
 */
package com.sdk.address.util;

import com.didi.hotpatch.Hack;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSugPoi;

/**
 * 地址类转换工具
 */

public class AddressConvertUtil {

    public AddressConvertUtil() {
        // Boolean.FALSE unboxes to false, so this body never runs and the constructor has no
        // effect.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static RpcCommonPoi recsugToCommon(RpcRecSugPoi recSugPoi){

        RpcCommonPoi rcmPoi = null;
        // A missing input or a missing base info yields null rather than an empty object.
        if(recSugPoi != null && recSugPoi.base_info != null) {

            rcmPoi = new RpcCommonPoi();
            rcmPoi.displayName = recSugPoi.base_info.displayname;
            rcmPoi.address = recSugPoi.base_info.address;
            rcmPoi.addressDetail = recSugPoi.base_info.addressAll;
            // The parse calls throw on a missing or non-numeric lat, lng or city id string, which
            // aborts the whole conversion.
            rcmPoi.latitude = Double. parseDouble(recSugPoi.base_info.lat);
            rcmPoi.longitude = Double. parseDouble(recSugPoi.base_info.lng);
            rcmPoi.cityId = Integer.parseInt(recSugPoi.base_info.city_id);
            rcmPoi.cityName = recSugPoi.base_info.city_name;
            rcmPoi.poi_id = recSugPoi.base_info.poi_id;

        }
        return rcmPoi;
    }

    public static RpcRecSugPoi commonToRecSug(RpcCommonPoi rcmPoi) {
        if(rcmPoi == null){
            return null;
        }
        RpcRecSugPoi recSugPoi = new RpcRecSugPoi();
        recSugPoi.base_info = new RpcPoiBaseInfo();
        recSugPoi.base_info.displayname = rcmPoi.displayName;
        recSugPoi.base_info.address = rcmPoi.address;
        recSugPoi.base_info.addressAll = rcmPoi.addressDetail;
        // String concatenation gives Java's default double text, so 39.9 becomes "39.9", which
        // recsugToCommon parses back to the same value.
        recSugPoi.base_info.lat = "" + rcmPoi.latitude;
        recSugPoi.base_info.lng = "" + rcmPoi.longitude;
        recSugPoi.base_info.city_name = rcmPoi.cityName;
        recSugPoi.base_info.city_id = "" + rcmPoi.cityId;
        recSugPoi.base_info.poi_id = rcmPoi.poi_id;
        return recSugPoi;
    }
}
