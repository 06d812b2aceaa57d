package com.didi.sdk.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.didi.sdk.map.ILocation;
import com.didi.sdk.map.LocationPerformer;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

/**
 * Whether the start screen leads to the user guide (until the guide has been gone through once),
 * and the location fix the guide asks for while it shows.
 */
public class GuideUtil {

    private static final String PREFS_NAME = "user_guide";
    private static final String KEY_NEED_GUIDE = "need_guide";

    /**
     * Developer switch: when on, the guide always goes on to payment signing and never counts as
     * done.
     */
    public static boolean deubg = false;

    /**
     * Set once the guide screen has been shown in this process.
     */
    public static boolean isGuideShowed = false;

    private static volatile DIDILocation location;

    private static final ILocation.ILocationChangedListener LOCATION_LISTENER = new ILocation.ILocationChangedListener() {
        @Override
        public void onLocationChanged(DIDILocation didiLocation) {
            location = didiLocation;
            LocationPerformer.getInstance().removeLocationListener(this);
        }
    };

    private GuideUtil() {
    }

    /**
     * True until setNeedGuide(context, false) has been called on this install.
     */
    public static boolean needGuide(Context context) {
        return prefs(context).getBoolean(KEY_NEED_GUIDE, true);
    }

    public static void setNeedGuide(Context context, boolean needGuide) {
        prefs(context).edit().putBoolean(KEY_NEED_GUIDE, needGuide).apply();
    }

    /**
     * Starts locating and keeps the first fix for getLocation.
     */
    public static void startLocate(Activity activity) {
        LocationPerformer performer = LocationPerformer.getInstance();
        performer.start(activity.getApplicationContext());
        DIDILocation last = performer.getLastLocation();
        if (last != null) {
            location = last;
        } else {
            performer.addLocationListener(LOCATION_LISTENER);
        }
    }

    /**
     * The fix found since startLocate, or null when none has come yet.
     */
    public static DIDILocation getLocation() {
        return location;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
