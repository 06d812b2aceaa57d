/*
 * Intent action name and the command codes TPushSevice handles to connect or stop push.
 */
package com.didi.sdk.push.tencent;

public class TPushConstants {

    public static final String ACTION_START_TPUSH_SERVICE = "action_start_push_service";

    public static final int ACTION_CONN = 2;
    public static final int ACTION_STOP = 3;
}
