package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;

/**
 * Combines the location permission and the system location switch.
 */
class PermissionSwitchUtils {

    enum PermissionSwitchState {
        /** no permission and the switch off */
        ALL_OFF,
        /** the switch on, no permission */
        PERMISSION_OFF,
        /** permission granted, the switch off */
        SWITCH_OFF,
        /** both on */
        ALL_ON
    }

    static PermissionSwitchState getPermissionSwitchState(Context context) {
        boolean permission = Utils.hasLocationPermission(context);
        boolean switchOn = Utils.getLocationSwitchLevel(context) != 0;
        if (permission) {
            return switchOn ? PermissionSwitchState.ALL_ON : PermissionSwitchState.SWITCH_OFF;
        }
        return switchOn ? PermissionSwitchState.PERMISSION_OFF : PermissionSwitchState.ALL_OFF;
    }
}
