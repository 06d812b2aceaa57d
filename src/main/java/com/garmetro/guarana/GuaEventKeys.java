/*
 * Groups string keys into nested classes by screen area (map, common, departure, confirm,
 * estimate), so callers name a key as, for example, GuaEventKeys.Departure.INVALID_ADDRESS. Every
 * field is a static final String literal, so the compiler inlines each value where it is used, and
 * no instance of any class here is needed to read them. The classes hold no other state and have
 * no methods besides their constructors.
 */
package com.garmetro.guarana;

import com.didi.hotpatch.Hack;

/**
 * 巴西项目的定义key
 */
public final class GuaEventKeys {

    public GuaEventKeys() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Inside GuaEventKeys the simple name Map refers to this nested class, not java.util.Map, so
     * code in this file that needs the collection type must spell out its full name.
     */
    public static class Map {
        /**
         * This has the same constant name as Confirm.START_ADDRESS_CHANGE but a different value
         * (map_ versus form_ prefix), so the nested class must be named to get the right key.
         */
        public static final String START_ADDRESS_CHANGE = "map_start_address_change";
        public static final String END_ADDRESS_CHANGE = "map_end_address_change";
        public static final String RESET_MAP_MOVE_FINISH = "reset_map_view_move_finish";
        public static final String SECOND_CONFIRM_PAGE_LOCATION = "event_second_confirm_page_location";

        public Map() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Unlike its siblings this is an inner, non-static class, so constructing it needs an
     * enclosing GuaEventKeys instance. SET_TITLE is still reachable as
     * GuaEventKeys.Common.SET_TITLE without an instance, because an inner class may declare a
     * static compile-time constant.
     */
    public class Common {
        public static final String SET_TITLE = "event_set_title";

        public Common() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class Departure {
        public static final String DEPARTURE_ADDRESS_CHANGE = "departure_address_change";
        public static final String DEPARTURE_ADDRESS_FAIL = "departure_address_fail";
        public static final String DEPARTURE_ADDRESS_DRAGGING = "departure_address_dragging";
        public static final String DEPARTURE_ADDRESS_LOADING = "departure_address_loading";
        public static final String INVALID_ADDRESS = "invalid_address";

        public Departure() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class Confirm {
        public static final String STATE_DEPARTURE_CONFIRM = "state_departure_confirm";
        public static final String STATE_ESTIMATE_CONFIRM = "state_estimate_confirm";

        /**
         * intent key
         */
        public static final String INTENT_KEY_SIGN_CREDIT_CARD = "intent_key_sign_credit_card";

        public static final String END_ADDRESS_CHANGE = "form_end_address_change";
        public static final String START_ADDRESS_CHANGE = "form_start_address_change";
        public static final String SHOW_PAYMENTS = "form_show_payments";
        public static final String ESTIMATE_EXPIRED = "estimate_expired";
        public static final String RISK_CONTROL_ESTIMATE = "risk_control_estimate";
        public static final String BACK_TO_HOME = "back_to_home";

        public Confirm() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    public static class Estimate {

        public static final String ESTIMATE_RESULT = "estimate_result";

        public static final String ESTIMATE_IS_LOADING = "estimate_is_loading";
        public static final String ESTIMATE_DYNAMIC = "estimate_dynamic";
        public static final String ESTIMATE_DYNAMIC_DISMISS = "estimate_dynamic_dismiss";
        public static final String NOT_OPEN_CITY = "not_open_city";
        public static final String PAYMENT_CHANGE = "estimate_payment_change";

        public Estimate() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }


}
