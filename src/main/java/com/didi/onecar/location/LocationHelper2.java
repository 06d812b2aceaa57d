/*
 * Gives one entry point for location fixes and the current city or address. Each fix call looks up
 * DIDILocationManager.getInstance with the given context. The request and remove methods hand
 * listeners to that manager. The value getters read its last known location and return 0, null or
 * "" when there is none. City and address queries read ReverseLocationStore, ExpressShareStore and
 * DepartureLocationStore; getCityDetail and getFromCityId choose a city id through a fallback
 * order. The only state is the lazily created shared instance.
 */
package com.didi.onecar.location;

import android.content.Context;

import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.component.express.ExpressShareStore;
import com.didi.sdk.config.commonconfig.db.CityDetailDbUtil;
import com.didi.sdk.config.commonconfig.model.CityDetail;
import com.didi.sdk.lbs.store.ReverseLocationStore;
import com.didi.sdk.map.mapbusiness.departure.DepartureLocationStore;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;

public class LocationHelper2 {
    /**
     * Set on the first getInstance call; instance methods keep no fields, so any instance behaves
     * the same.
     */
    private static LocationHelper2 instance = null;

    public LocationHelper2() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Adds nothing to the SDK option; requestLocationUpdates passes it to the manager as it is.
     */
    public static class LocationUpdateOption extends DIDILocationUpdateOption {
        public LocationUpdateOption() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }

    /**
     * Adds no methods, so any DIDILocationListener body works; it only narrows the type these
     * helpers accept.
     */
    public interface LocationListener2 extends DIDILocationListener {
    }

    public static LocationHelper2 getInstance() {
        // Check-then-create: later calls return the same object.
        if (instance == null) {
            instance = new LocationHelper2();
        }
        return instance;
    }

    public void requestLocationOnce(Context cxt, LocationListener2 listener, String key) {
        DIDILocationManager mgr = getLocationManager(cxt);
        // With no manager the request is dropped and the listener never receives a fix.
        if (mgr != null) {
            mgr.requestLocationUpdateOnce(listener, key);
        }
    }

    public void requestLocationUpdatesWithModule(Context cxt, LocationListener2 listener,
                                                 String key) {
        DIDILocationManager mgr = getLocationManager(cxt);
        if (mgr != null) {
            // The manager's default option gets the module key set before the listener is
            // registered with it.
            DIDILocationUpdateOption option = mgr.getDefaultLocationUpdateOption();
            option.setModuleKey(key);
            mgr.requestLocationUpdates(listener, option);
        }
    }

    public void requestLocationUpdates(Context cxt, LocationListener2 listener, LocationUpdateOption option) {
        DIDILocationManager mgr = getLocationManager(cxt);
        if (mgr != null) {
            mgr.requestLocationUpdates(listener, option);
        }
    }

    public void removeLocationUpdates(Context cxt, LocationListener2 listener) {
        DIDILocationManager mgr = getLocationManager(cxt);
        // Passing the same listener that was registered is what lets the manager remove it.
        if (mgr != null) {
            mgr.removeLocationUpdates(listener);
        }
    }

    public double getLatitude(Context cxt) {
        DIDILocation location = getLastKnownLocation2(cxt);
        // When there is no fix this returns 0.0, which looks the same as a real latitude of 0.
        return location != null ? location.getLatitude() : 0.d;
    }

    public double getLongitude(Context cxt) {
        DIDILocation location = getLastKnownLocation2(cxt);
        return location != null ? location.getLongitude() : 0.d;
    }

    public LatLng getLatLng(Context cxt) {
        DIDILocation location = getLastKnownLocation2(cxt);
        // Returns null instead of a 0,0 point when there is no fix.
        return location != null ? new LatLng(location.getLatitude(), location.getLongitude()) : null;
    }

    // "0" for gps, "1" for wifi/cell/network providers, "2" otherwise
    public String getLocationSource(Context cxt) {
        // No fix, a null provider or any provider not listed, e.g. "fused", all give "2".
        DIDILocation location = getLastKnownLocation2(cxt);
        if (location != null) {
            String provider = location.getProvider();
            if ("gps".equals(provider)) {
                return "0";
            } else if ("didi_wifi".equals(provider) || "didi_cell".equals(provider) || "nlp_network".equals(provider)) {
                return "1";
            }
        }
        return "2";
    }

