/*
 * Mirrors an address as Gson reads and writes it, with each field bound to a short JSON key
 * through @SerializedName, and can also be built from an Address. getAddress picks the best
 * available text by falling back from address to addressDetail to displayName. The other getters
 * return their field as stored.
 */
package com.didi.sdk.address.address.entity;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 地址对象
 */
public class CommonAddress implements Serializable {

    /** 城市标识 */
    @SerializedName("area")
    public int cityId = 0;

    /** 城市名称 */
    @SerializedName("cityname")
    public String cityName;

    /** 地址标识 */
    @SerializedName("name")
    public String name;

    /** 显示地址 */
    @SerializedName("displayname")
    public String displayName;

    /** 地址 */
    @SerializedName("address")
    public String address;

    /** 地址详情 */
    @SerializedName("addressall")
    public String addressAll;

    /** 具体地址 */
    @SerializedName("addr")
    public String addressDetail;

    /** 纬度 */
    @SerializedName("lat")
    public double latitude;

    /** 经度 */
    @SerializedName("lng")
    public double longitude;

    /** poi id */
    @SerializedName("poiid")
    public String poiid;

    /** search id */
    @SerializedName("searchid")
    public String searchId;

    /** 搜索来源标签 */
    @SerializedName("srctag")
    public String srcTag;

    /** 空构造 */
    public CommonAddress() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * A null Address leaves every field at its default: cityId 0, coordinates 0.0 and the rest
     * null. name is never copied, and the Address uid becomes poiid.
     */
    public CommonAddress(Address address) {
        if (address != null) {
            cityId = address.cityId;
            cityName = address.cityName;
            displayName = address.getDisplayName();
            // address and addressDetail both receive Address.getAddress(), so the two start out
            // equal.
            this.address = address.getAddress();
            addressAll = address.getAddressAll();
            addressDetail = address.getAddress();
            latitude = address.latitude;
            longitude = address.longitude;
            searchId = address.searchId;
            srcTag = address.srcTag;
            poiid = address.uid;
        }
        // Boolean.FALSE unboxes to false, so this block never runs.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 获取显示地址
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * 获取地址
     */
    public String getAddress() {
        String reslut;
        // TextUtils.isEmpty treats null and the empty string alike, so an address of "" falls
        // through. With address "" and addressDetail "Gate 2", the result is "Gate 2". If both are
        // empty, displayName is returned even when it is null.
        if (!TextUtils.isEmpty(address)) {
            reslut = address;
        } else if (!TextUtils.isEmpty(addressDetail)) {
            reslut = addressDetail;
        } else{
            reslut = getDisplayName();
        }
        return reslut;
    }

    /**
     * 获取地址详情
     */
    public String getAddressAll() {
        return addressAll;
    }

    @Override
    public String toString() {
        return "CommonAddress{" +
               "cityId=" + cityId +
               ", cityName='" + cityName + '\'' +
               ", name='" + name + '\'' +
               ", displayName='" + displayName + '\'' +
               ", address='" + address + '\'' +
               ", addressAll='" + addressAll + '\'' +
               ", addressDetail='" + addressDetail + '\'' +
               ", latitude=" + latitude +
               ", longitude=" + longitude +
               ", poiid=" + poiid +
               ", searchid=" + searchId +
               ", srctag=" + srcTag +
               '}';
    }
}
