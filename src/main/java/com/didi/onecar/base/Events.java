/*
 * Groups string event names and extra keys into nested classes by flow stage: home page, waiting
 * for response, on service, map, car sliding, best view, price, main, card and order. Every value
 * is its constant's name in lower case, so two constants holding equal strings name the same event
 * wherever names are compared with equals. The String fields are compile-time constants, which
 * javac copies into every class that reads them, so changing a value means rebuilding those
 * classes.
 */
package com.didi.onecar.base;

public class Events implements DriverBarViewContract {
    public static class HomePageEvents {
        /**
         * Counterpart of EVENT_HOME_AIRPORT_ENABLE_MAP_GESTURE, which is declared at the end of
         * this class.
         */
        public static final String EVENT_HOME_AIRPORT_DISABLE_MAP_GESTURE = "event_home_airport_disable_map_gesture";

        /**
         * Distinct from the car-sliding names in MapEvents and CarSlidingEvents; each string is
         * its own event.
         */
        public static final String EVENT_HOME_UPDATE_CARSLIDING = "event_home_update_carsliding";
        public static final String EVENT_HOME_OTHER_APP_ADDRESS = "event_home_other_app_address"; // 获取跨APP 传递过来的地址

        /* comp */
        public static final String EVENT_HOME_QUERY_COMPONENT_VIEW = "event_home_query_component_view"; //获取组件的view
        /**
         * Its value differs from EVENT_HOME_QUERY_COMPONENT_VIEW, so the query and the reply are
         * separate events.
         */
        public static final String EVENT_HOME_GOT_COMPONENT_VIEW = "event_home_got_component_view"; //组件的view获取后 发出的事件

        /* carslide event */
        public static final String EVENT_CAR_TYPE_CHANGE = "event_car_type_change"; // 切换车类型

        public static final String EVENT_LOGIN_SUCCESS_RE_ESTIMATE = "event_login_success_re_estimate"; //登录成功后重新估价

        /* confirm event */
        public static final String EVENT_HOME_TRANSFER_TO_CONFIRM = "event_home_transfer_to_confirm"; //从主页面切换到confirm界面
        public static final String EVENT_CONFIRM_PAGE_MESSAGE_CHANGE = "event_confirm_page_message_change"; //消息盒子里面的消息状态为有无信息发生变化

        /* event from confirm */
        public static final String EVENT_HOME_TRANSFER_TO_ENTRANCE = "event_home_transfer_to_entrance";//从confirm 切换到 服务入口界面
        public static final String EVENT_HOME_PAGE_FORWARD = "event_home_page_forward"; //切换发车完成的主页面，有些需要更新，有些保持不变，通过传递一个Fragment，来区分是哪个需要更新
        /**
         * An extra key rather than an event name, placed with EVENT_HOME_PAGE_FORWARD.
         */
        public static final String EXTRA_FORWARD_FRAGMENT_CLASS = "extra_forward_fragment_class";

        /* event from departure */
        public static final String EVENT_TO_FORM_DEPARTURE_START_DRAG = "event_to_form_departure_start_drag"; //地图拖动开始
        public static final String EVENT_TO_FORM_DEPARTURE_LOADING = "event_to_form_departure_loading"; // 地图拖动结束后，地址正在请求
        public static final String EVENT_TO_FORM_DEPARTURE_LOAD_SUCCESS = "event_to_form_departure_load_success"; // 地图拖动结束后，地址请求成功
        public static final String EVENT_TO_FORM_DEPARTURE_LOAD_FAILED = "event_to_form_departure_load_failed"; // 地图拖动结束后，请求出错
        public static final String EVENT_SEL_FROM_START_PAGE = "event_sel_from_start_page";

        /* 执行事件 */
        public static final String EVENT_HOME_RESET_CLICK = "event_home_reset_click"; //重置地图
        public static final String EVENT_HOME_SCENE_CHANGE= "event_home_scene_change"; //主流程中，场景发生改变
        public static final String EVENT_HOME_CAR_TYPE_CHANGE = "event_home_car_type_change"; //车型发生改变
        public static final String EVENT_HOME_POOL_CHANGE = "event_home_pool_change"; //拼车状态发生改变
        public static final String EVENT_HOME_ESTIMATE = "event_home_estimate"; //费用估算

        public static final String EVENT_HOME_ENABLE_SEND_BTN = "event_home_enable_send_btn"; //发送是否可以点击
        public static final String EVENT_HOME_LOCATION_ERROR = "event_home_location_error"; //显示定位异常信息
        /**
         * Show and hide are separate names rather than one event with a flag, so both must be
         * handled to track the location view's visibility.
         */
        public static final String EVENT_HOME_SHOW_LOCATION = "event_home_show_location";
        public static final String EVENT_HOME_HIDE_LOCATION = "event_home_hide_location";

