/*
 * Serializable result holding the chosen city, passed under the EXTRA_CITY_RESULE key.
 */
package com.didi.sdk.address.city;

import com.didi.sdk.address.city.entity.City;

import java.io.Serializable;

public class CityResult implements Serializable {

    public static final String EXTRA_CITY_RESULE = "ExtraCityResult";

    public City city;

    @Override
    public String toString() {
        return "CityResult{" +
                "city=" + city +
                '}';
    }
}
