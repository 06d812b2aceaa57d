package com.didi.sdk.map.walknavi.reversegeotop;

/**
 * The point whose surroundings the walking line checks (is it a public place with its own
 * pick-up rules?), with the user, product and map it is asked for.
 */
public class ReverseParam {
    public int productid;
    public boolean isPassenger = true;
    /**
     * The coordinate system of the points ("soso", "wgs84", ...).
     */
    public String mapType;
    /**
     * The map vendor ("tmap", "gmap", ...).
     */
    public String mapSdkType;
    public double reverseLng;
    public double reverseLat;
    public double userLng;
    public double userLat;
    public boolean isHistory;
    public boolean isFilterRecom;
    public boolean isFence;
    public String phoneNum;
    public String passengerId;
    public int strategy;
    public float accuracy;
    public String provider;
    /**
     * The map's zoom level, sent only when set.
     */
    public String maplevel;
}
