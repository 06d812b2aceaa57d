/*
 * Builds key-value maps from recommended boarding points, pin moves, map gestures and poiinfo
 * requests, and sends each as a named event through OmegaSDK.trackEvent. The four recommend-point
 * events share one parameter map from buildRecommendParams. The map-statistics events (zoom, first
 * pin show, slide) share addDepartureParams, which appends passenger id, phone and business id.
 * All methods are static and keep no state. The recommend, pin and regotop-fail methods send
 * nothing when their input is null, while the map-statistics events are sent even with a null
 * model, just without the identity fields.
 */
package com.didi.sdk.map.mappoiselect.track;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DeparturePrickModel;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.sdk.poibase.model.poi.PoiInfo;

import java.util.HashMap;

public class DepartureTrack {

    //有推荐起点--常规场景
    public static final int RECOMMOND_NORMAL = 1;
    //无推荐起点
    public static final int RECOMMOND_NONE = 0;


    /**
     * Event names passed as the first argument to trackEvent; the four map_recommend_* events all
     * carry the same parameter set from buildRecommendParams.
     */
    private final static String showRecommendEvent = "map_recommend_sw";
    private final static String autoAdsorbRecommendEvent = "map_recommend_autoAdsorb";
    private final static String dragAdsorbRecommendEvent = "map_recommend_drag";
    private final static String clickRecommendEvent = "map_recommend_ck";
    private final static String regoTopFailEvent="com_map_regotop_fail";

    /**
     * Keys of the map built by buildRecommendParams; each value is read from the PoiInfo's
     * base_info.
     */
    private final static String recommendLocationKey = "recommend_location";
    private final static String recommendLngKey = "recommend_lng";
    private final static String recommendLatKey = "recommend_lat";
    private final static String srctagKey = "srctag";
    /**
     * Despite sitting among the keys, this is the event name used by traceDepartureMarkerPrick.
     */
    private final static String pinMoveEvent="pin_move";

    /**
     * 推荐点显示
     */
    public static void trackShowRecommend(PoiInfo poiInfo) {
        // A null point sends no event at all rather than an event with empty parameters.
        if (poiInfo != null) {
            HashMap<String, Object> param = buildRecommendParams(poiInfo);
            OmegaSDK.trackEvent(showRecommendEvent, "", param);
        }
    }

    /**
     * 打点：推荐上车点自动吸附event
     *
     * @param addressInfo 推荐点位置信息
     */
    public static void trackRecommendAutoAdsorb(PoiInfo addressInfo) {
        if (addressInfo != null) {
            HashMap<String, Object> param = buildRecommendParams(addressInfo);
            OmegaSDK.trackEvent(autoAdsorbRecommendEvent, "", param);
        }
    }

    /**
     * 打点：推荐上车点拖动event
     *
     * @param addressInfo 推荐点位置信息
     */
    public static void trackRecommendDragAdsorb(PoiInfo addressInfo) {
        if (addressInfo != null) {
            HashMap<String, Object> param = buildRecommendParams(addressInfo);
            OmegaSDK.trackEvent(dragAdsorbRecommendEvent, "", param);
        }
    }

    public static void trackRecommendClick(PoiInfo addressInfo) {
        if (addressInfo != null) {
            HashMap<String, Object> param = buildRecommendParams(addressInfo);
            OmegaSDK.trackEvent(clickRecommendEvent, "", param);
        }
    }

    /**
     * Returns null only for null input; every public caller checks for null first, so they always
     * receive a filled map with name, lng, lat and srctag.
     */
    private static HashMap<String, Object> buildRecommendParams(PoiInfo addressInfo) {
        HashMap<String, Object> param = null;
        if (addressInfo != null) {
            param = new HashMap<>();
            param.put(recommendLocationKey, addressInfo.base_info.displayname);
            param.put(recommendLngKey, addressInfo.base_info.lng);
            param.put(recommendLatKey, addressInfo.base_info.lat);
            param.put(srctagKey, addressInfo.base_info.srctag);
        }
        return param;
    }

