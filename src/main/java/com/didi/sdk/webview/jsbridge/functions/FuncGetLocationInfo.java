/*
 * Answers a bridge call with the last known coordinates plus the city ID and city name from
 * ReverseLocationStore, all as string fields. Params are ignored. A JSONException stops filling
 * and returns whatever fields were already set.
 */
package com.didi.sdk.webview.jsbridge.functions;

import android.content.Context;

import com.didi.sdk.lbs.store.ReverseLocationStore;
import com.didi.sdk.map.Location;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import org.json.JSONException;
import org.json.JSONObject;

public class FuncGetLocationInfo extends JavascriptBridge.Function{
    private Context context;
    public FuncGetLocationInfo(Context context){
        this.context = context;
    }
    public static final String P_LNG = "lng";
    public static final String P_LAT = "lat";
    public static final String P_CITY_ID = "city_id";
    public static final String P_AREA = "area";

    @Override
    public JSONObject execute(JSONObject paramsJSON) {
            JSONObject result = new JSONObject();

            try {
                // Longitude and latitude stay empty strings when no location is known; appending a
                // double turns it into its decimal text, e.g. 116.4 becomes "116.4".
                String lng = "", lat = "";
                DIDILocation location = Location.getLastKnownLocation(this.context);
                if (location != null){
                    lng += location.getLongitude();
                    lat += location.getLatitude();
                }
                // Concatenating with an empty string turns the numeric city ID into text, so all
                // four values go out as strings.
                String cityId = "" + ReverseLocationStore.getsInstance().getCityId();
                String area = ReverseLocationStore.getsInstance().getCityName(); //获取城市名称
                result.put(P_LNG, lng);
                result.put(P_LAT, lat);
                result.put(P_CITY_ID, cityId);
                result.put(P_AREA, area);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return result;
    }
}