        public static final String EVENT_HOME_CITY_OPEN_STATUS = "event_home_city_open_status"; // 发送城市的开通状态给各个组件

        public static final String EVENT_HOME_SHOW_DEPARTURE = "event_home_show_departure"; //显示输入框
        public static final String EVENT_HOME_HIDE_DEPARTURE = "event_home_hide_departure"; //隐藏输入框
        public static final String EVENT_HOME_REFRESH_DEPARTURE = "event_home_refresh_departure"; //刷新输入框
        public static final String EVENT_HOME_HIDE_TIPS = "event_home_hide_tips"; //隐藏无等待时间等信息
        public static final String EVENT_HOME_AIRPORT_TAB = "event_home_airport_tab"; //机场航站楼发出的事件

        /**
         * Counterpart of EVENT_HOME_AIRPORT_DISABLE_MAP_GESTURE at the top of this class.
         */
        public static final String EVENT_HOME_AIRPORT_ENABLE_MAP_GESTURE = "event_home_airport_enable_map_gesture";
    }

    public static class WaitRspEvents {
        public static final String EVENT_WAIT_RSP_CANCELLING = "event_wait_rsp_cancelling"; //点击了取消
        /**
         * Differs from the home and on-service reset names, so each stage's reset is a separate
         * event.
         */
        public static final String EVENT_WAIT_RSP_RESET_CLICK = "event_wait_rsp_reset_click"; //重置
    }

    /**
     * Names for the on-service stage; the bottom-bar pair here shares its strings with
     * OrderEvents.
     */
    public static class OnServiceEvents {
        /**
         * Unlike most names here it has no event_ prefix, like OrderEvents.END_SERVICE.
         */
        public static final String ON_SERVICE = "on_service";

        /*同时，也是接受OrderEvents的事件 */

        public static final String EVENT_EXPAND_BOTTOM_BAR = "event_expand_bottom_bar"; //展开bottombar
        public static final String EVENT_COLLAPSE_BOTTOM_BAR = "event_collapse_bottom_bar"; //收起bottombar

        //进入执行态，在各个组件之间流转的事件
        public static final String EVENT_ON_SERVICE_RESET_CLICK = "event_on_service_reset_click"; // 重置按钮点击
        public static final String EVENT_ON_SERVICE_ROUTE_ENGINE = "event_on_service_route_engine";
        public static final String EVENT_ON_SERVICE_WAIT_DRIVER = "event_on_service_wait_driver";
        public static final String EVENT_ON_SERVICE_DRIVER_ARRIVE = "event_on_service_driver_arrive";
        public static final String EVENT_ON_SERVICE_DRIVING = "event_on_service_driving";
        /**
         * Differs from EVENT_ON_SERVICE_BEST_VIEW below and from every BestViewEvents name; each
         * is a separate event.
         */
        public static final String EVENT_LOCK_SCTX_BEST_VIEW = "event_lock_sctx_best_view";
        public static final String EVENT_ON_SERVICE_BEST_VIEW = "event_on_service_best_view";
        public static final String EVENT_ON_SERVICE_REGISTER_PUSH = "event_on_service_register_push"; //注册下蹭消息

        /**
         * Counterpart of EVENT_ON_SERVICE_REGISTER_PUSH above, although its name lacks the
         * on-service prefix.
         */
        public static final String EVENT_UNREGISTER_RECEIVER = "event_unregister_receiver";//反注册下蹭消息

        public static final String EVENT_ONSERVICE_PUBLISH_WALK_NAV_BESTVIEW = "event_onservice_publish_walk_nav_bestview"; //接驾时点击近距离步行导航代替

        //新手首次发送im消息
        public static final String EVENT_NEW_USER_SEND_IM = "event_new_user_send_im";

    }

    /**
     * 地图事件
     */
    public static class MapEvents {
        /**
         * The map group also holds the car-sliding loop start and stop names, rather than
         * CarSlidingEvents.
         */
        public static final String EVENT_MAP_RESET_OPTIMAL_STATUS = "event_map_reset_optimal_status";

        /**
         * Paired with EVENT_CAR_SLIDING_STOP_LOOP; no payload key is declared for either.
         */
        public static final String EVENT_CAR_SLIDING_START_LOOP = "event_car_sliding_start_loop";

        public static final String EVENT_CAR_SLIDING_STOP_LOOP = "event_car_sliding_stop_loop";

        public static final String EVENT_MAP_UPDATE_WAIT_TIME = "event_map_update_wait_time"; //更新车图标上的等待时间

        public static final String EVENT_MAP_UPDATE_CAR_POOL_ICON = "event_map_update_car_pool_icon"; //更新拼车车图标

