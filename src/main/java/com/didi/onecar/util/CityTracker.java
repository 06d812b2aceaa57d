/*
 * Tracks the city the device is in and keeps an id for it. start seeds the id from MisConfigStore
 * and the last known location, then registers two listeners. Location fixes ask OneConfStore for
 * the config at that point, and OneConfStore's change callback stores the returned city id and
 * tells the CityChangeListener. Fixes are acted on only while enabled; stop clears that flag and
 * unregisters the location listener. updateCityFromLocation compares the tracked id with
 * MisConfigStore's and pushes a start address plus a config refresh when they differ.
 */
package com.didi.onecar.util;

import android.content.Context;

import com.didi.onecar.location.LocationHelper2;
import com.didi.onecar.data.home.FormStore;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.map.ILocation;
import com.didi.sdk.map.LocationPerformer;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.oneconf.OneConfData;
import com.didi.sdk.oneconf.OneConfStore;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

/**
 * 根据定位跟踪所在的城市。<br/>
 * 获取城市id请使用方法:
 * {@link #getCityId3()}
 */
public class CityTracker {

    public interface CityChangeListener {

        void onCityChanged(double lat, double lng, int cityId);
    }

    private ILocation.ILocationChangedListener locationListener = new ILocation.ILocationChangedListener() {
        @Override
        public void onLocationChanged(DIDILocation location) {
            double dis = DIDILocation.distanceBetween(CityTracker.this.location, location);
            // Queries when there is no stored fix, the fix moved over 100 by distanceBetween, or
            // the city is still unknown (id 0 or below), and only while enabled. With cityId 0,
            // every fix triggers a query until a positive id arrives.
            if ((CityTracker.this.location == null || dis > 100 || CityTracker.this.cityId <= 0)
                    && enabled) {
                // The stored location changes only when a query is sent. Distance is therefore
                // measured from the last queried point, not the last fix, so many small moves add
                // up to a new query. onChanged also reports these coordinates.
                CityTracker.this.location = location;
                OneConfStore.getInstance().getOneConf(context, location.getLatitude(),
                        location.getLongitude());
            }
        }
    };

    /**
     * Kept from start and reused for each OneConf query made from the location listener.
     */
    private Context context;
    private DIDILocation location;
    private CityChangeListener cityListener;
    /**
     * Last known city id: seeded in start, then replaced by each OneConf result that differs.
     */
    private int cityId;

    /**
     * Gates only the location listener; OneConf results are still applied while false.
     */
    private boolean enabled;

    public CityTracker() {
    }

    private static class InstanceHolder {
        private static final CityTracker INSTANCE = new CityTracker();
    }

    public static final CityTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void start(Context context, CityChangeListener cityListener) {
        this.context = context;
        this.cityListener = cityListener;
        // Seeding here lets getCityId3 return a value before the first OneConf reply.
        cityId = MisConfigStore.getInstance().getCityId();
        // May be null; the query below is then skipped and the first fix triggers one.
        location = LocationHelper2.getInstance().getLastKnownLocation2(context);
        enabled = true;

        OneConfStore.getInstance().setOneConfChangeListener(new OneConfStore.OneConfConfigChangeListener() {
            @Override
            public void onChanged(OneConfData oneConfData) {
                // A null result or an unchanged id is ignored, so the listener fires only on a
                // real city change.
                if (oneConfData != null && cityId != oneConfData.cityId) {
                    cityId = oneConfData.cityId;
                    if (CityTracker.this.cityListener != null) {
                        CityTracker.this.cityListener.onCityChanged(location.getLatitude(),
                                location.getLongitude(), cityId);
                    }
                }
            }
        });

        // Registered after the OneConf listener so no result from a fix-triggered query is missed.
        LocationPerformer.getInstance().addLocationListener(locationListener);

        // Queries right away with the last known fix instead of waiting for the first new fix.
        if (location != null) {
            OneConfStore.getInstance().getOneConf(this.context, location.getLatitude(),
                location.getLongitude());
        }
    }

    public void stop() {
        this.enabled = false;
        LocationPerformer.getInstance().removeLocationListener(locationListener);
    }

    public int getCityId3() {
        return cityId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns true when nothing was changed and false when a refresh for the tracked city was
     * started.
     */
    public boolean updateCityFromLocation() {
        boolean enable = true;
        // Acts only with a fix and a known positive id that differs from MisConfigStore's.
        // Example: MisConfigStore has 1 and the tracker 5, so the address gets city 5 and the
        // config is refreshed for 5.
        if (location != null && cityId > 0 && cityId != MisConfigStore.getInstance().getCityId()) {
            Address startAddress = new Address();
            startAddress.latitude = location.getLatitude();
            startAddress.longitude = location.getLongitude();
            startAddress.cityId = cityId;
            FormStore.getInstance().setFromAddress3(startAddress);

            // refresh config for the new city
            enable = false;
            MisConfigStore.getInstance().refresh(location.getLatitude(), location.getLongitude(),
                    cityId);
        }

        return enable;
    }
}
