/*
 * Mutable holder pairing a city name with its numeric city id, set together at construction and
 * changeable later through setters.
 */
package com.didi.sdk.map.mappoiselect.model;

/**
 * 详解pin 城市切换模型
 */
public class DepartureCityModel {

    private String cityName;
    private int cityId;

    public DepartureCityModel(String cityName, int cityId) {
        this.cityName = cityName;
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }
}
