/*
 * Two event keys. MisOperationEngine dispatches EVENT_HOME_MIS_CHANGED after a successful banner
 * refresh.
 */
package com.garmetro.guarana.biz.event;

public class HomeEvents {
    
        public static final String EVENT_HOME_MIS_CHANGED = "event_home_mis_changed";

        public static final String EVENT_HOME_CITY_CHANGED = "event_home_city_changed";
}