        /**
         * Differs from EVENT_MAP_RESET_OPTIMAL_STATUS and from the stage reset-click names; each
         * is its own event.
         */
        public static final String EVENT_RESET_MAP = "event_reset_map";

    }


    public static class CarSlidingEvents {
        public static final String EVENT_CAR_SLIDING_DEPARUTRE_WINDOW_INFO = "event_car_sliding_deparutre_window_info"; //计算上车点时，拆窗请求
        public static final String EVENT_CAR_SLIDING_DEPARUTRE_NEAR_INFO = "event_car_sliding_deparutre_near_info"; //寻找最近的司机，返回到地图的事件
        public static final String EVENT_CAR_SLIDING_RELOAD_ETA = "event_car_sliding_reload_eta"; //重新加载ETA
    }

    public static class BestViewEvents {
        public static final String EVENT_BEST_VIEW_NEARS_DRIVERS = "event_best_view_nears_drivers"; //附近司机模块
        public static final String EVENT_BEST_VIEW_SERVICE_DRIVER = "event_best_view_service_driver"; //服务司机模块
        public static final String EVENT_BEST_VIEW_REFRESH_INVOKE = "event_best_view_refresh_invoke"; //让bestView 刷新一次

        /**
         * Paired by name with EVENT_END_RESET_GOOGLE at the end of this class.
         */
        public static final String EVENT_UPDATE_GOOGLE_ICON = "event_update_google_icon";

        public static final String EVENT_SCROLL_DRIVER_BAR = "event_scroll_driver_bar"; //滚动driverbar

        public static final String EVENT_ONSEVICE_FLING_MAP = "event_onsevice_fling_map";

        public static final String EVENT_SLIDING_CALL_BACK_BEST_VIEW = "event_sliding_call_back_best_view";

        public static final String EVENT_END_RESET_GOOGLE = "event_end_reset_google";

    }

    /**
     * The request, its result callback and the hide are three names, so a result comes back as an
     * event separate from the request.
     */
    public static class PriceEvents {
        public static final String EVENT_DYNAMIC_PRICE = "event_dynamic_price";//动态加价
        public static final String EVENT_DYNAMIC_PRICE_RESULT = "event_dynamic_price_result";//动态加价结果回调
        public static final String EVENT_DYNAMIC_PRICE_HIDE = "event_dynamic_price_hide";//隐藏动态加价
    }

    /**
     * Cross-flow names; EVENT_COLLAPSE and EVENT_EXPAND differ from the bottom-bar names in
     * OnServiceEvents and OrderEvents.
     */
    public static class MainEvents {
        public static final String EVENT_COLLAPSE = "event_collapse";
        public static final String EVENT_EXPAND = "event_expand";
        public static final String EVENT_DRIVER_BAR_COLLAPSABLE = "event_driver_bar_collapsable";
        public static final String EVENT_DEEP_LINK = "event_deep_link";
        /**
         * Four business-change names, one each for mis, tab, home and create order, all distinct
         * strings.
         */
        public static final String EVENT_CHANGE_BUSINESS_MIS = "event_change_business_mis";
        public static final String EVENT_CHANGE_BUSINESS_TAB = "event_change_business_tab";
        public static final String EVENT_CHANGE_BUSINESS_HOME = "event_change_business_home";
        public static final String EVENT_CHANGE_BUSINESS_CREATE_ORDER ="event_change_business_create_order";
        public static final String EVENT_ONE_CONF_CHANGE = "event_one_conf_change";

    }

    public static class CardEvents {
        public static final String EVENT_SCROLL_CARD_HANDLE_VIEW_SIZE_CHANGE = "event_scroll_card_handle_view_size_change";
    }

    /**
     * Mixes page-close, page-entry, goto and data-load event names with KEY_ and EXTRA_ prefixed
     * values, which name payload fields rather than events.
     */
    public static class OrderEvents {
        public static final String KEY_AUTO_JUMP_TO_EVALUATE_OPERATING = "key_auto_jump_to_evaluate_operating";
        //  支付完成
        public static final String EVENT_PAID = "event_paid";
        //  支付界面关闭
        public static final String EVENT_PAY_CLOSE = "event_pay_close";
        // 打赏支付界面关闭
        public static final String EVENT_TIPS_PAY_CLOSE = "event_tips_pay_close";
        // 打赏支付完成
        public static final String EVENT_TIPS_PAID = "event_tips_paid";
        //  运营活动界面关闭
        public static final String EVENT_ACTIVITY_CLOSE = "event_activity_close";
        // 评价界面关闭
        public static final String EVENT_EVALUATE_CLOSE = "event_evaluate_close";
        // 评价完成
        public static final String EVENT_EVALUATED = "event_evaluated";
        // 打赏界面关闭
        public static final String EVENT_TIPS_CLOSE = "event_tips_close";
        //  进入打赏的入口页面
        public static final String EVENT_TIPS_ENTRANCE_CLICK = "event_tips_entrance_click";
        //  进入评价的入口页面
        public static final String EVENT_EVALUATE_ENTRANCE_CLICK = "event_evaluate_entrance_click";
        // 进入支付的入口页面
        public static final String EVENT_PAY_ENTRANCE_CLICK = "event_pay_entrance_click";
        // 进入打赏支付页面
        public static final String EVENT_TIPS_PAY_ENTRANCE_CLICK = "event_tips_pay_entrance_click";
        //关闭费用明细界面
        public static final String EVENT_BILL_INFO_CLOSE = "event_bill_info_close";

