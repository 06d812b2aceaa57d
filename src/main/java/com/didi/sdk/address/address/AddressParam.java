/*
 * Carries the settings for one address-input session as a Serializable, Cloneable set of public
 * fields that travels in an Intent extra under EXTRA_ADDRESS_PARAM. addressType is one of the four
 * ADDRESS_TYPE constants and defaults to START. It drives the derived values:
 * getAddressTypeDescribe turns it into a localized label, getQueryType turns it into a query code,
 * and isGetPoi combines it with currentAddress and targetAddress. Callers set most fields
 * directly; only orderType, departureTime and the deprecated cities have accessors.
 */
package com.didi.sdk.address.address;

import android.content.Context;
import android.content.res.Resources;

import com.didi.hotpatch.Hack;
import com.didi.sdk.address.R;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.city.entity.City;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Address模块参数类
 */
public class AddressParam implements Serializable, Cloneable {

    /**
     * 参数key（Intent）
     */
    public static final String EXTRA_ADDRESS_PARAM = "ExtraAddressParam";

    /**
     * 传入的地址类型，表示输入的起点
     */
    public static final int ADDRESS_TYPE_START = 1;

    /**
     * 传入的地址类型，表示输入的终点
     */
    public static final int ADDRESS_TYPE_END = 2;

    /**
     * 传入的地址类型，表示输入的Home
     */
    public static final int ADDRESS_TYPE_HOME = 3;

    /**
     * 传入的地址类型，表示输入的Company
     */
    public static final int ADDRESS_TYPE_COMPANY = 4;

    /**
     * 输入的地址默认类型
     */
    public int addressType = ADDRESS_TYPE_START;

    /**
     * 启动参数
     */
    public String token;
    public String uid;
    public String phoneNumber;
    public int productid;
    public String accKey;
    public String mapsdk_productid;
    public String mapsdk_accKey;

    /**
     * 选择的城市是否能被改变
     */
    public boolean canSelectCity = true;

    /**
     * 地图SDK类型
     */
    public String sdkMapType;

    /**
     * 地图类型
     */
    public String mapType;

    /**
     * 坐标系类型
     */
    public String coordinate_type;

    /**
     * 接入方标识
     */
    public String requester_type;

    /**
     * 当前站定位
     */
    public Address currentAddress;

    /**
     * 此次目标站
     */
    public Address targetAddress;

    /**
     * 表示输入的query
     */
    public String queryMessage;

    public static final String MAPSDK_PRODUCTID_KEY = "mapsdk_app_id";

    public static final String MAPSDK_ACCKEY_KEY = "mapsdk_app_secret";

    /**
     * 前后端配置的类型
     */
    private static final int QUERY_TYPE_START = 0;

    /**
     * These private codes are produced only by getQueryType and are numbered differently from the
     * ADDRESS_TYPE constants; no code 3 exists among them.
     */
    private static final int QUERY_TYPE_DEFAULT = 1;

    private static final int QUERY_TYPE_END = 2;

    private static final int QUERY_TYPE_HOME = 4;

    private static final int QUERY_TYPE_COMPANY = 5;

    public static final int QTYPE_UNKNOW = 8;

    /**
     * 是否允许跨城选点,默认为false
     */
    public boolean isCrossCity = false;

    /**
     * 是否显示全部城市
     */
    public boolean showAllCity = false;

    /**
     * 城市列表
     */
    @Deprecated
    private ArrayList<City> cities;

    /**
     * 订单类型
     */
    public int orderType = 0;

    /**
     * 出发时间
     */
    public int departureTime;

    public AddressParam() {
        // Boolean.FALSE unboxes to false, so this block never runs and Hack.class is only
        // referenced.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Deprecated
    public void setCities(ArrayList<City> cities) {
        this.cities = cities;
    }

    @Deprecated
    public ArrayList<City> getCities() {
        return cities;
    }

    /**
     * 获取地址类型的描述文字
     *
     * @param context 上下文
     * @return 描述文字
     */
    public String getAddressTypeDescribe(Context context) {
        // Returns null when context is null or addressType is outside 1 to 4, so callers must
        // handle a missing label.
        String tag = null;
        if (context != null) {
            Resources resource = context.getResources();
            if (ADDRESS_TYPE_START == addressType) {
                tag = resource.getString(R.string.one_address_from);
            } else if (ADDRESS_TYPE_END == addressType) {
                tag = resource.getString(R.string.one_address_to);
            } else if(ADDRESS_TYPE_HOME == addressType){
                tag = resource.getString(R.string.one_address_input_home);
            } else if(ADDRESS_TYPE_COMPANY == addressType){
                tag = resource.getString(R.string.one_address_input_company);
            }
        }

        return tag;
    }

    public boolean isGetPoi() {
        // True only for a start-point session whose current location is in the same city as the
        // target. targetAddress is passed to Address.isSameCity as is, even when it is null. Any
        // other addressType returns false without looking at either address.
        if (addressType == ADDRESS_TYPE_START) {
            if (currentAddress != null && currentAddress.isSameCity(targetAddress)) {
                return true;
            }
        }
        return false;
    }

    public int getQueryType() {
        // The initial 1 is always overwritten by one of the branches below.
        int type = 1;
        if (addressType == ADDRESS_TYPE_START) {
            type = QUERY_TYPE_START;
        } else if (addressType == ADDRESS_TYPE_END) {
            // End maps to QUERY_TYPE_DEFAULT rather than QUERY_TYPE_END, so addressType 2 yields
            // 1.
            type = QUERY_TYPE_DEFAULT;
        } else if (addressType == ADDRESS_TYPE_HOME) {
            type = QUERY_TYPE_HOME;
        } else if (addressType == ADDRESS_TYPE_COMPANY) {
            type = QUERY_TYPE_COMPANY;
        } else {
            // Any addressType outside 1 to 4, for example 0, returns 5, the same code as company.
            type = QUERY_TYPE_COMPANY;
        }

        return type;
    }


    @Override
    public AddressParam clone() {
        AddressParam o = null;
        try {
             // Object.clone copies fields one by one, so the copy shares the Address objects and
             // the cities list with the original instead of duplicating them.
             o = (AddressParam) super.clone();

        } catch (CloneNotSupportedException e) {
            // Because the class implements Cloneable, super.clone does not throw here; if it did,
            // this method would print the trace and return null.
            e.printStackTrace();
        }
        return o;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(int departureTime) {
        this.departureTime = departureTime;
    }

    @Override
    public String toString() {
        // Prints every public setting plus cities, but leaves out orderType and departureTime.
        return "AddressParam{" +
                "addressType=" + addressType +
                ", token='" + token + '\'' +
                ", uid='" + uid + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", productid=" + productid +
                ", accKey='" + accKey + '\'' +
                ", mapsdk_productid=" + mapsdk_productid +
                ", mapsdk_accKey='" + mapsdk_accKey + '\'' +
                ", canSelectCity=" + canSelectCity +
                ", sdkMapType='" + sdkMapType + '\'' +
                ", mapType='" + mapType + '\'' +
                ", coordinate_type='" + coordinate_type + '\'' +
                ", requester_type='" + requester_type + '\'' +
                ", currentAddress=" + currentAddress +
                ", targetAddress=" + targetAddress +
                ", queryMessage='" + queryMessage + '\'' +
                ", isCrossCity=" + isCrossCity +
                ", showAllCity=" + showAllCity +
                ", cities=" + cities +
                '}';
    }
}
