/*
 * Holds the decoded reverse-location response: candidate addresses in three lists plus city,
 * fence, overlap, drag tip and project details, filled by Gson from the @SerializedName keys. The
 * list getters and getDepartureAddress copy the response-level city, cityId and searchId onto each
 * Address before returning it, changing those objects in place rather than copying them. Calling a
 * getter again reapplies the same values, so repeat calls give the same result.
 */
package com.didi.sdk.map.mapbusiness.reverselocation;

import android.text.TextUtils;

import com.didi.sdk.address.address.entity.AboardInfo;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.entity.DragTip;
import com.didi.sdk.address.address.entity.GeoFence;
import com.didi.sdk.address.address.entity.MyLocation;
import com.didi.sdk.address.address.entity.OverLap;
import com.didi.sdk.address.address.entity.ProjectInfo;
import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.fastframe.util.CollectionUtil;
import com.didi.sdk.log.Logger;
import com.didi.sdk.util.TextUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReverseResult extends RpcBase {
    @Override
    public String toString() {
        return "ReverseResult{" +
                "cityId='" + cityId + '\'' +
                ", city='" + city + '\'' +
                ", geoFence=" + geoFence +
                ", result=" + result +
                ", subPoiList=" + subPoiList +
                ", crossList=" + crossList +
                ", location=" + location +
                ", isWanliu=" + isWanliu +
                ", recomRipple=" + recomRipple +
                ", overLap=" + overLap +
                ", dragTip=" + dragTip +
                ", projectInfo=" + projectInfo +
                ", aboardInfo=" + aboardInfo +
                ", cityOpen=" + cityOpen +
                ", guanKong=" + guanKong +
                ", searchId='" + searchId + '\'' +
                ", language='" + language + '\'' +
                ", traceid='" + traceid + '\'' +
                ", sampleinfo='" + sampleinfo + '\'' +
                '}';
    }

    /**
     * Defaults to "-1", so when the response has no cityid the getters stamp cityId -1 on every
     * address; a non-numeric value makes Integer.valueOf throw NumberFormatException in each
     * getter.
     */
    @SerializedName("cityid")
    public String cityId  = "-1";

    @SerializedName("city")
    public String city;

    @SerializedName("geofence")
    public GeoFence geoFence;

    @SerializedName("result")
    public ArrayList<Address> result;

    @SerializedName("subpoilist")
    public ArrayList<Address> subPoiList;

    @SerializedName("crosslist")
    public ArrayList<Address> crossList;//交叉路口地址

    @SerializedName("location")
    public MyLocation location;

    //是否需要展示万流量
    @SerializedName("is_wanliu")
    public int isWanliu;

    //是否显示司机休息点
    @SerializedName("recom_ripple")
    public int recomRipple = 1;

    @SerializedName("overlap")
    public OverLap overLap;

    @SerializedName("dragtips")
    public DragTip dragTip;

    @SerializedName("project_info")
    public ProjectInfo projectInfo;//项目热区

    /** 飞机场，高铁aboard_info*/
    @SerializedName("aboard_info")
    public AboardInfo aboardInfo;

    @SerializedName("city_open")
    public int cityOpen;

    @SerializedName("guankong")
    public int guanKong;

    @SerializedName("searchid")
    public String searchId;

    @SerializedName("lang")
    public String language;

    @SerializedName("traceid")
    public String traceid;

    @SerializedName("sample_info")
    public String sampleinfo;

    /**
     * Returns the first result entry, or null with a log line when there is none. City name,
     * cityId and searchId are each written only when the response value is non-empty, so otherwise
     * the Address keeps its own; for example with city empty and cityId "12", only cityId becomes
     * 12.
     */
    public Address getDepartureAddress(){
        // CollectionUtil.isEmpty covers both a null and an empty list here.
        Address address = CollectionUtil.isEmpty(result) ? null : result.get(0);
        if(address != null){
            if(!TextUtil.isEmpty(city)){
                address.cityName = city;
            }

            if(!TextUtil.isEmpty(cityId)){
                address.cityId = Integer.valueOf(cityId);
            }

            if (!TextUtils.isEmpty(searchId)) {
                address.searchId = searchId;
            }
        }else {
            Logger.easylog("DepartureAddress", "getDepartureAddress: NULL");
        }
        return address;
    }

    /**
     * Same stamping as getDepartureAddress but over every entry of result; a null result is
     * returned as null.
     */
    public ArrayList<Address> getList(){
        if(result != null){
            for (Address address : result) {
                if(!TextUtil.isEmpty(cityId)){
                    address.cityId = Integer.valueOf(cityId);
                }

                if(!TextUtil.isEmpty(city)){
                    address.cityName = city;
                }

                if (!TextUtils.isEmpty(searchId)) {
                    address.searchId = searchId;
                }
            }
        }
        return result;
    }

    /**
     * 获取subpoilist
     */
    public ArrayList<Address> getSubPoiList() {
        // A missing subpoilist stays null rather than becoming an empty list, so callers must
        // null-check.
        if(subPoiList == null) {
            return null;
        }

        for(Address adress : subPoiList) {
            if(!TextUtil.isEmpty(cityId)){
                adress.cityId = Integer.valueOf(cityId);
            }

            if(!TextUtil.isEmpty(city)){
                adress.cityName = city;
            }

            if (!TextUtils.isEmpty(searchId)) {
                adress.searchId = searchId;
            }
        }

        return subPoiList;
    }

    /**
     * 获取交叉路口地址
     */
    public ArrayList<Address> getCrossList() {
        // Same null handling and stamping as getSubPoiList, applied to the cross-road addresses.
        if(crossList == null) {
            return null;
        }

        for(Address adress : crossList) {
            if(!TextUtil.isEmpty(cityId)){
                adress.cityId = Integer.valueOf(cityId);
            }

            if(!TextUtil.isEmpty(city)){
                adress.cityName = city;
            }

            if (!TextUtils.isEmpty(searchId)) {
                adress.searchId = searchId;
            }
        }

        return crossList;
    }

    /**
     * Always returns an empty string; no field feeds it.
     */
    public String getSpecialList(){
        return "";
    }
}
