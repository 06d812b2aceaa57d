/*
 * Static converters between the common map and navigation model types and the Google Maps and
 * Google navigation model types, in both directions. The point, location, bitmap, driver, type,
 * list and marker converters return null for null input. The list converters reuse the
 * single-point converters, so a null element becomes a null entry. Results are built fresh by
 * copying chosen fields one by one, and fields outside that set are not carried over. The logger
 * converter instead always returns a wrapper that forwards each message to a common callback.
 */
package com.didi.common.navigation.adapter.googleadapter.converter;

import com.didi.common.map.model.MarkerOptions;
import com.didi.hotpatch.Hack;
import com.didi.map.google.NavLogger;
import com.didi.map.google.model.DriverNavType;
import com.didi.map.google.model.DriverProperty;
import com.didi.map.google.model.GpsLocation;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GoogleAdapter {

    /**
     * Holds no state; all conversions are static.
     */
    public GoogleAdapter() {
        // Hotpatch hook, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static LatLng convertLatlngToGms(com.didi.common.map.model.LatLng latlng) {
        // Copies latitude and longitude into a new Google LatLng; no other data is carried.
        return latlng == null ? null : new LatLng(latlng.latitude, latlng.longitude);
    }
    
    public static com.didi.common.map.model.LatLng convertLatlngToCommon(LatLng latlng){
        return latlng == null ? null : new com.didi.common.map.model.LatLng(latlng.latitude,
                latlng.longitude);
    }

    public static GpsLocation convertToGoogleGpsLocation(com.didi.common.navigation.data.GpsLocation gp) {

        // Stays null when gp is null; otherwise latitude, longitude, direction, accuracy,
        // altitude, velocity, time and provider are copied onto a new Google GpsLocation.
        GpsLocation ggp = null;
        if (gp != null) {
            ggp = new GpsLocation();
            ggp.latitude = gp.latitude;
            ggp.longitude = gp.longitude;
            ggp.direction = gp.direction;
            ggp.accuracy = gp.accuracy;
            ggp.altitude = gp.altitude;
            ggp.velocity = gp.velocity;
            ggp.time = gp.time;
            ggp.provider = gp.provider;
        }
        return ggp;
    }

    public static BitmapDescriptor convertToGoogleBitmapDescriptor(
            com.didi.common.map.model.BitmapDescriptor bitmapDes) {
        // Builds the Google descriptor from the common descriptor's Bitmap; no other descriptor
        // data is used.
        return bitmapDes == null ? null : BitmapDescriptorFactory.fromBitmap(bitmapDes.getBitmap());
    }

    public static DriverProperty convertToGoogleDriverProperty(
            com.didi.common.navigation.data.DriverProperty driver) {

        // Copies driverId, driverPhoneNumber, driverTicket and traverId; a null driver yields
        // null.
        DriverProperty gdriver = null;
        if (driver != null) {
            gdriver = new DriverProperty();
            gdriver.driverId = driver.driverId;
            gdriver.driverPhoneNumber = driver.driverPhoneNumber;
            gdriver.driverTicket = driver.driverTicket;
            gdriver.traverId = driver.traverId;

        }
        return gdriver;
    }

    public static DriverNavType convertToGoogleDriverNavType(
            com.didi.common.navigation.data.DriverNavType navType) {
        DriverNavType newNavType = null;

        if (navType != null) {
            // The two DriverNavType classes are distinct, so values are matched by their toString
            // text. For example, a common value whose text is AMAP_THIRD becomes the Google
            // AMAP_THIRD constant. A value whose text matches none of the branches returns null.
            if (navType.toString().equals(DriverNavType.AMAP_NATIVE.toString())) {
                newNavType = DriverNavType.AMAP_NATIVE;
            } else if (navType.toString().equals(DriverNavType.AMAP_THIRD.toString())) {
                newNavType = DriverNavType.AMAP_THIRD;
            } else if (navType.toString().equals(DriverNavType.BAIDU_THIRD.toString())) {
                newNavType = DriverNavType.BAIDU_THIRD;
            } else if (navType.toString().equals(DriverNavType.SOSO_NATIVE.toString())) {
                newNavType = DriverNavType.SOSO_NATIVE;
            } else if (navType.toString().equals(DriverNavType.SOSO_THIRD.toString())) {
                newNavType = DriverNavType.SOSO_THIRD;
            } else if (navType.toString().equals(DriverNavType.GOOGLE_NATIVE.toString())) {
                newNavType = DriverNavType.SOSO_NATIVE;
            } else if (navType.toString().equals(DriverNavType.GOOGLE_THIRD.toString())) {
                newNavType = DriverNavType.SOSO_THIRD;
            }
        }
        return newNavType;
    }

    public static List<LatLng> convertToGoogleLatlngList(
            List<com.didi.common.map.model.LatLng> commonLatlngs) {

        List<LatLng> ret = null;
        // A null input list returns null, while an empty list returns a new empty list; null
        // elements are kept as null entries by convertLatlngToGms.
        if (commonLatlngs == null) {
            return null;
        } else {
            ret = new ArrayList<LatLng>();
            for (com.didi.common.map.model.LatLng latlng : commonLatlngs) {
                LatLng target = GoogleAdapter.convertLatlngToGms(latlng);
                ret.add(target);
            }
        }
        
        return ret;
    }

    public static MarkerOptions convertToCommonMarkOptions(
            com.google.android.gms.maps.model.MarkerOptions googleOptions,
            com.didi.common.map.model.BitmapDescriptor icon) {
        MarkerOptions ret = null;
        if (googleOptions == null) {
            return null;
        } else {
            ret = new MarkerOptions();
            // The icon comes from the icon argument, not from googleOptions. Only alpha, anchor U
            // and V, draggable, flat and position are read from googleOptions, with position
            // converted to the common LatLng.
            ret.icon(icon).alpha(googleOptions.getAlpha())
                    .anchor(googleOptions.getAnchorU(), googleOptions.getAnchorV())
                    .draggable(googleOptions.isDraggable()).flat(googleOptions.isFlat())
                    .position(GoogleAdapter.convertLatlngToCommon(googleOptions.getPosition()));
        }

        return ret;
    }
    
    public static List<com.didi.common.map.model.LatLng> convertToCommonLatlngList(List<LatLng> googleLatlngs){
        List<com.didi.common.map.model.LatLng> ret = null;
        // Mirrors convertToGoogleLatlngList: null gives null, and each element goes through
        // convertLatlngToCommon in order, so the result has the same size and order.
        if(googleLatlngs == null){
            return null;
        }else{
            ret = new ArrayList<com.didi.common.map.model.LatLng>();
            for (LatLng latlng : googleLatlngs) {
                com.didi.common.map.model.LatLng target = GoogleAdapter.convertLatlngToCommon(latlng);
                ret.add(target);
            }
        }
        
        return ret;
    }
    
    public static NavLogger convertToGoogleNavLogger(
            final com.didi.common.navigation.callback.NavLogger navLogger) {
        // A new anonymous NavLogger is created on each call; it captures navLogger and forwards
        // type and text unchanged.
        return new NavLogger() {
            {
                // Hotpatch hook, never executed
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onLog(int type, String log) {
                // When the wrapped callback is null, log messages are dropped without error.
                if (navLogger != null) {
                    navLogger.onLog(type, log);
                }
            }
        };
    }
}
