/*
 * Holds shared constants for the address module: a feature switch that is off and broadcast action
 * strings that senders and receivers must match exactly.
 */
package com.sdk.address.util;

import com.didi.hotpatch.Hack;

/**
 * Description:常量池类
 */
public class Constent {


    /**
     * 是否启用扫除遗产量地址功能 ，默认不启用
     */
    public static final boolean SWEEP_DELETE_ENABLE = false;
    /**
     * 登出广播
     */
    public static final String LOGOUT_BROADCAST_ACTION = "sdk_address_logout_broadcast_action";

    /**
     * 城市选择广播，外部用
     */
    public static final String CITY_SELECTED_ACTION = "sdk_address_city_selected_action";

    /**
     * 城市选择广播，内部用
     */
    public static final String CITY_SELECTED_ACTION_FOR_INNER = "sdk_address_city_selected_action_for_inner";

    /**
     * 地址选择广播
     */
    public static final String ADDRESS_SELECTED_ACTION = "sdk_address_address_selected_action";

    /**
     * Boolean.FALSE unboxes to false, so the guarded print never runs and construction does
     * nothing.
     */
    public Constent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