    public String getProvider(Context cxt) {
        DIDILocation location = getLastKnownLocation2(cxt);
        return location != null ? location.getProvider() : "";
    }

    public double getAccuracyDouble(Context cxt) {
        DIDILocation location = getLastKnownLocation2(cxt);
        // Widens the float accuracy to double; 0.0 when there is no fix.
        return location != null ? location.getAccuracy() : 0.d;
    }

    public float getAccuracy(Context cxt) {
        DIDILocation location = getLastKnownLocation2(cxt);
        return location != null ? location.getAccuracy() : 0.f;
    }

    public float getSpeed(Context cxt) {
        DIDILocation location = getLastKnownLocation2(cxt);
        return location != null ? location.getSpeed() : 0.f;
    }

    public float getBearing(Context cxt) {
        DIDILocation location = getLastKnownLocation2(cxt);
        return location != null ? location.getBearing() : 0.f;
    }

    public DIDILocation getLastKnownLocation2(Context cxt) {
        // Every getter above reads through here, so each call gets the manager's latest last-known
        // fix.
        return getLocationManager(cxt).getLastKnownLocation();
    }

    private DIDILocationManager getLocationManager(Context context) {
        return DIDILocationManager.getInstance(context);
    }

    // 获取城市
    public String getCityName2() {
        // Comes from ReverseLocationStore, not from the current fix.
        return ReverseLocationStore.getsInstance().getCityName();

    }

    public int getCityId2() {
        return ReverseLocationStore.getsInstance().getCityId();
    }

    public Address getCurAddress2() {
        return ReverseLocationStore.getsInstance().getCurAddress();
    }

    public String getCurDisplayName() {
        // "" when the store has no current address.
        return getCurAddress2() != null ? getCurAddress2().getDisplayName() : "";
    }

    public String getCurAddressText() {
        return getCurAddress2() != null ? getCurAddress2().getAddress() : "";
    }

    public String getCurAddressDetail() {
        // This returns getAddress() just as getCurAddressText does, so both give the same string.
        return getCurAddress2() != null ? getCurAddress2().getAddress() : "";
    }

    public static CityDetail getCityDetail(Context context) {
        // The city id starts at 1. ExpressShareStore's from-address city is used first. If there
        // is no from-address, the departure address's inner address is used when both are
        // non-null. For example, a null from-address and a departure city of 5 gives 5, and with
        // neither address the id stays 1.
        int cityId = 1;
        if (ExpressShareStore.getInstance().getFromAddress() != null) {
            cityId = ExpressShareStore.getInstance().getFromAddress().getCityId();
        } else {
            if (DepartureLocationStore.getInstance().getDepatureAddress() != null
                    && DepartureLocationStore.getInstance().getDepatureAddress().getAddress() != null) {
                cityId = DepartureLocationStore.getInstance().getDepatureAddress().getAddress().getCityId();
            }
        }
        // Only 0 triggers the reverse-store fallback. Any other id, including a negative one, is
        // queried as is.
        if (cityId == 0) {
            cityId = ReverseLocationStore.getsInstance().getCityId();
        }
        return CityDetailDbUtil.query(context, cityId);
    }


    /**
     * 获取定位得到的城市id
     */
    public static int getStoreCityId(Context context) {
        return ReverseLocationStore.getsInstance().getCityId();
    }

    public static int getFromCityId(Context context) {
        Address fromAddress = ExpressShareStore.getInstance().getFromAddress();
        // A null from-address or a city id of -1 falls back to the reverse store. A 0 id is
        // returned unchanged.
        if (fromAddress == null || fromAddress.getCityId() == -1) {
            return getStoreCityId(context);
        } else {
            return fromAddress.getCityId();
        }
    }

    public static String getDisplayName2() {
        Address curAddress = ReverseLocationStore.getsInstance().getCurAddress();
        return curAddress != null ? curAddress.getDisplayName() : "";
    }

    public static String getCurCityName() {
        Address curAddress = ReverseLocationStore.getsInstance().getCurAddress();
        // "" when no current address is stored.
        return curAddress != null ? curAddress.getCityName() : "";
    }

    /**
     * 获取当前Address对象
     */
    public static Address getCurrentAddress() {
        // Gives the stored current address, or null when there is none.
        Address curAddress = ReverseLocationStore.getsInstance().getCurAddress();
        return (curAddress == null) ? null : curAddress;
    }
}
