/*
 * Collects one-time timestamps, coordinates and codes from the main page's startup, such as map
 * creation, first location display, pin requests and responses and the product id, into one shared
 * map. It sends them as a single Omega event named map_element_show_time. A lazily created
 * singleton owns the map, and every instance method is synchronized on it, so threads share one
 * record. Most track methods keep only their first value until clear. trackAnnotationUpdate calls
 * uploadTrack, which fills unset times with -1 and sends once per clear.
 */
package com.sdk.poibase;

import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.record.Event;

import java.util.HashMap;
import java.util.Map;

/**
 * 主页启动 过程性能仪表
 *
 */

public class TrackMainPageElementLaunch {

    /**
     * Created lazily by getInstance and never replaced; clear empties it instead.
     */
    private static TrackMainPageElementLaunch instance;


    /**
     * Keys are the constants below and become the attribute names of the uploaded event. Values
     * mix types: Long times from the clock or the caller, Double coordinates, Integer codes and
     * vendor, a String launch type, and Integer -1 for the times that uploadTrack fills in.
     */
    private Map<String, Object> attributes = new HashMap<>();

    public static final String annotation_update_lat = "annotation_update_lat";
    public static final String annotation_update_lng = "annotation_update_lng";
    public static final String annotation_update_time = "annotation_update_time";
    public static final String pin_response_state = "pin_response_state";
    public static final String pin_response_time = "pin_response_time";
    public static final String pin_response_lng = "pin_response_lng";
    public static final String pin_response_lat = "pin_response_lat";
    public static final String pin_result_lng3 = "pin_result_lng3";
    public static final String pin_result_lng2 = "pin_result_lng2";
    public static final String pin_result_lng1 = "pin_result_lng1";
    public static final String pin_result_lat3 = "pin_result_lat3";
    public static final String pin_result_lat2 = "pin_result_lat2";
    public static final String pin_result_lat1 = "pin_result_lat1";
    public static final String pin_request_time = "pin_request_time";
    public static final String pin_request_lng = "pin_request_lng";
    public static final String pin_request_lat = "pin_request_lat";
    public static final String map_show_time = "map_show_time";
    public static final String map_initialize_time = "map_initialize_time";
    public static final String map_create_time = "map_create_time";
    public static final String map_vendor = "map_vendor";
    public static final String loc_first_show_time = "loc_first_show_time";
    public static final String loc_first_show_lng = "loc_first_show_lng";
    public static final String loc_first_show_lat = "loc_first_show_lat";
    public static final String internal_map_initialized_time = "internal_map_initialized_time";
    public static final String mainactivity_onstart_time = "mainactivity_onstart_time";
    public static final String mainactivity_create_time = "mainactivity_create_time";
    public static final String mapfragment_create_time = "mapfragment_create_time";
    public static final String app_launch_time = "app_launch_time";
    public static final String app_launch_type = "app_launch_type";
    /**
     * The two expected arguments of trackAppLaunchInfo.
     */
    public static final String VALUE_LAUNCH_TYPE_COLD = "cold";
    public static final String VALUE_LAUNCH_TYPE_HOT = "hot";
    public static final String add_productid_time = "add_productid_time";
    public static final String loc_start_time = "loc_start_time";
    public static final String productid = "productid";
    public static final String splash_start_time = "splash_start_time";
    public static final String loc_first_err_code = "loc_first_err_code";
    public static final String loc_first_err_time = "loc_first_err_time";
    public static final String loc_first_callback_time = "loc_first_callback_time";
    public static final String bubble_eta_show_content = "bubble_eta_show_content";
    public static final String bubble_eta_show_time = "bubble_eta_show_time";
    public static final String bubble_show_time = "bubble_show_time";
    public static final String mapview_adjust_count = "mapview_adjust_count";
    public static final String mapview_adjust_end_time = "mapview_adjust_end_time";


    /**
     * Set after the first Omega.trackEvent that returns and reset only by clear, so one event is
     * sent per clear cycle.
     */
    private boolean uploaded = false;

    private TrackMainPageElementLaunch() {
    }


    /**
     * Synchronized on the class, so concurrent first calls still produce a single instance.
     */
    public static synchronized TrackMainPageElementLaunch getInstance() {
        if (instance == null){
            instance = new TrackMainPageElementLaunch();
        }
        return instance;
    }

    /**
     * 记录各个关键路径点时间
     *
     * @param eventName 关键路径的事件名
     */
    public synchronized void trackEventInfo(String eventName) {
        // Every call is logged, but only the first timestamp per name is kept; calling with
        // splash_start_time twice stores the first time and drops the second.
        long timeStamp = System.currentTimeMillis();
        L.i("Track","%s=%s", eventName, timeStamp);

        if (!this.attributes.containsKey(eventName)) {
            attributes.put(eventName, timeStamp);
        }
    }

