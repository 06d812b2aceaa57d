/*
 * Stand-in for part of the Omega analytics SDK (its floating debug button).
 * Keeps the activities on which the floating view must not show.
 */
package com.didichuxing.omega.sdk.uicomponents.floatingview;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FloatingViewApi {
    private static final Set<String> EXCEPT_ACTIVITIES = Collections.synchronizedSet(new HashSet<String>());

    public static void addExceptActivity(String activityClassName) {
        EXCEPT_ACTIVITIES.add(activityClassName);
    }

    public static boolean isExceptActivity(String activityClassName) {
        return EXCEPT_ACTIVITIES.contains(activityClassName);
    }
}
