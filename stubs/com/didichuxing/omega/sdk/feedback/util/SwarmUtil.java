/*
 * Stand-in for part of the Omega analytics SDK (its feedback tools); nothing leaves the
 * machine.
 * Looks the Application up in the plugin services.
 */
package com.didichuxing.omega.sdk.feedback.util;

import android.app.Application;

import com.didichuxing.swarm.launcher.util.SwarmServices;

public class SwarmUtil {
    public static Application getApplication() {
        return SwarmServices.lookup(Application.class);
    }
}
