/*
 * Holds a process-wide, synchronized set of business ids registered as full screen; null ids are
 * neither added nor found, and no method removes an id once added.
 */
package com.didi.sdk.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The businesses whose pages take the whole screen.
 */
public final class FullScreenBusiness {
    private static final Set<String> BUSINESSES = Collections.synchronizedSet(new HashSet<String>());

    private FullScreenBusiness() {
    }

    public static void addFSBusiness(String businessId) {
        if (businessId != null) {
            BUSINESSES.add(businessId);
        }
    }

    public static boolean isFSBusiness(String businessId) {
        return businessId != null && BUSINESSES.contains(businessId);
    }
}
