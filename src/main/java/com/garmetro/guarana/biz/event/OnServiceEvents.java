/*
 * Holds string keys for in-service events, one constant per event, with each key passed around as
 * plain text. Most values are the constant's name in lower case, but a few differ, so a listener
 * must match the string value and not the name. Constants with different values are separate
 * events, however close their names look.
 */
package com.garmetro.guarana.biz.event;

public class OnServiceEvents {

    /**
     * Holds its own string, distinct from EVENT_ONSERVICE_DRIVER_MARKER, so the two constants name two events.
     */
    public static final String EVENT_ONSERVICE_ETA_DISTANCE = "event_onservice_eta_distance";

    public static final String EVENT_BOOKING_COUNT_DOWN = "event_booking_count_down";

    /**
     * Its value differs from EVENT_BOOKING_COUNT_DOWN, so a stop must be sent under its own key.
     */
    public static final String EVENT_STOP_BOOKING_COUNT_DOWN = "event_stop_booking_count_down";

    public static final String EVENT_COMMON_MESSAGE_RECEIVED = "event_common_message_received";

    public static final String EVENT_CANCEL_TRIP_RECALL_ORDER = "event_cancel_trip_recall_order";

    public static final String EVENT_START_CANCEL_TRIP = "event_start_cancel_trip";

    public static final String EVENT_REALTIME_TIME_PRICE_COUNT = "event_realtime_time_price_count";

    public static final String EVENT_BOOKING_TIME_LESS_ONEHOUR = "event_booking_time_less_onehour";

    public static final String EVENT_SWITCH_ORDER_STATUS_ONSERVICE = "event_switch_order_status_onservice";//监听切换到onService的信号

    /**
     * The value differs from the name: it reads sctx_zoom, not route_zoom, so any match must use
     * this exact string.
     */
    public static final String EVENT_ONSERVICE_ROUTE_ZOOM = "event_onservice_sctx_zoom";

    public static final String EVENT_ONSERVICE_DRAW_CAR_POOL_ROUTE = "event_onservice_draw_car_pool_route";

    public static final String EVENT_ONSERVICE_ADD_CAR_POOL_FRIEND = "event_onservice_add_car_pool_friend";

    public static final String EVENT_ONSERVICE_CAR_POOL_ZOOM_LATLNGS = "event_onservice_car_pool_zoom_latlngs";

    public static final String EVENT_ONSERVICE_CAR_POOL_UPDATE_ETA_LATLNG = "event_onservice_car_pool_update_eta_latlng";

    /**
     * The value ends in bestview as one word, unlike the constant's BEST_VIEW.
     */
    public static final String EVENT_ONSERVICE_PUBLISH_BEST_VIEW = "event_onservice_publish_bestview";

    public static final String EVENT_ONSERVICE_SCTX_MARKER_CHANGE = "event_onservice_sctx_marker_change";

    public static final String EVENT_ONSERVICE_SCTX_MAP_MARGIN_CHANGE = "event_onservice_sctx_map_margin_change";

    public static final String EVENT_ONSERVICE_PASSENGER_ON_SERVICE = "event_onservice_passenger_on_service";

    /**
     * Different value from EVENT_ONSERVICE_ETA_DISTANCE.
     */
    public static final String EVENT_ONSERVICE_DRIVER_MARKER = "event_onservice_driver_marker";

    public static final String EVENT_ONSERVICE_DRIVER_LATLNG = "event_onservice_driver_latlng";

    public static final String EVENT_ONSERVICE_DRIVER_PREPARE = "event_onservice_driver_prepare";

    /**
     * 司机头像点击告知乘客页面滑动屏幕背景
     */
    public static final String EVENT_INFO_WINDOW_WAIT_CAR_SLIDING_MARKER = "event_info_window_wait_car_sliding_marker";
}
