/*
 * Collects a reverse-geocoding request for a map point and flattens it into a map keyed by the
 * server's parameter names. Callers fill the public fields, then call getParamMap, which copies
 * each field under its key, turns the four flags into 1 or 0 and adds the device's id from
 * SUUIDHelper, the app's package and version and the OS.
 */
package com.sdk.poibase.model.poi;

import android.content.Context;
import android.os.Build;

import com.didi.sdk.util.SUUIDHelper;
import com.didi.sdk.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The request of the reverse-geocoding of a map point (the pin): the point, the user's location,
 * who asks and how the answer is to be filtered.
 */
public class PoiInfoParam {

    public int productid;
    public String acckey;

    /** the point to reverse-geocode */
    public double reverseLat;
    public double reverseLng;

    /** the user's location */
    public double userLat;
    public double userLng;
    public float accuracy;
    public String provider;

    public boolean isPassenger;
    public boolean isFirstLaunch;
    public boolean isFence;
    public boolean isFilterRecom;
    public int filterRec;

    public String coordinateType;
    public String mapSdkType;
    public String maplevel;
    public String requsterType;
    public String lang;

    public String token;
    public String phoneNum;
    public String passengerId;
    public long departureTime;

    /**
     * The request's parameters (booleans as 1 and 0), with the device's.
     */
    public Map<String, Object> getParamMap(Context context) {
        // Keys are the server's names, not the field names: reverseLat goes out as select_lat,
        // mapSdkType as map_type, phoneNum as phone and requsterType as requester_type.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("productid", productid);
        map.put("acckey", acckey);
        map.put("select_lat", reverseLat);
        map.put("select_lng", reverseLng);
        map.put("user_loc_lat", userLat);
        map.put("user_loc_lng", userLng);
        map.put("user_loc_accuracy", accuracy);
        map.put("user_loc_provider", provider);
        // Flags go out as ints; for example isPassenger true gives passenger 1 and isFence false
        // gives fence 0.
        map.put("passenger", isPassenger ? 1 : 0);
        map.put("first_launch", isFirstLaunch ? 1 : 0);
        map.put("fence", isFence ? 1 : 0);
        map.put("filter_recom", isFilterRecom ? 1 : 0);
        map.put("filter_rec", filterRec);
        map.put("coordinate_type", coordinateType);
        map.put("map_type", mapSdkType);
        map.put("map_level", maplevel);
        map.put("requester_type", requsterType);
        map.put("lang", lang);
        map.put("token", token);
        map.put("phone", phoneNum);
        map.put("passenger_id", passengerId);
        map.put("departure_time", departureTime);
        // The suuid is fetched on each call, not kept in the object.
        map.put("suuid", SUUIDHelper.getDiDiSUUID());
        // With a null context the app_id and app_version keys are left out of the map; os and
        // os_version are still added.
        if (context != null) {
            map.put("app_id", context.getPackageName());
            map.put("app_version", SystemUtil.getVersionName(context));
        }
        map.put("os", "android");
        map.put("os_version", Build.VERSION.RELEASE);
        return map;
    }

    @Override
    public String toString() {
        // Prints only the point and the product id.
        return "PoiInfoParam{" + reverseLat + "," + reverseLng + ", productid=" + productid + '}';
    }
}
