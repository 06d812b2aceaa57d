package com.didi.sdk.app.delegate;

import android.app.Activity;

/**
 * A business's hook into the home activity's lifecycle: found as a service provider of this type
 * and called by MainActivity as it is created, resumed and destroyed. Each step does nothing
 * unless overridden.
 */
public abstract class ActivityDelegate {

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
