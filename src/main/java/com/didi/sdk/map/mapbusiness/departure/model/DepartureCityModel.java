package com.didi.sdk.map.mapbusiness.departure.model;

/**
 * Mutable holder of a city name and numeric id. Neither value is checked, so the name may be null
 * and the id any int.
 */
public class DepartureCityModel {
    
    private String cityName;
    private int cityId;

    public DepartureCityModel(String cityName, int cityId){
        this.cityName = cityName;
        this.cityId = cityId;
    }
    
    /**
     * @return the cityName
     */
    public String getCityName() {
        return cityName;
    }
    /**
     * @param cityName the cityName to set
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
    /**
     * @return the cityId
     */
    public int getCityId() {
        return cityId;
    }
    /**
     * @param cityId the cityId to set
     */
    public void setCityId(int cityId) {
        this.cityId = cityId;
    }
    
}
