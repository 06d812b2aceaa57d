package com.didi.one.login.location;

import java.io.Serializable;

/**
 * <p>Title: Locator</p>
 * <p>Description: get LBS positioning information</p>
 */
public interface Locator extends Serializable{

    /**
     * get LBS infomation and conver to geoinfo
     *
     * @return a geoinfo instance
     */
    public GeoInfo getGeoInfo();

}
