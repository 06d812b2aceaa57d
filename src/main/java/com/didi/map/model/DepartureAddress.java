/*
 * Holds a departure point: the chosen address, its boarding-point text and city, the destinations,
 * and flags that mark whether the point was recommended. The constructors set the address, both
 * recommendation flags, the display name and the city-open value, and the shorter one passes 0 for
 * that value. isRecommendPoi combines both flags with the address's history marker, and isSubPoi
 * gives the same answer.
 */
package com.didi.map.model;

import com.didi.hotpatch.Hack;

import java.util.ArrayList;

public class DepartureAddress {

    /**
     * 起点地址
     */
    public Address address;
    /**
     * 起点的Feed点的文案与城市信息
     */
    public AboardInfo aboardInfo;

    /**
     * 目的地
     */
    public ArrayList<Address> destinations;
    
    public boolean isSubRecommendPoi;
    
    /**
     * 是否路口推荐点
     */
    public boolean isCrossRecommendPoi;
    
    public String departureDisplayName;
    
    public String tip;
    
    @Deprecated  
    private boolean legacyFlag;      
    /**
     * 是否强制吸附
     */
    public boolean isForceAbsorbAddr = false;
    
    public int mCityOpen;

    public String language;

    public DepartureAddress(Address address, boolean isCrossRecommendPoi,
                            boolean isSubRecommendPoi, String departureDisplayName, int cityopen) {
        this.address = address;
        this.isCrossRecommendPoi = isCrossRecommendPoi;
        this.isSubRecommendPoi = isSubRecommendPoi;
        this.departureDisplayName = departureDisplayName;
        mCityOpen = cityopen;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public DepartureAddress(Address address, boolean isCrossRecommendPoi,
                            boolean isSubRecommendPoi, String departureDisplayName) {
        this(address, isCrossRecommendPoi, isSubRecommendPoi, departureDisplayName, 0);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    @Deprecated
    public boolean isSubPoi() {
        return isRecommendPoi();
    }

    public boolean isRecommendPoi() {
        // True when either flag is set, or when the address is non-null and its getIsHistory()
        // returns 1. For example, with both flags false and getIsHistory() returning 2, the result
        // is false. With a null address, only the two flags decide the result.
        return this.isCrossRecommendPoi || this.isSubRecommendPoi
                || (address != null && address.getIsHistory() == 1);
    }

    public ArrayList<String> special_locations;
}
