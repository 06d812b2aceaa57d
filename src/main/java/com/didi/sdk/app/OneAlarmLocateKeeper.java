/*
 * Answers the map layer's locate-keeping check, registered as a LocateKeeper service under the
 * alias "alarm", from the alarm manager's current state.
 */
package com.didi.sdk.app;

import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.sdk.map.LocateKeeper;
import com.didi.sdk.onealarm.OneAlarmManager;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(value = LocateKeeper.class, alias = "alarm")
public class OneAlarmLocateKeeper implements LocateKeeper {

    public OneAlarmLocateKeeper() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public boolean keepLocate() {
        Log.d("OneAlarmLocateKeeper", "keepLocate is called ");
        // The state is read fresh on each call, and any state other than the two checked gives
        // false.
        int state = OneAlarmManager.getInstance().getAlarmState();
        // keep locating while the alarm is in state 1 or 2
        boolean ret = (state == 1) || (state == 2);
        Log.d("OneAlarmLocateKeeper", "keepLocate return " + ret);
        return ret;
    }
}
