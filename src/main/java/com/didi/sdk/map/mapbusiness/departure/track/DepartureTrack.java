/*
 * Sends analytics events for recommended pickup points through OmegaSDK.trackEvent. The four
 * public methods differ only in event name, covering shown, auto-adsorbed, drag-adsorbed and
 * clicked. A null address sends nothing. Otherwise buildParams collects the display name,
 * longitude, latitude and srcTag under fixed keys.
 */
package com.didi.sdk.map.mapbusiness.departure.track;

import com.didi.sdk.address.address.entity.Address;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;

public class DepartureTrack {

    /**
     * Event names are fixed strings, one per user action, shared by nothing else in this class.
     */
    private static final String SHOW_EVENT = "map_recommend_sw";
    private static final String AUTO_ADSORB_EVENT = "map_recommend_autoAdsorb";
    private static final String DRAG_EVENT = "map_recommend_drag";
    private static final String CLICK_EVENT = "map_recommend_ck";

    /**
     * The parameter keys sent with every event, so every event carries the same four fields.
     */
    private static final String KEY_LOCATION = "recommend_location";
    private static final String KEY_LNG = "recommend_lng";
    private static final String KEY_LAT = "recommend_lat";
    private static final String KEY_SRC_TAG = "srctag";

    public static void trackShowRecommend(Address recommend) {
        if (recommend != null) {
            String eventName = SHOW_EVENT;
            HashMap<String, Object> params = buildParams(recommend);
            // The same empty second argument is passed for every event.
            OmegaSDK.trackEvent(eventName, "", params);
        }
    }

    public static void trackRecommendAutoAdsorb(Address recommend) {
        if (recommend != null) {
            String eventName = AUTO_ADSORB_EVENT;
            HashMap<String, Object> params = buildParams(recommend);
            OmegaSDK.trackEvent(eventName, "", params);
        }
    }


    public static void trackRecommendDragAdsorb(Address recommend) {
        if (recommend != null) {
            String eventName = DRAG_EVENT;
            HashMap<String, Object> params = buildParams(recommend);
            OmegaSDK.trackEvent(eventName, "", params);
        }
    }

    public static void trackRecommendClick(Address recommend) {
        if (recommend != null) {
            String eventName = CLICK_EVENT;
            HashMap<String, Object> params = buildParams(recommend);
            OmegaSDK.trackEvent(eventName, "", params);
        }
    }

    private static HashMap<String, Object> buildParams(Address address) {
        if (address == null) {
            return null;
        }
        // A new map is built on each call, so concurrent events never share parameters.
        HashMap<String, Object> params = new HashMap<>();
        params.put(KEY_LOCATION, address.getDisplayName());
        params.put(KEY_LNG, address.getLongitude());
        params.put(KEY_LAT, address.getLatitude());
        params.put(KEY_SRC_TAG, address.srcTag);
        return params;
    }
}
