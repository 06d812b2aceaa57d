/*
 * Reports walk-navigation analytics events through OmegaSDK. trackEvent sends the order ID and the
 * distance as two separate events, and walkLineSenceTrack turns the page state, line source and
 * map vendor enums into short string codes and sends them together with city, product and first
 * ETA distance as a single event.
 */
package com.didi.sdk.map.walknavi.util;

import android.util.Log;

import com.didi.common.map.MapVendor;
import com.didi.sdk.map.walknavi.UserType;
import com.didi.sdk.map.walknavi.WalkNaviLineType;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;

public class OmegaUtil {
    public static void trackEvent(String orderId, int distance) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderID", orderId);
        OmegaSDK.trackEvent("walking_orderID", "", map);

        // The same map is cleared and reused, so the second event carries only the distance
        // attribute.
        map.clear();
        map.put("distance", Integer.valueOf(distance));

        OmegaSDK.trackEvent("walking_distance", "", map);

        Log.w("Alex_track_event", "orderID:" + orderId + ", distance:" + distance);
    }

    public static void walkLineSenceTrack(UserType userType, int cityId, int productId, WalkNaviLineType walkNaviLineType, MapVendor mapVendor, double eta_distance) {
        String typeStr = "default";
        // Switching on a null enum throws NullPointerException, so userType, walkNaviLineType and
        // mapVendor must be non-null; unmatched values keep their fallbacks "default", "null" and
        // an empty string.
        switch (userType) {
            case USER_TYPE_ORDER_CONFIRM:
                typeStr = "order_create";
                break;
            case USER_TYPE_WAIT_DRIVER_RESPONSE:
                typeStr = "wait_response";
                break;
            case USER_TYPE_WAIT_PICK:
                typeStr = "wait_pickup";
                break;
            default:
                break;
        }
        String lineTypeStr = "null";
        switch (walkNaviLineType) {
            case TYPE_CALCUTE_BY_DIDI:
                lineTypeStr = "road_didi";
                break;
            case TYPE_CALCUTE_BY_TENCENT:
                lineTypeStr = "road_tx";
                break;
            case TYPE_NATIVE_DOTTED_STRAIGHT_LINE:
                lineTypeStr = "line";
                break;
            default:
                break;
        }
        String mapTypeStr = "";

        switch (mapVendor) {
            case DIDI:
                mapTypeStr = "hawaii";
                break;
            case TENCENT:
                mapTypeStr = "tx";
                break;
            case GOOGLE:
                mapTypeStr = "google";
                break;
            default:
                break;
        }

        // A fresh map holds all six attributes for the one event sent below.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page_type", typeStr);
        map.put("city_id", cityId);
        map.put("product_id", productId);
        map.put("source", lineTypeStr);
        map.put("map_type", mapTypeStr);
        map.put("first_eta_dis", eta_distance);

        OmegaSDK.trackEvent("map_first_walk_navi", map);
    }
}
