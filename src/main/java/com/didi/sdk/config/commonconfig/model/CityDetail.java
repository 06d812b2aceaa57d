/*
 * Holds one city's entry from the common configuration JSON. Gson fills the private fields from
 * the keys named in each @SerializedName, and the getters and setters then read or overwrite them
 * one at a time. Integer flags such as open_didi and close_remark stay raw ints, so a missing key
 * reads as 0. The nested ComplainInfo is parsed from its own JSON object. No accessor checks or
 * derives anything; each passes its field straight through.
 */
package com.didi.sdk.config.commonconfig.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 城市对应属性
 */
public class CityDetail implements Serializable {
    /**
     * Fixed at 1 so that Java serialization keeps accepting stored instances while the field
     * layout stays compatible; changing it makes earlier serialized copies fail to load.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("c_id")
    private int mCityId;
    @SerializedName("c_name")
    private String mName;
    @SerializedName("c_lng")
    private double mLng;
    /**
     * Latitude and longitude are plain doubles, so a city sent without coordinates reads as 0.0
     * rather than null, and callers cannot tell an absent value from zero.
     */
    @SerializedName("c_lat")
    private double mLat;
    @SerializedName("tel_code")
    private String mTelCode;
    @SerializedName("open_didi")
    private int mOopenDidi;
    @SerializedName("open_wanliu")
    private int mOpenwanliu; // 是否开通顺风车
    @SerializedName("taxi_tip_title")
    private String mTaxiTipTitle; // 快车温馨提示title
    @SerializedName("taxi_tip")
    private String[] mTaxiTip; // 普通快车温馨提示
    @SerializedName("tip_title")
    private String mTipTitle; // 快车温馨提示title
    @SerializedName("tip")
    private String[] mTip; // 普通快车温馨提示
    @SerializedName("close_remark")
    private int mCloseRemark;
    @SerializedName("wanliu_title")
    private String mWanTipTitle; // 顺风车温馨提示title
    @SerializedName("wanliu_tip")
    private String[] mWanliuTip; // 顺风车温馨提示
    /**
     * Gson fills this from a JSON array of integers; a missing key leaves it null, not an empty
     * array.
     */
    @SerializedName("wait_time")
    private int[] mWaitTime; // 快车等待时间显示区间
    @SerializedName("complain_info")
    private ComplainInfo mComplainInfo;

    /**
     * Gson uses this no-argument constructor when it builds instances from JSON, so anything added
     * to its body runs on every parse.
     */
    public CityDetail() {
        // never runs; only references the hotpatch class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public double getLng() {
        return mLng;
    }

    public void setLng(double lng) {
        this.mLng = lng;
    }

    public double getLat() {
        return mLat;
    }

    public void setLat(double lat) {
        this.mLat = lat;
    }

    public String getTelCode() {
        return mTelCode;
    }

    public void setTelCode(String telCode) {
        this.mTelCode = telCode;
    }

    public int getOopenDidi() {
        return mOopenDidi;
    }

    public void setOopenDidi(int oopenDidi) {
        this.mOopenDidi = oopenDidi;
    }

    public int getOpenwanliu() {
        return mOpenwanliu;
    }

    public void setOpenwanliu(int openwanliu) {
        this.mOpenwanliu = openwanliu;
    }

    public int getCityId() {
        return mCityId;
    }

    public void setCityId(int cityId) {
        this.mCityId = cityId;
    }

    /**
     * Returns the stored array itself, not a copy, so changing its elements changes this object;
     * the other array getters work the same way.
     */
    public String[] getTaxiTip() {
        return mTaxiTip;
    }

    public String getTaxiTipTitle() {
        return mTaxiTipTitle;
    }

    public void setTaxiTipTitle(String mTaxiTipTitle) {
        this.mTaxiTipTitle = mTaxiTipTitle;
    }

    public void setTaxiTip(String[] taxiTip) {
        this.mTaxiTip = taxiTip;
    }

    public String[] getTip() {
        return mTip;
    }

    public void setTip(String[] mTip) {
        this.mTip = mTip;
    }

    public String getTipTitle() {
        return mTipTitle;
    }

    public void setTipTitle(String mTipTitle) {
        this.mTipTitle = mTipTitle;
    }

    public String getWanTipTitle() {
        return mWanTipTitle;
    }

    public void setWanTipTitle(String mWanTipTitle) {
        this.mWanTipTitle = mWanTipTitle;
    }

    public String[] getWanliuTip() {
        return mWanliuTip;
    }

    public void setWanliuTip(String[] wanliuTip) {
        this.mWanliuTip = wanliuTip;
    }

    public int[] getWaitTime() {
        return mWaitTime;
    }

    public void setWaitTime(int[] mWaitTime) {
        this.mWaitTime = mWaitTime;
    }

    public int getCloseRemark() {
        return mCloseRemark;
    }

    public void setCloseRemark(int mCloseRemark) {
        this.mCloseRemark = mCloseRemark;
    }

    /**
     * Returns null when the city object had no complain_info key, so callers must check before
     * reading its codes.
     */
    public ComplainInfo getmComplainInfo() {
        return mComplainInfo;
    }

    public void setmComplainInfo(ComplainInfo mComplainInfo) {
        this.mComplainInfo = mComplainInfo;
    }
}
