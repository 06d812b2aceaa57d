/*
 * Keeps one instance, made through SingletonHolder, that passes departure address changes on to
 * delegates. The constructor logs the business ids once per class load. It then registers with
 * DepartureLocationStore and fills an ordered delegate set through loadDelegates. onReceive is an
 * async event receiver. When it gets a modify-aboard-address event whose obj is set, it turns the
 * DepartureAddress's PoiInfo into an Address with convert. notifyDelegate then hands that Address
 * to every delegate in load order and times each call with LogTimer.
 */
package com.didi.sdk.app;

import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.sdk.Constant;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.app.delegate.DepartureAddressChangeDelegate;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.event.ThreadMode;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.spi.AbstractDelegateManager;
import com.didi.sdk.util.LogTimer;
import com.didi.sdk.util.SingletonHolder;
import com.sdk.poibase.model.poi.PoiInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class DepartureAddressChangeManager extends AbstractDelegateManager<DepartureAddressChangeDelegate>{


    /**
     * A static logger shared by every instance, used for the business id dump and for notification
     * messages.
     */
    private static Logger logger = LoggerFactory.getLogger("DepartureAddressChangeManager");


    /**
     * The LinkedHashSet keeps delegates in the order loadDelegates adds them and drops equal
     * duplicates, so notifyDelegate calls each delegate once, in that order.
     */
    private Set<DepartureAddressChangeDelegate> delegates = new LinkedHashSet<DepartureAddressChangeDelegate>();

    /**
     * A class-wide flag, read and set only inside the synchronized logBusinessIds, so the ids are
     * logged once even if several instances are constructed.
     */
    private static boolean businessIdsLogged = false;

    /**
     * Private, so callers go through getInstance. Logging comes first, then initDelegates
     * registers this instance and loads the delegate set before any notification can use it.
     */
    private DepartureAddressChangeManager() {
        logBusinessIds();
        initDelegates();
        // Hotpatch class reference; never runs.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Static synchronized, so the flag check and set are atomic across threads; without the lock
     * two threads could both see false and log twice.
     */
    private synchronized static void logBusinessIds() {
        if (!businessIdsLogged) {
            businessIdsLogged = true;
            logger.debug("Business Ids: %s", Arrays.toString(Constant.BUSINESS_IDS));
        }
    }

    /**
     * Returns the instance SingletonHolder keeps under this class.
     */
    public static DepartureAddressChangeManager getInstance() {
        return SingletonHolder.getInstance(DepartureAddressChangeManager.class);
    }

    /**
     * One timer object reused for every start/end pair in notifyDelegate.
     */
    private LogTimer.ElapsedTime elapsedTime = new LogTimer.ElapsedTime();

    /**
     * Registration happens before loadDelegates fills the set. The Log.d lines only report whether
     * any delegate was found and their simple class names.
     */
    private void initDelegates() {
        DepartureLocationStore.getInstance().register(this);
        loadDelegates(DepartureAddressChangeDelegate.class, delegates);
        if(delegates.isEmpty() == false) {
            Log.d("Departure-TEST", "DepartureAddressChangeDelegate is not null ");
            for (DepartureAddressChangeDelegate delegate : delegates) {
                Log.d("Departure-TEST", "class name = " + delegate.getClass().getSimpleName());
            }
        } else {
            Log.d("Departure-TEST", "DepartureAddressChangeDelegate is null ");
        }
    }


    /**
     * Calls onAddressChanged on each delegate synchronously, on the caller's thread; from
     * onReceive that is the async receiver thread. An empty set only logs. An exception from a
     * delegate propagates out, so later delegates are not called.
     */
    public void notifyDelegate(Address address) {
        if (delegates == null || delegates.isEmpty()) {
            logger.debug("delegates is null");
        } else {
            for (DepartureAddressChangeDelegate delegate : delegates) {
                Class clazz = delegate.getClass();
                // The same label string brackets the delegate call so LogTimer can pair the start
                // and end for that delegate's class.
                LogTimer.get().methodStart(elapsedTime, String.format("    %s#onStart()", clazz));
                delegate.onAddressChanged(address);
                LogTimer.get().methodEnd(elapsedTime, String.format("    %s#onStart()", clazz));
            }
        }
    }

    @EventReceiver(ThreadMode.Async)
    private void onReceive(DefaultEvent event) {
        // Both checks must pass. Other event types and events with a null obj are ignored. obj is
        // cast to DepartureAddress, so any other object type throws ClassCastException here.
        if ("com.didi.passenger.ACTION_MODIFY_ABOARD_ADDRESS".equals(event.getType()) && event.obj != null) {
            Log.d("Departure-TEST", "onreceive ");
            Address address = convert((DepartureAddress) event.obj);
            if (address != null) {
                Log.d("Departure-TEST", "onreceive notify departure address changed");
                logger.debug("onreceive notify departure address changed");
                notifyDelegate(address);
            }
        }
    }

    /**
     * Copies PoiInfo.base_info into a new Address. name and address both take base_info.address,
     * and the real coordinates repeat lat/lng. Sub POIs go through the PoiElement overload. For
     * example, a sub_poi_list of two elements yields subPois holding two Addresses in the same
     * order.
     */
    public static Address convert(DepartureAddress departureAddress) {
        Address address = new Address();
        PoiInfo poiInfo = departureAddress.getAddress();
        address.uid = poiInfo.base_info.poi_id;
        address.address = poiInfo.base_info.address;
        address.latitude = poiInfo.base_info.lat;
        address.longitude = poiInfo.base_info.lng;
        address.name = poiInfo.base_info.address;
        address.displayName = poiInfo.base_info.displayname;
        address.fullName = poiInfo.base_info.addressAll;
        address.realLatitude = poiInfo.base_info.lat;
        address.reallongitude = poiInfo.base_info.lng;
        address.reallongitude = poiInfo.base_info.lng;
        // A null or empty sub list leaves subPois null rather than an empty list, so readers must
        // null-check it.
        if (poiInfo.sub_poi_list != null && poiInfo.sub_poi_list.size() != 0) {
            address.subPois = new ArrayList<Address>();
            for (PoiInfo.PoiElement poiElement : poiInfo.sub_poi_list) {
                address.subPois.add(convert(poiElement));
            }
        } else {
            address.subPois = null;
        }
        address.cityId = poiInfo.base_info.city_id;
        address.cityName = poiInfo.base_info.city_name;
        address.weight = poiInfo.base_info.weight;
        // geofence, curTimeMills and searchId come from PoiInfo itself, not base_info, and only
        // this overload sets them.
        address.geofence = poiInfo.geofence;
        address.curTimeMills = poiInfo.curTimeMills;
        address.searchId = poiInfo.searchId;
        return address;
    }

    /**
     * Maps the same base_info fields as the DepartureAddress overload. subPois, geofence,
     * curTimeMills and searchId are left at the Address defaults.
     */
    public static Address convert(PoiInfo.PoiElement poiElement) {
        Address address = new Address();
        address.uid = poiElement.base_info.poi_id;
        address.address = poiElement.base_info.address;
        address.latitude = poiElement.base_info.lat;
        address.longitude = poiElement.base_info.lng;
        address.name = poiElement.base_info.address;
        address.displayName = poiElement.base_info.displayname;
        address.fullName = poiElement.base_info.addressAll;
        address.realLatitude = poiElement.base_info.lat;
        address.reallongitude = poiElement.base_info.lng;
        address.cityId = poiElement.base_info.city_id;
        address.cityName = poiElement.base_info.city_name;
        address.weight = poiElement.base_info.weight;
        return address;
    }

}