    /**
     * 主页面元素数据
     */
    public synchronized void dump() {
        if (attributes == null){
            return;
        }
    }

    /**
     * 记录app启动方式
     *
     * @param launchType 启动类型
     */
    public synchronized void trackAppLaunchInfo(String launchType) {
        // The guard tests the stored value, so a null launchType leaves the key unset and the next
        // call records again, overwriting app_launch_time.
        if (this.attributes.get(app_launch_type) != null) {
            return;
        }
        attributes.put(app_launch_type, launchType);
        attributes.put(app_launch_time, System.currentTimeMillis());
    }

    /**
     * 记录主页加载地图首次onstart时间
     */
    public synchronized void trackMapStartCreate() {
        // Because uploadTrack stores -1 under map_create_time when it is missing, a map created
        // after the upload is no longer recorded until clear; the same holds for
        // map_initialize_time and map_show_time.
        if (this.attributes.get(map_create_time) != null) {
            return;
        }
        attributes.put(map_create_time, System.currentTimeMillis());

    }

    /**
     * 记录地图初始化完成时间
     */
    public synchronized void trackMapInitialized() {
        if (this.attributes.get(map_initialize_time) != null) {
            return;
        }
        attributes.put(map_initialize_time, System.currentTimeMillis());

    }

    /**
     * 记录地图首次显示时间
     */
    public synchronized void trackMapShow() {
        if (this.attributes.get(map_show_time) != null) {
            return;
        }
        attributes.put(map_show_time, System.currentTimeMillis());
    }

    /**
     * 记录地图服务商
     *
     * @param map_vendor
     */
    public synchronized void trackMapVendor(int map_vendor) {
        // The parameter shadows the key constant, hence the qualified name for the key.
        if (this.attributes.get(TrackMainPageElementLaunch.map_vendor) != null) {
            return;
        }

        attributes.put(TrackMainPageElementLaunch.map_vendor, map_vendor);
    }

    /**
     * 首次展示用户位置时间
     */
    public synchronized void trackLocAvatorFirstShow(double loc_first_show_lng, double loc_first_show_lat) {
        // Only the longitude key is checked, since longitude, latitude and time are always written
        // together. After an upload has filled loc_first_show_time with -1, a first call still
        // writes and replaces that -1, although the event was already sent.
        if (this.attributes.get(TrackMainPageElementLaunch.loc_first_show_lng) != null) {
            return;
        }
        attributes.put(TrackMainPageElementLaunch.loc_first_show_lng, loc_first_show_lng);
        attributes.put(TrackMainPageElementLaunch.loc_first_show_lat, loc_first_show_lat);
        attributes.put(TrackMainPageElementLaunch.loc_first_show_time, System.currentTimeMillis());
    }

    /**
     * 记录Pin请求时间 详细信息
     */
    public synchronized void trackPinRequest(double lng, double lat, long pinShowtime) {

        if (this.attributes.get(TrackMainPageElementLaunch.pin_request_lng) != null) {
            return;
        }
        attributes.put(TrackMainPageElementLaunch.pin_request_lng, lng);
        attributes.put(TrackMainPageElementLaunch.pin_request_lat, lat);
        // The request time comes from the caller, not the clock, so it is stored as given.
        attributes.put(TrackMainPageElementLaunch.pin_request_time, pinShowtime);
    }

    /**
     * 记录Pin响应时间 详细信息
     */
    public synchronized void trackPinResponse(double lng, double lat, int state, long pinResponsetime) {

        if (this.attributes.get(TrackMainPageElementLaunch.pin_response_lng) != null) {
            return;
        }

        attributes.put(TrackMainPageElementLaunch.pin_response_lng, lng);
        attributes.put(TrackMainPageElementLaunch.pin_response_lat, lat);
        // The response state is stored next to its position and caller-supplied time, all guarded
        // by the longitude key.
        attributes.put(TrackMainPageElementLaunch.pin_response_state, state);
        attributes.put(TrackMainPageElementLaunch.pin_response_time, pinResponsetime);
    }

    /**
     * 记录Pin成功结果 1
     */
    public synchronized void trackPinSuccessResult1(double lng, double lat) {

        // Each of the three result slots is guarded by its own latitude key, so they fill
        // independently and in any order.
        if (this.attributes.get(TrackMainPageElementLaunch.pin_result_lat1) != null) {
            return;
        }

        attributes.put(TrackMainPageElementLaunch.pin_result_lat1, lat);
        attributes.put(TrackMainPageElementLaunch.pin_result_lng1, lng);
    }