    /**
     * The argument is a DeparturePrickModel despite its name; its five fields are sent under the
     * short keys lon, lat, type, method and if_first.
     */
    public static void traceDepartureMarkerPrick(DeparturePrickModel latLng){
        if(latLng != null){
            HashMap<String, Object> params = new HashMap();
            params.put("lon", latLng.lng);
            params.put("lat",latLng.lat);
            params.put("type",latLng.type);
            params.put("method", latLng.method);
            params.put("if_first",latLng.if_first);
            OmegaSDK.trackEvent(pinMoveEvent, "", params);
        }
    }

    public static void traceRegoTopFail(LatLng latLng,LatLng centerlng,String phone,int errorcode,String errormsg){
         // Both positions must be present; phone and errormsg are stored as given, even if null.
         if (latLng!=null&&centerlng!=null){
             HashMap<String,Object> params=new HashMap();
             // Positions are logged as their toString text rather than as separate latitude and
             // longitude numbers.
             params.put("user_loc",latLng.toString());
             params.put("pin_loc",centerlng.toString());
             params.put("phone_num",phone);
             params.put("errorcode",errorcode);
             params.put("errormessage",errormsg);
             OmegaSDK.trackEvent(regoTopFailEvent,"",params);
         }
    }



    //==============================地图统计==============================//
    //地图放大缩小
    public static void traceZoom(double scale, IDepartureParamModel model) {
        // Uses the two-argument trackEvent overload, and has no null guard; a null model only
        // drops the identity fields.
        HashMap<String, Object> params = new HashMap();
        params.put("scale", scale);
        addDepartureParams(params, model);
        OmegaSDK.trackEvent("map_base_zoom", params);
    }


    //首次展示pin
    public static void traceFirstLocation4Departure(Double lng,Double lat,
                                                    Double headLng,Double headLat,Long headLocTime,
                                                    Double scale,Boolean isFollow,
                                                    IDepartureParamModel model) {
        HashMap<String, Object> params = new HashMap();
        params.put("pin_lng",lng);
        params.put("pin_lat",lat);
        // Head location fields are added only when present, so a missing head fix shows up as
        // absent keys, while pin coordinates and scale are stored even when null.
        if (headLng!=null)params.put("head_lng",headLng);
        if (headLat!=null)params.put("head_lat",headLat);
        if (headLocTime!=null)params.put("head_loc_time",headLocTime);
        // isFollow is unboxed here, so callers must pass a non-null value; true is sent as 1 and
        // false as 0.
        params.put("is_follow",isFollow?1:0);
        params.put("scale",scale);
        addDepartureParams(params, model);
        OmegaSDK.trackEvent("map_fist_pin_show", params);
    }

    //地图拖动
    public static void traceDragging(IDepartureParamModel model) {
        HashMap<String, Object> params = new HashMap();
        // The event carries only the identity fields, or an empty map when model is null.
        addDepartureParams(params, model);
        OmegaSDK.trackEvent("map_base_slide", params);
    }

    private static void addDepartureParams(HashMap<String, Object> params, IDepartureParamModel model) {
        // Leaves params unchanged on null input, so callers still send their event.
        if (model == null || params == null) {
            return;
        }
        params.put("passenger_id", model.getPassengerId());
        params.put("phone", model.getPhone());
        params.put("product", model.getBizId());
    }

    /**
     * poiinfo请求打点
     */
    public static void trackPoiinfoRequest(LatLng latLng) {

        // latLng must not be null. Request and response events share the request_in_* keys, so a
        // response can be matched to its request by coordinates.
        HashMap<String, Object> params = new HashMap<>();
        params.put("request_in_lat", latLng.latitude);
        params.put("request_in_lng", latLng.longitude);
        OmegaSDK.trackEvent("map_poiinfo_request_event", params);
    }

    /**
     * poiinfo应答打点
     */
    public static void trackPoiinfoResponse(LatLng latLng, int status) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("request_in_lat", latLng.latitude);
        params.put("request_in_lng", latLng.longitude);
        // The status code is passed through unchanged.
        params.put("poiinfo_status", status);

        OmegaSDK.trackEvent("map_poiinfo_response_event", params);
    }

}
