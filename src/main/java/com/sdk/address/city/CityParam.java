/*
 * Carries the city picker's settings from the caller to CityActivity as an intent extra: product
 * id, display flags, the current city and an optional preset city list.
 */
package com.sdk.address.city;

import com.sdk.poibase.AddressManagerCallback;
import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * city全局参数类
 */
public class CityParam implements Serializable {

    public static final String EXTRA_CITY_PARAM = "ExtraCityParam";
    /**
     * -1 means no product; CityActivity gives the fragment the same value when no parameter
     * arrives.
     */
    public int productId = -1;
    public boolean isShowAllCity = false;
    public boolean isGatherCity = false;
    public RpcCity currentCity;
    public AddressManagerCallback managerCallback;
    /**
     * 城市列表，可能为 null，请做好判空
     */
    private ArrayList<RpcCity> cities;

    /**
     * Only a non-empty list set here is forwarded to the city fragment.
     */
    public void setCities(ArrayList<RpcCity> cities) {
        this.cities = cities;
    }

    public ArrayList<RpcCity> getCities() {
        return cities;
    }

    @Override
    public String toString() {
        return "CityParam{" +
                "productId=" + productId +
                ", isGatherCity=" + isGatherCity +
                ", isShowAllCity=" + isShowAllCity +
                ", currentCity=" + currentCity +
                ", cities=" + cities +
                '}';
    }
}
