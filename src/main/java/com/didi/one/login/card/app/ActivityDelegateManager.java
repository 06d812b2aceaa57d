/*
 * Forwards an activity's lifecycle events to registered listeners. The owning activity calls each
 * notify method from its matching callback, and the manager passes the activity given to its
 * constructor to every registered IActivityLifeCycle in the order they were added. Listeners can
 * be added or removed at any time.
 */
package com.didi.one.login.card.app;

import android.app.Activity;

import com.didi.hotpatch.Hack;

import java.util.LinkedHashSet;
import java.util.Set;

public class ActivityDelegateManager {
    private Activity                  activity;
    /**
     * A LinkedHashSet keeps the order in which listeners were added and drops duplicates, so a
     * listener registered twice is still called once per event.
     */
    private Set<IActivityLifeCycle>   delegates = new LinkedHashSet<IActivityLifeCycle>();

    public ActivityDelegateManager(Activity a) {
        activity = a;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Null is ignored, and adding a listener that is already present leaves it at its original
     * position.
     */
    public void addActivityDelegate(IActivityLifeCycle delegate) {
        if (delegate != null) {
            delegates.add(delegate);
        }
    }

    public void removeActivityDelegate(IActivityLifeCycle delegate) {
        if (delegate != null) {
            delegates.remove(delegate);
        }
    }

    /**
     * Every notify method passes the same stored activity, so one manager serves one activity.
     * With no listeners registered, the loop does nothing.
     */
    public void notifyOnCreateMethod() {
        for (IActivityLifeCycle act : delegates) {
            act.onCreate(activity);
        }
    }

    public void notifyOnStartMethod() {
        for (IActivityLifeCycle act : delegates) {
            act.onStart(activity);
        }
    }

    public void notifyOnResumeMethod() {
        for (IActivityLifeCycle act : delegates) {
            act.onResume(activity);
        }
    }

    public void notifyOnPauseMethod() {
        for (IActivityLifeCycle act : delegates) {
            act.onPause(activity);
        }
    }

    public void notifyOnStopMethod() {
        for (IActivityLifeCycle act : delegates) {
            act.onStop(activity);
        }
    }

    public void notifyOnDestroyMethod() {
        for (IActivityLifeCycle act : delegates) {
            act.onDestroy(activity);
        }
    }
}
