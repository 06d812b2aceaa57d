/*
 * Concrete subclass of AbsActivityLifecycleCallbacks that adds no behaviour.
 */
package com.didi.sdk.app;

public class ActivityLifecycleCallback extends ActivityLifecycleManager.AbsActivityLifecycleCallbacks {
}
