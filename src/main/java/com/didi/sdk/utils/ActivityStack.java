/*
 * Tracks the app's activities through one set of lifecycle callbacks registered by init. Created
 * and resumed activities are moved to the end of a list of weak references, and destroyed ones are
 * removed, so takeInstance reads the newest living entry from the end. A started counter rises on
 * each start and falls on each stop. Its move from 0 to 1 fires onAppResume, and each stop that
 * leaves it at 0 fires onAppPause, both on a copy of the listener list. All shared state is static
 * and guarded by the class lock, and nothing is tracked before init runs.
 */
package com.didi.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Follows the app's activities once init is called: the one on top (takeInstance), whether the
 * app is in the background (no activity started), and tells listeners when the app goes to the
 * background (onAppPause) and comes back (onAppResume).
 */
public final class ActivityStack {

    public interface OnStackChangedListener {
        void onAppPause();

        void onAppResume();
    }

    /** A listener that does nothing unless overridden. */
    public static class OnStackChangedAdapter implements OnStackChangedListener {
        @Override
        public void onAppPause() {
        }

        @Override
        public void onAppResume() {
        }
    }

    /**
     * Weak references keep the list from holding finished activities alive; cleared entries are
     * pruned by remove and skipped by takeInstance.
     */
    private static final List<WeakReference<Activity>> STACK = new ArrayList<WeakReference<Activity>>();
    private static final List<OnStackChangedListener> LISTENERS = new ArrayList<OnStackChangedListener>();
    /**
     * Number of activities between onActivityStarted and onActivityStopped; isBackground is true
     * while it is 0.
     */
    private static int started;
    private static boolean initialized;
    private static boolean debug;

    private ActivityStack() {
    }

    public static synchronized void init(Application application, boolean debugLog) {
        // A second call is ignored, even with another Application, so the callbacks are registered
        // at most once.
        if (initialized || application == null) {
            return;
        }
        initialized = true;
        debug = debugLog;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                push(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                boolean resumed;
                synchronized (ActivityStack.class) {
                    // The post-increment compares the old value, so only the start that takes the
                    // count from 0 to 1 counts as coming back; opening a second activity (1 to 2)
                    // fires nothing.
                    resumed = started++ == 0;
                }
                // Listeners are called outside the lock on a snapshot, so a listener may add or
                // remove listeners without disturbing this loop.
                if (resumed) {
                    for (OnStackChangedListener listener : listeners()) {
                        listener.onAppResume();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                push(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                boolean paused;
                synchronized (ActivityStack.class) {
                    // Clamped at 0 so a stop without a counted start, such as an activity started
                    // before init, cannot drive the count negative; a stop at 0 still reports a
                    // pause.
                    started = Math.max(0, started - 1);
                    paused = started == 0;
                }
                if (paused) {
                    for (OnStackChangedListener listener : listeners()) {
                        listener.onAppPause();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                remove(activity);
            }
        });
    }

    private static synchronized void push(Activity activity) {
        // Removing first keeps one entry per activity, so resuming an older activity moves it to
        // the top instead of adding a duplicate.
        remove(activity);
        STACK.add(new WeakReference<Activity>(activity));
        if (debug) {
            android.util.Log.d("ActivityStack", "top: " + activity.getClass().getName());
        }
    }

    private static synchronized void remove(Activity activity) {
        // Walks backwards so that removing index i does not shift entries not yet visited; it also
        // drops references whose activity was collected.
        for (int i = STACK.size() - 1; i >= 0; i--) {
            Activity a = STACK.get(i).get();
            if (a == null || a == activity) {
                STACK.remove(i);
            }
        }
    }

    /** The activity on top, or null. */
    public static synchronized Activity takeInstance() {
        // Searches from the end, which holds the most recently created or resumed activity, and
        // skips collected references.
        for (int i = STACK.size() - 1; i >= 0; i--) {
            Activity a = STACK.get(i).get();
            if (a != null) {
                return a;
            }
        }
        return null;
    }

    /** True when no activity of the app is started. */
    public static synchronized boolean isBackground() {
        return started == 0;
    }

    public static synchronized void addStackChangedListener(OnStackChangedListener listener) {
        // Null and duplicates are ignored, so each listener is called once per change.
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static synchronized void removeStackChangedListener(OnStackChangedListener listener) {
        LISTENERS.remove(listener);
    }

    /**
     * Copy taken under the lock, for the callbacks to iterate.
     */
    private static synchronized OnStackChangedListener[] listeners() {
        return LISTENERS.toArray(new OnStackChangedListener[LISTENERS.size()]);
    }
}
