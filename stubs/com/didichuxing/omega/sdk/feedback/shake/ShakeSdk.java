/*
 * Stand-in for part of the Omega analytics SDK (its feedback tools); nothing leaves the
 * machine.
 * The feedback form of the service is not rebuilt: showdialog() records the request as an event.
 */
package com.didichuxing.omega.sdk.feedback.shake;

import com.didichuxing.omega.sdk.init.OmegaSDK;

public class ShakeSdk {
    public static void showdialog() {
        OmegaSDK.trackEvent("omg_shake_feedback");
    }
}
