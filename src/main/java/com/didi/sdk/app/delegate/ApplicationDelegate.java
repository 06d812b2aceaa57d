package com.didi.sdk.app.delegate;

import android.app.Application;

/**
 * A business's hook into the app's start: found as a service provider of this type and called
 * from the Application's onCreate in the main process.
 */
public abstract class ApplicationDelegate {

    public void onCreate(Application application) {
    }
}
