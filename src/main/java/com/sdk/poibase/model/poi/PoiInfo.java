/*
 * Groups a POI's base and extend info with its sub-POI elements, geofence ids, search id, special
 * POI list and a millisecond time value in one serializable object. toString prints only "{"
 * followed by the base info text.
 */
package com.sdk.poibase.model.poi;

import com.didi.hotpatch.Hack;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * poi.base_info, poi.extend_info
 */
public class PoiInfo implements Serializable {

    public PoiBaseInfo base_info;
    public PoiExtendInfo extend_info;
    public ArrayList<PoiElement> sub_poi_list;

    public int[] geofence;

    public String searchId;

    public String specialPoiList;

    public long curTimeMills;

    public PoiInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String toString() {
        // base_info must be non-null here, or this throws NullPointerException.
        return "{" + base_info.toString();
    }

    /**
     * Non-static inner class, so creating an element needs an enclosing PoiInfo instance.
     */
    public class PoiElement implements Serializable {
        public PoiBaseInfo base_info;
        public PoiExtendInfo extend_info;

        public PoiElement() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }
}