    /**
     * 记录Pin成功结果 2
     */
    public synchronized void trackPinSuccessResult2(double lng, double lat) {

        if (this.attributes.get(TrackMainPageElementLaunch.pin_result_lat2) != null) {
            return;
        }
        attributes.put(TrackMainPageElementLaunch.pin_result_lat2, lat);
        attributes.put(TrackMainPageElementLaunch.pin_result_lng2, lng);
    }

    /**
     * 记录Pin成功结果 3
     */
    public synchronized void trackPinSuccessResult3(double lng, double lat) {
        if (this.attributes.get(TrackMainPageElementLaunch.pin_result_lat3) != null) {
            return;
        }
        attributes.put(TrackMainPageElementLaunch.pin_result_lat3, lat);
        attributes.put(TrackMainPageElementLaunch.pin_result_lng3, lng);
    }

    /**
     * 记录面板有值上传初始化模块3
     */
    public synchronized void trackAnnotationUpdate(double lng, double lat, long aupdateTime) {


        // Unlike the other methods this does not return when a value is already recorded; it keeps
        // the first annotation and then always calls uploadTrack, which sends only while uploaded
        // is false.
        if (this.attributes.get(TrackMainPageElementLaunch.annotation_update_lng) == null) {
            attributes.put(TrackMainPageElementLaunch.annotation_update_lng, lng);
            attributes.put(TrackMainPageElementLaunch.annotation_update_lat, lat);
            attributes.put(TrackMainPageElementLaunch.annotation_update_time, aupdateTime);
        }

        uploadTrack();
    }

    /**
     * 记录当前enableoption车型
     */
    public synchronized void trackProductid(int id) {
        if (this.attributes.get(TrackMainPageElementLaunch.productid) != null) {
            return;
        }
        // Records the first product id and the clock time it arrived.
        attributes.put(TrackMainPageElementLaunch.productid, id);
        attributes.put(TrackMainPageElementLaunch.add_productid_time, System.currentTimeMillis());
    }

    /**
     * 记录定位首次错误信息
     */
    public synchronized void trackLocFirstErr(int logLocFailErrCode) {
        if (this.attributes.get(TrackMainPageElementLaunch.loc_first_err_code) != null) {
            return;
        }

        attributes.put(TrackMainPageElementLaunch.loc_first_err_code, logLocFailErrCode);
        attributes.put(TrackMainPageElementLaunch.loc_first_err_time, System.currentTimeMillis());
    }


    public synchronized void clear() {
        // Clearing the map and the flag lets every guard record again and lets the next
        // uploadTrack send a fresh event.
        this.attributes.clear();
        this.uploaded = false;
    }

    public synchronized void uploadTrack() {

        // Missing time keys among these ten get -1 so the event always carries them; other keys
        // such as app_launch_time stay absent when unset. This runs before the uploaded check, so
        // calls after an upload still fill gaps.
        if (this.attributes.get(map_create_time) == null) {
            attributes.put(map_create_time, -1);
        }
        if (this.attributes.get(map_initialize_time) == null) {

            attributes.put(map_initialize_time, -1);


        }
        if (this.attributes.get(loc_first_show_time) == null) {
            attributes.put(loc_first_show_time, -1);


        }
        if (this.attributes.get(map_show_time) == null) {
            attributes.put(map_show_time, -1);


        }
        if (this.attributes.get(pin_request_time) == null) {
            attributes.put(pin_request_time, -1);

        }
        if (this.attributes.get(pin_response_time) == null) {
            attributes.put(pin_response_time, -1);

        }
        if (this.attributes.get(annotation_update_time) == null) {
            attributes.put(annotation_update_time, -1);


        }
        if (this.attributes.get(add_productid_time) == null) {
            attributes.put(add_productid_time, -1);


        }
        if (this.attributes.get(loc_first_err_time) == null) {
            attributes.put(loc_first_err_time, -1);


        }
        if (this.attributes.get(internal_map_initialized_time) == null) {
            attributes.put(internal_map_initialized_time, -1);


        }


        if (this.uploaded) {
            return;
        }
        Event event = Omega.newEvent("map_element_show_time");

        event.putAllAttrs(attributes);
        // putNetType adds the network type to the event alongside the collected attributes.
        event.putNetType();

        Omega.trackEvent(event);

        // The flag is set only after trackEvent returns, so an exception from it leaves uploaded
        // false and a later call tries again.
        this.uploaded = true;
    }
}
