/*
 * Holds component ID strings as constants in two nested groups: ComponentIds and
 * CommonComponentIds. Most values in the second group add a _common suffix to the matching ID.
 * Each value is a compile-time constant, so code that reads one gets the literal copied in and
 * must be recompiled when a value changes; the constants can also serve as switch case labels. No
 * code here reads or checks the values, and the constructors hold only the never-run Hack
 * reference.
 */
package com.didi.onecar.component.registry;

import com.didi.hotpatch.Hack;

public class ComponentNames {

    /**
     * Like the two nested constructors, this builds an object with no state; the constants are
     * read through the class names.
     */
    public ComponentNames() {
        // hotpatch stub, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Every value in this group is a distinct lowercase snake_case string, so none of these
     * constants can be mistaken for another when compared with equals.
     */
    public static final class ComponentIds {
        /**
         * Values are matched as exact, case-sensitive strings. Changing one changes the key for
         * every user after recompiling, with no lookup table in this class to keep in step.
         */
        public static final String RESET_MAP = "reset_map";
        public static final String SCTX = "sctx";
        public static final String ORDER_SVC = "order_svc";
        /**
         * lock_screen, lock_screen_sliding and lock_screen_sctx equal the same-named constants in
         * CommonComponentIds, so a string comparison cannot tell the two groups apart for these
         * three.
         */
        public static final String LOCK_SCREEN = "lock_screen";
        public static final String LOCK_SCREEN_SLIDING = "lock_screen_sliding";
        public static final String LOCK_SCREEN_SCTX = "lock_screen_sctx";
        public static final String CAR_SEAT = "car_seat";
        public static final String TIME_PICKER = "time_picker";
        public static final String DYNAMIC_PRICE = "dynamic_price";
        public static final String ESTIMATE = "estimate";
        public static final String SCENE_ENTRANCE = "scene_entrance";
        public static final String PICKUP_BY_METER = "pickup_by_meter";
        public static final String WILLING_WAIT = "willing_wait";
        public static final String ROUTE_SHARE = "route_share";
        public static final String TIP = "tip";
        public static final String MESSAGE = "message";
        public static final String CALL = "call";
        public static final String NOT_OPEN_CITY = "not_open_city";
        public static final String PASSENGER = "passenger";
        public static final String REMARK = "remark";
        public static final String FORM_PAY_WAY = "form_pay_way";
        public static final String FORM_SERVICE_AREA = "form_service_area";
        /**
         * The matching common ID is form_reservationdriver_common, which drops the type_ prefix
         * and adds a suffix, so neither string equals the other.
         */
        public static final String TYPE_FORM_RESERVATIONDRIVER = "type_form_reservationdriver";/*预约司机*/
        public static final String SAME_WAY = "same_way";
        public static final String DIVERSION = "diversion";
        public static final String MAP_LINE = "map_line";
        public static final String BANNER = "banner";
        public static final String CARPOOL_SCTX = "carpool_sctx";
        /**
         * Same value as CommonComponentIds.MAP_FLOW_DELEGATE. Unlike its neighbors, it carries
         * neither a type_ prefix nor a _common suffix in either group.
         */
        public static final String MAP_FLOW_DELEGATE  = "map_flow_delegate";
        public static final String CAR_TYPE = "car_type";
        /**
         * Compare with the common ID home_specifyselect_tab_common: there the words specify and
         * select are joined and there is no type_ prefix.
         */
        public static final String TYPE_HOME_SPECIFY_SELECT_TAB ="type_home_specify_select_tab";
        public static final String TYPE_HOME_SPECIFY_DRIVER ="type_home_specify_driver";//指定司机
        public static final String TYPE_HOME_MESSAGE_BAR ="type_home_message_bar";
        public static final String FORM_MORE = "form_more";
        /**
         * Shared with CommonComponentIds.TRANSFER_BOTTOM_VIEW. The same holds for
         * departure_confirm, tips, tips_entrance, walk_nav, bill_info and best_view below.
         */
        public static final String TRANSFER_BOTTOM_VIEW= "transfer_bottom_view";
        public static final String INFO_WINDOW = "info_window";
        public static final String STATION_POOL="station_pool";//站点拼车
        public static final String EVALUATE_OPERATING = "evaluate_operating";
        public static final String MIS_CONFIG = "mis_config";
        public static final String TEST = "test";
        public static final String HOME_DESTINATION = "home_destination";
        /**
         * The common counterpart is home_gua_estimate, which adds a home_ prefix rather than a
         * _common suffix.
         */
        public static final String GUA_ESTIMATE = "gua_estimate";
        public static final String DEPARTURE_CONFIRM = "departure_confirm";
        public static final String GUA_FORM_PAY_WAY = "gua_form_pay_way";
        public static final String TRANS_REGION = "trans_region";
        public static final String VIP_CARD = "vip_card";
        /**
         * The common group spells this as vip_share_card_common, with an extra card word, so the
         * two values differ beyond the suffix.
         */
        public static final String VIP_SHARE = "vip_share";
        public static final String CUSTOM_FEATURE = "custom_feature";
        public static final String SCROLL_CARD = "scroll_card";
        public static final String STATION_GUIDE = "station_guide";
        public static final String TIPS = "tips";
        public static final String TIPS_ENTRANCE = "tips_entrance";
        public static final String WALK_NAV = "walk_nav";
        public static final String BOTTOM_GUIDE = "bottom_guide";
        public static final String DOUBLE_PICKER = "double_picker";
        //筛选司机组件
        public static final String SELECTDRIVER="selectdriver";
        //小费支付
        public static final String TYPE_TIPS_PAY ="type_tips_pay";
        /**
         * Like type_tips_pay above and type_sub_page_navigator below, this carries a type_ prefix
         * that the common values tips_pay, share and sub_page_navigator lack.
         */
        public static final String TYPE_SHARE ="type_share";
        //全屏子页面顶部导航栏
        public  static final String TYPE_SUB_PAGE_NAVIGATOR="type_sub_page_navigator";
        public static final String BILL_INFO = "bill_info";

        public static final String BEST_VIEW = "best_view";

        //拼车首页展示卡片
        public static final String CARPOOL_CARD = "carpool_card";

        public static final String CAR_SLIDING = "car_sliding";
        public static final String DEPARTURE = "departure";
        /**
         * Equals CommonComponentIds.DATETIME_COMMON, whose value also has no suffix.
         */
        public static final String DATETIME = "datetime";
        public static final String DRIVER_BAR = "driver_bar";
        public static final String NEW_DRIVER_BAR = "new_driver_bar";
        public static final String DRIVE_ROUTE = "drive_route";
        public static final String EVALUATE = "evaluate";
        public static final String EVALUATE_ENTRANCE = "evaluate_entrance";
        public static final String FORM = "form";
        public static final String FORM_ADDRESS = "form_address";
        /**
         * Spelled form_hypetext here but form_hypetxt in CommonComponentIds.FORM_HYPETXT, so the
         * two never compare equal.
         */
        public static final String FORM_HYPETEXT = "form_hypetext";
        public static final String HOME_GUIDE = "home_guide";
        /**
         * Written without an underscore between airport and tab, unlike the common value
         * home_airport_tab.
         */
        public static final String HOME_AIRPORT_TAB = "home_airporttab";
        /**
         * The tool_ segment in this and the next ID is absent from the common values
         * home_airport_cip and home_airport_guide.
         */
        public static final String HOME_AIRPORT_TOOL_CIP = "home_airport_tool_cip";
        public static final String HOME_AIRPORT_TOOL_GUIDE = "home_airport_tool_guide";
        /**
         * One of the airport IDs whose value is identical in both groups.
         */
        public static final String HOME_AIRPORT_TIPS = "home_airport_tips";
        public static final String HOME_WEB = "home_web";
        public static final String OPERATION = "operation";
        public static final String ORDER_INFO_BAR = "order_info_bar";
        public static final String PAY_ENTRANCE = "pay_entrance";
        public static final String PAYMENT = "payment";
        public static final String PENALTY = "penalty";
        public static final String RED_PACKET = "red_packet";
        /**
         * Its common counterpart is operating_activity_common, without the type_ prefix.
         */
        public static final String TYPE_OPERATING_ACTIVITY = "type_operating_activity";

        /**
         * Same never-run Hack reference as the outer constructor; the constants above need no
         * instance.
         */
        public ComponentIds() {
            // hotpatch stub, never executed
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Mirrors ComponentIds, but only most entries end in _common. The rest either share the exact
     * value with ComponentIds or use a different spelling, so check the literal before pairing two
     * constants.
     */
    public static final class CommonComponentIds {
        public static final String SCTX_COMMON = "sctx_common";
        public static final String ORDER_SVC_COMMON = "order_svc_common";
        /**
         * These three lock screen values equal the ComponentIds ones exactly.
         */
        public static final String LOCK_SCREEN = "lock_screen";
        public static final String LOCK_SCREEN_SLIDING = "lock_screen_sliding";
        public static final String LOCK_SCREEN_SCTX = "lock_screen_sctx";
        public static final String CARPOOL_SCTX_COMMON = "carpool_sctx_common";
        public static final String CAR_SEAT_COMMON = "car_seat_common";
        public static final String TIME_PICKER_COMMON = "time_picker_common";
        public static final String DYNAMIC_PRICE_COMMON = "dynamic_price_common";
        public static final String ESTIMATE_COMMON = "estimate_common";
        public static final String SCENE_ENTRANCE_COMMON = "scene_entrance_common";
        public static final String PICKUP_BY_METER_COMMON = "pickup_by_meter_common";
        public static final String WILLING_WAIT_COMMON = "willing_wait_common";
        public static final String ROUTE_SHARE_COMMON = "route_share_common";
        public static final String TIP_COMMON = "tip_common";
        public static final String MESSAGE_COMMON = "message_common";
        public static final String CALL_COMMON = "call_common";
        public static final String NOT_OPEN_CITY_COMMON = "not_open_city_common";
        public static final String PASSENGER_COMMON = "passenger_common";
        public static final String REMARK_COMMON = "remark_common";
        public static final String FORM_PAY_WAY_COMMON = "form_pay_way_common";
        public static final String FORM_SERVICE_AREA_COMMON = "form_service_area_common";
        /**
         * No _common suffix, and the spelling differs from ComponentIds.FORM_HYPETEXT.
         */
        public static final String FORM_HYPETXT = "form_hypetxt";
        public static final String FORM_RESERVATIONDRIVER_COMMON = "form_reservationdriver_common";
        public static final String SAME_WAY_COMMON = "same_way_common";
        public static final String DIVERSION_COMMON = "diversion_common";
        public static final String BANNER_COMMON = "banner_common";
        /**
         * Shares its value and its name with ComponentIds.MAP_FLOW_DELEGATE, as does
         * TRANSFER_BOTTOM_VIEW below.
         */
        public static final String MAP_FLOW_DELEGATE = "map_flow_delegate";
        public static final String CAR_TYPE_COMMON = "car_type_common";
        public static final String HOME_SPECIFYSELECT_TAB_COMMON="home_specifyselect_tab_common";
        public static final String HOME_SPECIFY_DRIVER_COMMON="home_specify_driver_common";//指定司机
        public static final String HOME_MESSAGE_BAR_COMMON="home_message_bar_common";
        public static final String FORM_MORE_COMMON = "form_more_common";
        public static final String TRANSFER_BOTTOM_VIEW = "transfer_bottom_view";
        public static final String MAP_LINE_COMMON = "map_line_common";
        public static final String INFO_WINDOW_COMMON = "info_window_common";
        public static final String STATION_POOL_COMMON="station_pool_common";//站点拼车
        public static final String EVALUATE_OPERATING_COMMON="evaluate_operating_common";
        public static final String MIS_CONFIG_COMMON = "mis_config_common";
        public static final String HOME_DESTINATION_COMMON = "home_destination_common";
        /**
         * Named HOME_GUA_ESTIMATE, where the ComponentIds constant is GUA_ESTIMATE; the value
         * keeps the home_ prefix and has no suffix.
         */
        public static final String HOME_GUA_ESTIMATE = "home_gua_estimate";
        /**
         * Same value as ComponentIds.DEPARTURE_CONFIRM.
         */
        public static final String DEPARTURE_CONFIRM = "departure_confirm";
        public static final String GUA_FORM_PAY_WAY_COMMON = "gua_form_pay_way_common";
        public static final String TRANS_REGION_COMMON = "trans_region_common";
        public static final String VIP_CARD_COMMON = "vip_card_common";
        public static final String VIP_SHARE_CARD_COMMON = "vip_share_card_common";
        public static final String CUSTOM_FEATURE_COMMON = "custom_feature_common";
        public static final String SCROLL_CARD_COMMON = "scroll_card_common";
        public static final String STATION_GUIDE_COMMON = "station_guide_common";
        /**
         * tips, tips_entrance and walk_nav here are identical to the ComponentIds values of the
         * same names.
         */
        public static final String TIPS = "tips";
        public static final String TIPS_ENTRANCE = "tips_entrance";
        public static final String WALK_NAV = "walk_nav";
        public static final String BOTTOM_GUIDE_COMMON = "bottom_guide_common";
        public static final String DOUBLE_PICKER_COMMON = "double_picker_common";
        //筛选司机插件
        public static final String SELECTDRIVER_COMMON = "selectdriver_common";
        /**
         * tips_pay, share and sub_page_navigator have no _common suffix and differ from the
         * type_-prefixed ComponentIds values.
         */
        public static final String TIPS_PAY = "tips_pay";
        public static final String SHARE = "share";
        public static final String SUB_PAGE_NAVIGATOR = "sub_page_navigator";
        /**
         * bill_info and best_view are identical in both groups.
         */
        public static final String BILL_INFO = "bill_info";
        public static final String BEST_VIEW = "best_view";
        /**
         * Despite the _COMMON in its name, the value carries no suffix and equals
         * ComponentIds.DATETIME.
         */
        public static final String DATETIME_COMMON = "datetime";
        //拼车首页卡片
        public static final String CARPOOL_CARD_COMMON = "carpool_card_common";

        public static final String CAR_SLIDING_COMMON = "car_sliding_common";
        public static final String DEPARTURE_COMMON = "departure_common";

        public static final String DRIVER_BAR_COMMON = "driver_bar_common";
        public static final String NEW_DRIVER_BAR_COMMON = "new_driver_bar_common";
        public static final String DRIVE_ROUTE_COMMON = "drive_route_common";
        public static final String EVALUATE_COMMON = "evaluate_common";
        public static final String EVALUATE_ENTRANCE_COMMON = "evaluate_entrance_common";
        public static final String FORM_COMMON = "form_common";
        public static final String FORM_ADDRESS_COMMON = "form_address_common";
        public static final String HOME_GUIDE_COMMON = "home_guide_common";
        /**
         * The four airport values here have no _common suffix. Only home_airport_tips matches the
         * ComponentIds string; the other three differ in spelling.
         */
        public static final String HOME_AIRPORT_TAB = "home_airport_tab";
        public static final String HOME_AIRPORT_CIP = "home_airport_cip";
        public static final String HOME_AIRPORT_GUIDE = "home_airport_guide";
        public static final String HOME_AIRPORT_TIPS = "home_airport_tips";
        public static final String HOME_WEB_COMMON = "home_web_common";
        public static final String OPERATION_COMMON = "operation_common";
        public static final String ORDER_INFO_BAR_COMMON = "order_info_bar_common";
        public static final String PAY_ENTRANCE_COMMON = "pay_entrance_common";
        public static final String PAYMENT_COMMON = "payment_common";
        public static final String PENALTY_COMMON = "penalty_common";
        public static final String RED_PACKET_COMMON = "red_packet_common";
        public static final String OPERATING_ACTIVITY_COMMON = "operating_activity_common";
        /**
         * Counterpart of ComponentIds.RESET_MAP, declared last here but first there; order has no
         * effect on the values.
         */
        public static final String RESET_MAP_COMMON = "reset_map_common";

        /**
         * Same never-run Hack reference as the other two constructors.
         */
        public CommonComponentIds() {
            // hotpatch stub, never executed
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }
}
