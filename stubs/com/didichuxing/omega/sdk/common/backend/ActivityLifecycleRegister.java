/*
 * Stand-in for part of the Omega analytics SDK (monitoring on the device); nothing leaves the
 * machine.
 * Hands the app's activity lifecycle to the listeners added here; the app registers the
 * callbacks once with register(Application).
 */
package com.didichuxing.omega.sdk.common.backend;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifecycleRegister {
    private static final List<ActivityLifecycleListener> LISTENERS = new ArrayList<ActivityLifecycleListener>();
    private static boolean registered;

    public interface ActivityLifecycleListener {
        void onActivityCreated(Activity activity, Bundle bundle);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivityDestroyed(Activity activity);
    }

    public static synchronized void addActivityLifecycleListener(ActivityLifecycleListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static synchronized void removeActivityLifecycleListener(ActivityLifecycleListener listener) {
        LISTENERS.remove(listener);
    }

    private static synchronized ActivityLifecycleListener[] listeners() {
        return LISTENERS.toArray(new ActivityLifecycleListener[LISTENERS.size()]);
    }

    public static synchronized void register(Application application) {
        if (registered || application == null) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                for (ActivityLifecycleListener l : listeners()) {
                    l.onActivityCreated(activity, bundle);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                for (ActivityLifecycleListener l : listeners()) {
                    l.onActivityStarted(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                for (ActivityLifecycleListener l : listeners()) {
                    l.onActivityResumed(activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (ActivityLifecycleListener l : listeners()) {
                    l.onActivityPaused(activity);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                for (ActivityLifecycleListener l : listeners()) {
                    l.onActivityStopped(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (ActivityLifecycleListener l : listeners()) {
                    l.onActivityDestroyed(activity);
                }
            }
        });
    }
}
