/*
 * Checks the system setting that lists allowed location providers, and opens the location settings
 * screen so the user can enable GPS.
 */
package com.didi.sdk.onealarm.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

public class GpsUtil {

    public static boolean isGpsEnabled(Context context) {
        String providers = Settings.System.getString(
                context.getContentResolver(),
                Settings.System.LOCATION_PROVIDERS_ALLOWED);
        // The setting holds a comma-separated provider list; any entry containing gps counts, and
        // a null or empty list gives false.
        return (!TextUtils.isEmpty(providers)) && (providers.contains("gps"));
    }

    public static void openGps(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);

            try {
                // The outcome comes back to the activity's onActivityResult with request code 2. A
                // device without that settings screen is only logged, and a null activity is
                // ignored.
                activity.startActivityForResult(intent, 2);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