        //  进入服务结束状态，在各个组件之间流转的事件
        public static final String END_SERVICE = "end_service";
        //前往支付页面
        public static final String EVENT_GOTO_PAY = "event_goto_pay";
        //送礼物
        public static final String EVENT_PAY_TIPS = "event_pay_tips";
        //前往支付入口页面
        public static final String EVENT_GOTO_PAY_ENTRANCE = "event_goto_pay_entrance";
        //前往支付成功页面
        public static final String EVENT_GOTO_PAY_SUCCESS = "event_goto_pay_success";
        /**
         * Typed CharSequence rather than String, so unlike the rest it is not a compile-time
         * constant and must be converted with toString wherever a String is needed.
         */
        public static final CharSequence EVENT_GOTO_TIPS = "event_goto_tips";
        // 前往评价页面
        public static final String EVENT_GOTO_EVALUATE = "event_goto_evaluate";
        // 前往运营活动页面
        public static final String EVENT_GOTO_OPERATING_ACTIVITY = "event_goto_operating_activity";
        // 前往同时评价、运营活动的页面
        public static final String EVENT_GOTO_EVALUATE_AND_OPERATING_ACTIVITY = "event_goto_evaluate_and_operating_activity";
        // 前往评价和运营活动入口页面
        public static final String EVENT_GOTO_EVALUATE_ENTRANCE = "event_goto_evaluate_entrance";
        // 前往带操作面板的评价和运营活动入口页面
        public static final String EVENT_GOTO_EVALUATE_ENTRANCE_WITH_OPERATION_PANEL = "event_goto_evaluate_entrance_with_operation_panel";
        // 前往评价成功的页面
        public static final String EVENT_GOTO_EVALUATE_SUCCESS = "event_goto_evaluate_success";
        // 跳转到点对点罚停单的页面
        public static final String EVENT_GOTO_PENALTY = "event_goto_penalty";
        // 跳转到专快司机点对点罚停单的页面
        public static final String EVENT_GOTO_PENALTY_WITH_DRIVER = "event_goto_penalty_with_driver";

        //与OnServiceEvent 同名，切换主流程状态的事件
        public static final String EVENT_EXPAND_BOTTOM_BAR = "event_expand_bottom_bar";
        public static final String EVENT_COLLAPSE_BOTTOM_BAR = "event_collapse_bottom_bar";

        /**
         * Differs from BestViewEvents.EVENT_BEST_VIEW_REFRESH_INVOKE; the two are unrelated
         * strings.
         */
        public static final String EVENT_GIVE_UP_BEST_VIEW_REFRESH = "event_give_up_best_view_refresh";

        public static final String EVENT_ON_RECEIVE_DRIVER_ROUTE = "event_on_receive_driver_route";

        //参数
        public static final String EXTRA_STRING_ORDER_ID = "extra_string_order_id";
        public static final String EXTRA_LATLNG_ARRAY_ROUTE = "extra_latlng_array_route";

        // 加载成功
        public static final String EVENT_DATA_LOAD_SUCCESS = "event_data_load_success";
        /**
         * Failure counterpart of EVENT_DATA_LOAD_SUCCESS.
         */
        public static final String EVENT_DATA_LOAD_FAIL = "event_data_load_fail";

        //客户端主动改变、设置页面标题
        public static final String ACTION_SET_TITLE = "action_set_title";

        // 输入键盘显示的时候，订单状态组件的输入框变化
        public static final String EVENT_KEY_BOARD_SHOW = "event_key_board_show";
        /**
         * Counterpart of EVENT_KEY_BOARD_SHOW; both are needed to track whether the keyboard is
         * up.
         */
        public static final String EVENT_KEY_BOARD_HIDE = "event_key_board_hide";

        //关闭评价和运营活动的操作面板
        public static final String EVENT_EVALUATE_OPERATING_CLOSE = "event_evaluate_operating_close";
    }
}
