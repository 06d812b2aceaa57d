/*
 * Serializable parameters for picking a city, passed under the EXTRA_CITY_PARAM key: a product id,
 * a gather-city flag, the current city and a deprecated city list.
 */
package com.didi.sdk.address.city;

import com.didi.sdk.address.city.entity.City;

import java.io.Serializable;
import java.util.ArrayList;

public class CityParam implements Serializable {

    public static final String EXTRA_CITY_PARAM = "ExtraCityParam";

    /**
     * -1 means no product id was set.
     */
    public int productId = -1;
    public boolean isGatherCity = false;
    public City currentCity;
    @Deprecated
    private ArrayList<City> cities;
    @Deprecated
    public void setCities(ArrayList<City> cities) {
        this.cities = cities;
    }
    @Deprecated
    public ArrayList<City> getCities() {
        return cities;
    }

    @Override
    public String toString() {
        return "CityParam{" +
                "productId=" + productId +
                ", isGatherCity=" + isGatherCity +
                ", currentCity=" + currentCity +
                ", cities=" + cities +
                '}';
    }
}
