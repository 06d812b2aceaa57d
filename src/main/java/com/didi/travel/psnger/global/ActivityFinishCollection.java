package com.didi.travel.psnger.global;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activities to close once the trip moves on (e.g. the pages opened while waiting for the driver
 * when the billing starts).
 */
public class ActivityFinishCollection {

    private static final List<WeakReference<Activity>> ACTIVITIES = new ArrayList<WeakReference<Activity>>();

    public static synchronized void add(Activity activity) {
        if (activity != null) {
            ACTIVITIES.add(new WeakReference<Activity>(activity));
        }
    }

    /**
     * Finishes every collected activity still open and empties the collection.
     */
    public static synchronized void notifyActivityFinish() {
        for (WeakReference<Activity> ref : ACTIVITIES) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        ACTIVITIES.clear();
    }
}
