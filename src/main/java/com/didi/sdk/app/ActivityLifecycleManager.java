package com.didi.sdk.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.didi.sdk.util.SingletonHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows every activity of the app (registered by the Application): which one is in front,
 * whether MainActivity is alive or on top, and whether the app as a whole is in the foreground.
 * App state listeners get 1 when the first activity starts and 0 when the last one stops.
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {

    public static final int STATE_BACKGROUND = 0;
    public static final int STATE_FOREGROUND = 1;

    /**
     * Told when the whole app moves between foreground (1) and background (0).
     */
    public interface AppStateListener {
        void onStateChanged(int state);
    }

    /**
     * Empty lifecycle callbacks; subclasses override what they need.
     */
    public abstract static class AbsActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * The home activity, named here rather than referred to, so this manager comes up before the
     * home's own classes do.
     */
    private static final String MAIN_ACTIVITY = "com.didi.sdk.app.MainActivity";

    private final List<AppStateListener> appStateListeners = new ArrayList<AppStateListener>();
    private Activity currentActivity;
    private int startedCount;
    private int mainActivityCount;
    private boolean mainActivityOnTop;

    private ActivityLifecycleManager() {
    }

    public static ActivityLifecycleManager getInstance() {
        return SingletonHolder.getInstance(ActivityLifecycleManager.class);
    }

    /**
     * Called once by the Application; a second call does not register twice.
     */
    public void init(Application application) {
        application.unregisterActivityLifecycleCallbacks(this);
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addAppStateListener(AppStateListener listener) {
        if (listener != null) {
            synchronized (appStateListeners) {
                if (!appStateListeners.contains(listener)) {
                    appStateListeners.add(listener);
                }
            }
        }
    }

    public void removeAppStateListener(AppStateListener listener) {
        synchronized (appStateListeners) {
            appStateListeners.remove(listener);
        }
    }

    /**
     * The activity resumed last, or null once it has been paused away and no other came up.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean isMainActivityRunning() {
        return mainActivityCount > 0;
    }

    public boolean isMainActivityOnTop() {
        return mainActivityOnTop;
    }

    /**
     * True while at least one activity of the app is started.
     */
    public boolean isAppActive() {
        return startedCount > 0;
    }

    private void notifyAppState(int state) {
        List<AppStateListener> copy;
        synchronized (appStateListeners) {
            copy = new ArrayList<AppStateListener>(appStateListeners);
        }
        for (AppStateListener listener : copy) {
            listener.onStateChanged(state);
        }
    }

    private static boolean isMainActivity(Activity activity) {
        return MAIN_ACTIVITY.equals(activity.getClass().getName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (isMainActivity(activity)) {
            mainActivityCount++;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            notifyAppState(STATE_FOREGROUND);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        mainActivityOnTop = isMainActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isMainActivity(activity)) {
            mainActivityOnTop = false;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
            if (startedCount == 0) {
                notifyAppState(STATE_BACKGROUND);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == currentActivity) {
            currentActivity = null;
        }
        if (isMainActivity(activity) && mainActivityCount > 0) {
            mainActivityCount--;
        }
    }
}
