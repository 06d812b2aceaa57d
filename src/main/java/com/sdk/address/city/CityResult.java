/*
 * Serializable holder for the picked city, which CityActivity returns in its result intent under
 * EXTRA_CITY_RESULE.
 */
package com.sdk.address.city;

import com.sdk.poibase.model.city.RpcCity;

import java.io.Serializable;

public class CityResult implements Serializable {

    public final static String EXTRA_CITY_RESULE = "ExtraCityResult";
    public RpcCity city;


    @Override
    public String toString() {
        return "CityResult{" +
                "city=" + city +
                '}';
    }
}
