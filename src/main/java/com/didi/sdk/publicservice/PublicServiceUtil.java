package com.didi.sdk.publicservice;

import android.app.Activity;
import android.text.TextUtils;

import com.didi.sdk.home.navibar.TabInfo;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.publicservice.resourcecontrol.api.ResourceApi;

/**
 * The app's use of the resource-control service (the splash and pop-up promotions of a
 * business). The service's promotions come from its own server, which this build does not have
 * (see the stand-in com.didichuxing.publicservice): no splash is shown and no promotion offered.
 */
public class PublicServiceUtil {
    private static final String RESOURCE_SUFFIX = "_pop";

    private static volatile boolean isTheOne;
    private static volatile DIDILocation sdkLocation;

    /**
     * Shows the promoted splash; there is none, so the listener hears at once that it is absent.
     */
    public static void showSplash(Activity activity, ResourceApi.OnSplashListener listener) {
        if (listener != null) {
            listener.onSplashCloseOrAbsent();
        }
    }

    /**
     * Starts the service for the user's position (the promotions are per city).
     */
    public static void initSDK(Activity activity, DIDILocation location) {
        sdkLocation = location;
    }

    public static DIDILocation getSdkLocation() {
        return sdkLocation;
    }

    /**
     * The pop-up resource id of a business tab ("<business id>_pop"), null for no id.
     */
    public static String convertSid2ResourceId(String sid) {
        return TextUtils.isEmpty(sid) ? null : sid + RESOURCE_SUFFIX;
    }

    /**
     * Offers the tab's pop-up promotion to the callback, which decides whether it may show. No
     * promotion is published, so nothing is offered.
     */
    public static void showPopView(TabInfo.TabItemInfo tabItemInfo, ResourceApi.OnPopUpCommercialShownCallback callback) {
        // the resource server publishes nothing here, so there is no resource to offer
    }

    /** true once the first pop-up of this run was asked for */
    public static boolean isFirstPopShowed() {
        return isTheOne;
    }

    public static void setIsTheOne(boolean theOne) {
        isTheOne = theOne;
    }
}
