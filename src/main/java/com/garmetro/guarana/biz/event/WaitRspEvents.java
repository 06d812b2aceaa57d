/*
 * Two event-bus keys, each value equal to its constant's name in lower case.
 */
package com.garmetro.guarana.biz.event;

public class WaitRspEvents {

        public final static String EVENT_UPDATE_LINEUP_SYSTEM_INFO = "event_update_lineup_system_info";

        /**
         * 恒定值不能更改
         */
        public static final String EVENT_WILLING_WAIT_DIALOG_CLOSE = "event_willing_wait_dialog_close";

}
