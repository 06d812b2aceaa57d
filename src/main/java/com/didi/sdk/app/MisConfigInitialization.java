/*
 * Starts one network fetch of the MIS config, positioned by the device location, but only when the
 * developer-mode MIS config flag is on. If LocationPerformer already has a last location, the
 * fetch runs at once with its coordinates. Otherwise a listener waits for the first non-null
 * location, fetches with it, and then removes itself. Every step logs an event under logTag;
 * nothing is stored on this object except the context.
 */
package com.didi.sdk.app;

import android.content.Context;

import com.didi.sdk.developermode.DevModePreference;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.map.ILocation;
import com.didi.sdk.map.LocationPerformer;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

public class MisConfigInitialization {

    private Context context;

    private static final String logTag = "mis-debug";

    private static final Logger logger = LoggerFactory.getLogger("ReverseLocationStore");

    public MisConfigInitialization(Context context) {
        this.context = context;
    }

    public void init() {
        // When the flag is false, only a log event is written and no listener is registered.
        boolean netFlag = DevModePreference.getMisConfigFlag(context);
        if (netFlag) {
            DIDILocation tencentLocation = LocationPerformer.getInstance().getLastLocation();
            if (tencentLocation != null) {
                logger.infoEvent(logTag, logTag, "MisConfigInitialization location already had...");
                // Uses the cached location, so no listener is added in this branch.
                MisConfigStore.getInstance().getMisConfigFromNet(tencentLocation.getLatitude(), tencentLocation.getLongitude(), -1, false);
            } else {
                logger.infoEvent(logTag, logTag, "MisConfigInitialization register location change...");
                ILocation.ILocationChangedListener locationChangedListener = new ILocation.ILocationChangedListener() {
                    @Override
                    public void onLocationChanged(DIDILocation tencentLocation) {
                        logger.infoEvent(logTag, logTag, "MisConfigInitialization onLocation changed...");
                        // A null update is logged and ignored, and the listener stays registered
                        // for the next update.
                        if (tencentLocation == null) {
                            logger.infoEvent(logTag, logTag, "tencentLocation is null...");
                        } else {
                            logger.infoEvent(logTag, logTag, "getMisConfigFromNet ...");
                            MisConfigStore.getInstance().getMisConfigFromNet(tencentLocation.getLatitude(), tencentLocation.getLongitude(), -1, false);
                            // Here this is the anonymous listener, so it unregisters itself after
                            // its one fetch.
                            LocationPerformer.getInstance().removeLocationListener(this);
                        }
                    }
                };
                // Each init call made before a location arrives adds its own listener, and each of
                // those listeners fetches once.
                LocationPerformer.getInstance().addLocationListener(locationChangedListener);
            }
        } else {
            logger.infoEvent(logTag, logTag, "MisConfigInitialization net flag is off");
        }
    }
}
