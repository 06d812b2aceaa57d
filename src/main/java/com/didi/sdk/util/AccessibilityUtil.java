/*
 * Reports whether the platform accessibility manager says accessibility is on; a null manager or
 * any exception gives false.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public class AccessibilityUtil {
    public static boolean isAccessibilityEnabled(Context context) {
        try {
            AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService("accessibility");
            return accessibilityManager != null && accessibilityManager.isEnabled();
        } catch (Exception e) {
            return false;
        }
    }
}
