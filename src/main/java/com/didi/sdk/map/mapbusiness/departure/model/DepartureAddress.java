/*
 * Holds the default pickup (departure) address together with its display alias, pickup info,
 * car-type availability, recommendation flags, city-open state and language. The constructors set
 * the address, both recommendation flags, the display name, availability and city state.
 * aboardInfo, language and forceAbsorbAddr are changed only through setters. isRecommendPoi merges
 * the two recommendation flags with the address's history flag, and the deprecated isSubPoi
 * returns the same answer. availability is stored as an int and read back as a boolean.
 */
package com.didi.sdk.map.mapbusiness.departure.model;

import com.didi.sdk.address.address.entity.AboardInfo;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.entity.FastCar;

/**
 * 默认起点：容纳起点相关的默认地址 和 起点标题
 */
public class DepartureAddress {

    /**
     * No constructor sets this, so it stays null until setAboardInfo is called; language behaves
     * the same way.
     */
    private AboardInfo aboardInfo;
    private Address address;
    private FastCar fastCar;
    private String departureDisplayName;//定点上车-上车点别名
    /**
     * Stored as a raw int; getIsCarAvailable treats only the value 1 as available.
     */
    private int wanliuAvailable;//万里送车型是否可用
    @Deprecated
    private boolean subPoi;//是否是点能下多个点的上车点
    private boolean crossRecommendPoi;//是否为站台推荐上车点
    private boolean subRecommendPoi;//是否是下沉小区推荐上车点
    private int cityOpen; // 城市是否开通
    private boolean forceAbsorbAddr;
    private String language;

    /**
     * Delegates with cityOpen set to 0, so callers that omit it get that value.
     */
    public DepartureAddress(Address address, boolean crossRecommendPoi, boolean subRecommendPoi, String departureDisplayName, int isCarAvailable, FastCar fastCar) {
        this(address, crossRecommendPoi, subRecommendPoi, departureDisplayName, isCarAvailable, fastCar, 0);
    }


    public DepartureAddress(Address address, boolean crossRecommendPoi, boolean subRecommendPoi, String departureDisplayName, int isCarAvailable, FastCar fastCar, int cityOpen) {
        // Always starts false whatever the arguments are; only setIsForceAbsorbAddr can turn it
        // on.
        forceAbsorbAddr = false;
        this.address = address;
        this.crossRecommendPoi = crossRecommendPoi;
        this.subRecommendPoi = subRecommendPoi;
        this.departureDisplayName = departureDisplayName;
        this.wanliuAvailable = isCarAvailable;
        this.fastCar = fastCar;
        this.cityOpen = cityOpen;
    }

    public FastCar getFastCar() {
        return fastCar;
    }

    public void setFastCar(FastCar fastCar) {
        this.fastCar = fastCar;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * True only for exactly 1; for example 0, 2 or -1 all give false.
     */
    public boolean getIsCarAvailable() {
        return wanliuAvailable == 1 ? true : false;
    }

    /**
     * The name differs from the getter, but it writes the same field that getIsCarAvailable reads.
     */
    public void setIsWanliuAvailable(int isCarAvailable) {
        this.wanliuAvailable = isCarAvailable;
    }

    /**
     * 下沉小区能上多个点，不能依赖是否是历史地址进行下沉小区展示
     * @deprecated -> use {@link #isRecommendPoi}
     */
    @Deprecated
    public boolean isSubPoi() {
        // Gives the same answer as isRecommendPoi, so a plain history address also counts as true
        // here.
        return isRecommendPoi();
    }


    /**
     * 下沉小区或者站台，或者是历史地址
     */
    public boolean isRecommendPoi() {
        // With both flags false, this is true only when the address is non-null and getIsHistory()
        // is 1. A null address with both flags false gives false.
        return crossRecommendPoi || subRecommendPoi || (address != null && address.getIsHistory() == 1);
    }


    public boolean isCrossRecommendPoi() {
        return crossRecommendPoi;
    }

    public void setIsCrossRecommendPoi(boolean isCrossRecommendPoi) {
        this.crossRecommendPoi = isCrossRecommendPoi;
    }

    public boolean isSubRecommendPoi() {
        return subRecommendPoi;
    }

    public void setIsSubRecommendPoi(boolean isSubRecommendPoi) {
        this.subRecommendPoi = isSubRecommendPoi;
    }

    public String getDepartureDisplayName() {
        return departureDisplayName;
    }

    public void setDepartureDisplayName(String departureDisplayName) {
        this.departureDisplayName = departureDisplayName;
    }
    public AboardInfo getAboardInfo() {
        return aboardInfo;
    }

    public void setAboardInfo(AboardInfo aboardInfo) {
        this.aboardInfo = aboardInfo;
    }


    public int getCityOpen() {
        return cityOpen;
    }

    public void setCityOpen(int cityOpen) {
        this.cityOpen = cityOpen;
    }

    public boolean isForceAbsorbAddr() {
        return forceAbsorbAddr;
    }

    public void setIsForceAbsorbAddr(boolean forceAbsorbAddr) {
        this.forceAbsorbAddr = forceAbsorbAddr;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String lang) {
        language = lang;
    }
}
