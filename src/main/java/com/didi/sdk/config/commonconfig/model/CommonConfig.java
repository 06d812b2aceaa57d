/*
 * Root object of the common configuration. Gson maps the top-level JSON keys onto these fields,
 * including a list of CityDetail entries, an ElderContent and a SnsShare, and the accessors return
 * the stored values unchanged. Most fields are private behind getters. The driver-polling
 * frequency, complaint button text and push addresses are public and can be read or written
 * directly. pollInterval, coorInterval, complaintTip and mSnsShare have getters only, so they
 * change only through parsing.
 */
package com.didi.sdk.config.commonconfig.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CommonConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Kept as a long, so values past int range still fit; a JSON value that is not a number fails
     * parsing.
     */
    @SerializedName("version")
    private long mVersion;
    /**
     * A missing city key leaves null, not an empty list, so callers must null-check before
     * iterating.
     */
    @SerializedName("city")
    private List<CityDetail> mCity; // 城市列表

    private String mTaxiWaitBubbleInfo;
    @SerializedName("taxi_extra_info")
    private String[] mTaxiExtraInfo; // 快车订单额外信息
    @SerializedName("taxi_pre_extra_info")
    private String[] mTaxiPreExtraInfo; // 预嘀订单额外信息
    @SerializedName("wanliu_extra_info")
    private String[] mWanliuExtraInfo; // 顺风车订单额外信息
    /**
     * Stored as an int, so a fractional or out-of-range number in the JSON fails parsing.
     */
    @SerializedName("large_payment_limit")
    private int mLargePaymentLimit; // 大额支付上限
    @SerializedName("large_payment_limit_next")
    private int mLargePaymentLimitNext;
    /**
     * Starts at 10 through this initializer. Because Gson builds the object with the no-argument
     * constructor, the 10 survives when the JSON omits the key, while an explicit 0 from the
     * server overwrites it.
     */
    @SerializedName("get_nearby_drivers_frequency")
    public int mNearbyDriversFrequency = 10; // 轮询附近车辆接口时间间隔
    @SerializedName("complain_button_txt")
    public String mComplainBtnTxt;
    @SerializedName("elder_content")
    private ElderContent mElderContent;
    @SerializedName("complaint_tip")
    private String[] complaintTip;
    /**
     * Both push ports are Strings, so a port arrives unchecked and any conversion to a number is
     * up to the caller.
     */
    @SerializedName("imfile_push_ip")
    public String mImPushIp;
    @SerializedName("imfile_push_port")
    public String mImPushPort;
    @SerializedName("push_ip")
    public String mPushIp;
    /**
     * pollInterval and coorInterval fall to 0 when absent; nothing here gives them a fallback the
     * way mNearbyDriversFrequency gets 10.
     */
    @SerializedName("poll_interval")
    private int pollInterval;
    @SerializedName("coor_interval")
    private int coorInterval;
    @SerializedName("sns_share")
    private SnsShare mSnsShare;

    public CommonConfig() {
        // never runs; only references the hotpatch class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Returns the stored list itself, so adding or removing cities through it changes this config.
     */
    public List<CityDetail> getCity() {
        return mCity;
    }

    public void setCity(List<CityDetail> city) {
        this.mCity = city;
    }

    public long getVersion() {
        return mVersion;
    }

    public void setVersion(long mVersion) {
        this.mVersion = mVersion;
    }

    public SnsShare getSnsShare() {
        return mSnsShare;
    }

    public String[] getTaxiExtraInfo() {
        return mTaxiExtraInfo;
    }

    public void setTaxiExtraInfo(String[] extraInfo) {
        this.mTaxiExtraInfo = extraInfo;
    }

    public String[] getTaxiPreExtraInfo() {
        return mTaxiPreExtraInfo;
    }

    public void setTaxiPreExtraInfo(String[] mTaxiPreExtraInfo) {
        this.mTaxiPreExtraInfo = mTaxiPreExtraInfo;
    }

    public String[] getWanliuExtraInfo() {
        return mWanliuExtraInfo;
    }

    public void setWanliuExtraInfo(String[] extraInfo) {
        this.mWanliuExtraInfo = extraInfo;
    }

    public int getLargePaymentLimit() {
        return mLargePaymentLimit;
    }

    public void setLargePaymentLimit(int largePaymentLimit) {
        this.mLargePaymentLimit = largePaymentLimit;
    }

    public int getLargePaymentLimitNext() {
        return mLargePaymentLimitNext;
    }

    public void setLargePaymentLimitNext(int mLargePaymentLimitNext) {
        this.mLargePaymentLimitNext = mLargePaymentLimitNext;
    }

    public int getNearbyDriversFrequency() {
        return mNearbyDriversFrequency;
    }

    public void setNearbyDriversFrequency(int nearbyDriversFrequency) {
        this.mNearbyDriversFrequency = nearbyDriversFrequency;
    }

    public String getTaxiWaitBubbleInfo() {
        return mTaxiWaitBubbleInfo;
    }

    public void setTaxiWaitBubbleInfo(String mTaxiWaitBubbleInfo) {
        this.mTaxiWaitBubbleInfo = mTaxiWaitBubbleInfo;
    }

    public String getmComplainBtnTxt() {
        return mComplainBtnTxt;
    }

    public void setmComplainBtnTxt(String mComplainBtnTxt) {
        this.mComplainBtnTxt = mComplainBtnTxt;
    }

    public ElderContent getElderContent() {
        return mElderContent;
    }

    public void setElderContent(ElderContent mElderContent) {
        this.mElderContent = mElderContent;
    }

    /**
     * @return poll interval
     */
    public int getPollInterval() {
        return pollInterval;
    }

    /**
     * @return Coor interval
     */
    public int getCoorInterval() {
        return coorInterval;
    }

    /**
     * @return The array of complaint tips.
     */
    public String[] getComplaintTip() {
        return complaintTip;
    }
}
