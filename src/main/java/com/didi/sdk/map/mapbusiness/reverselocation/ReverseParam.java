package com.didi.sdk.map.mapbusiness.reverselocation;

/**
 * A reverse geocoding request: the point (reverseLng/Lat), where the user is and how precisely,
 * the product and map it is asked for, and who asks.
 */
public class ReverseParam {
    public String mapappid;
    public String mapappsecret;
    public int productid;

    public double reverseLng;
    public double reverseLat;
    public double userLng;
    public double userLat;
    public float accuracy;
    public String provider;

    public boolean isPassenger = true;
    public boolean isHistory;
    public boolean isFence;
    public boolean isFilterRecom;

    /**
     * The coordinate system of the points ("soso", "wgs84", ...).
     */
    public String mapType;
    /**
     * The map vendor ("tmap", "gmap", ...).
     */
    public String mapSdkType;
    /**
     * The map's zoom level, sent only when set.
     */
    public String maplevel;

    public String phoneNum;
    public String passengerId;
}
