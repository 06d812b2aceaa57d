/*
 * Supplies the screenshot monitor; every call builds a new content-provider-based instance for the
 * given context.
 */
package com.didi.sdk.component.feedback;

import android.content.Context;

import com.didi.sdk.component.feedback.impl.ContentProviderMonitor;

public class ScreenShotMonitorFactory {
    public static IScreenShotMonitor getScreenShotMonitor(Context context) {
        return new ContentProviderMonitor(context);
    }
}
