package com.sdk.poibase;

import android.content.Context;

import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 地址选择参数: what the address pages and the poi requests are opened with. It travels in
 * Intents, so it and the callbacks it holds are Serializable.
 */
public class AddressParam implements Serializable, Cloneable {

    /** 起点 */
    public static final int ADDRESS_TYPE_START = 1;
    /** 终点 */
    public static final int ADDRESS_TYPE_END = 2;
    /** 家 */
    public static final int ADDRESS_TYPE_HOME = 3;
    /** 公司 */
    public static final int ADDRESS_TYPE_COMPANY = 4;

    /**
     * The logged-in user, asked at the moment of each request.
     */
    public interface IGetUserInfoCallback extends Serializable {
        String getToken();

        String getUid();
    }

    public int addressType = ADDRESS_TYPE_START;

    public IGetUserInfoCallback getUserInfoCallback;

    public AddressManagerCallback managerCallback;

    public int productid;
    public String accKey;
    public String mapType;
    public String sdkMapType;
    public String coordinate_type;
    public String requester_type;

    /** the city the search is in */
    public String city_id;

    /** 当前定位 */
    public RpcPoiBaseInfo currentAddress;

    /** 此次目标点（起点或终点所在） */
    public RpcPoiBaseInfo targetAddress;

    /** 输入框的内容 */
    public String query;

    /** "1" when the user pressed search, else "0" */
    public String mansearch = "0";

    public boolean canSelectCity = true;
    public boolean isCrossCity = false;
    public boolean showAllCity = false;
    public boolean hideHomeCompany = false;

    private ArrayList<RpcCity> cities;

    public void setCities(ArrayList<RpcCity> cities) {
        this.cities = cities;
    }

    public ArrayList<RpcCity> getCities() {
        return cities;
    }

    /**
     * The hint of the search box for this address type; null for another type or no context.
     */
    public String getAddressTypeDescribe(Context context) {
        if (context == null) {
            return null;
        }
        switch (addressType) {
            case ADDRESS_TYPE_START:
                return context.getString(R.string.poi_one_address_from);
            case ADDRESS_TYPE_END:
                return context.getString(R.string.poi_one_address_to);
            case ADDRESS_TYPE_HOME:
                return context.getString(R.string.poi_one_address_input_home);
            case ADDRESS_TYPE_COMPANY:
                return context.getString(R.string.poi_one_address_input_company);
            default:
                return null;
        }
    }

    /**
     * The query type the poi service knows: 0 start, 1 end, 4 home, 5 company (and for any
     * other type).
     */
    public int getQueryType() {
        switch (addressType) {
            case ADDRESS_TYPE_START:
                return 0;
            case ADDRESS_TYPE_END:
                return 1;
            case ADDRESS_TYPE_HOME:
                return 4;
            default:
                return 5;
        }
    }

    /**
     * A shallow copy: the addresses and callbacks are shared.
     */
    @Override
    public AddressParam clone() {
        try {
            return (AddressParam) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "AddressParam{addressType=" + addressType + ", productid=" + productid + ", city_id='" + city_id
                + "', currentAddress=" + currentAddress + ", targetAddress=" + targetAddress + ", query='" + query + "'}";
    }
}
