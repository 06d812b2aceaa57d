package com.didichuxing.bigdata.dp.locsdk;

import android.location.Location;
import android.os.SystemClock;

import com.tencent.map.geolocation.TencentLocation;

/**
 * A position the location SDK reports: coordinates, accuracy radius (m), altitude, bearing,
 * speed, when it was fixed, the provider it came from ("gps", "didi_wifi", "didi_cell",
 * "nlp_network", or Tencent's) and its coordinate type (0 WGS-84, 1 GCJ-02).
 */
public class DIDILocation {

    /**
     * A fix stands for where the device is for this long after it was received.
     */
    private static final long EFFECTIVE_MS = 30 * 1000L;

    private double latitude;
    private double longitude;
    private double altitude;
    private float accuracy;
    private float bearing;
    private float speed;
    private long time;
    private long elapsedRealtime;
    String provider = "";
    private int coordinateType = 0;
    /**
     * When the SDK received the fix, ms since boot.
     */
    private long localTime;

    public DIDILocation() {
        localTime = SystemClock.elapsedRealtime();
    }

    public static DIDILocation loadFromGps(Location location) {
        DIDILocation loc = new DIDILocation();
        loc.latitude = location.getLatitude();
        loc.longitude = location.getLongitude();
        loc.altitude = location.getAltitude();
        loc.accuracy = location.getAccuracy();
        loc.bearing = location.getBearing();
        loc.speed = location.getSpeed();
        loc.time = location.getTime();
        loc.elapsedRealtime = location.getElapsedRealtimeNanos() / 1000000L;
        loc.provider = location.getProvider() == null ? "" : location.getProvider();
        return loc;
    }

    /**
     * A fix from a position the loop found; provider, when given, replaces the cache's own.
     */
    static DIDILocation loadFromLocCache(LocCache cache, String provider) {
        DIDILocation loc = new DIDILocation();
        loc.latitude = cache.lonlat.lat;
        loc.longitude = cache.lonlat.lon;
        loc.altitude = cache.altitude;
        loc.accuracy = cache.accuracy;
        loc.bearing = cache.bearing;
        loc.speed = cache.speed;
        loc.time = cache.timestamp;
        loc.elapsedRealtime = loc.localTime;
        loc.provider = provider != null ? provider : (cache.provider == null ? "" : cache.provider);
        return loc;
    }

    public static DIDILocation loadFromTencentLoc(TencentLocation location) {
        DIDILocation loc = new DIDILocation();
        loc.latitude = location.getLatitude();
        loc.longitude = location.getLongitude();
        loc.altitude = location.getAltitude();
        loc.accuracy = location.getAccuracy();
        loc.bearing = location.getBearing();
        loc.speed = location.getSpeed();
        loc.time = location.getTime();
        loc.elapsedRealtime = location.getElapsedRealtime();
        loc.provider = location.getProvider() == null ? "" : location.getProvider();
        loc.coordinateType = location.getCoordinateType();
        return loc;
    }

    /**
     * The distance in metres; Double.MAX_VALUE when either is missing.
     */
    public static double distanceBetween(DIDILocation from, DIDILocation to) {
        if (from == null || to == null) {
            return Double.MAX_VALUE;
        }
        float[] results = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), results);
        return results[0];
    }

    /**
     * True while the fix has usable coordinates and is fresh enough to stand for where the device
     * is now (received less than 30 s ago).
     */
    public boolean isEffective() {
        return Utils.coordinatesCorrect(getLatitude(), getLongitude())
                && SystemClock.elapsedRealtime() - localTime < EFFECTIVE_MS;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getBearing() {
        return bearing;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTime() {
        return time;
    }

    public long getElapsedRealtime() {
        return elapsedRealtime;
    }

    public String getProvider() {
        return provider;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    @Override
    public String toString() {
        return "DIDILocation{" + provider + " " + latitude + "," + longitude + " acc=" + accuracy + " time=" + time + "}";
    }
}
