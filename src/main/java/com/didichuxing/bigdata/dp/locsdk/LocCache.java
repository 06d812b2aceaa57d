package com.didichuxing.bigdata.dp.locsdk;

/**
 * A position the loop found, kept for reuse: coordinates with their source, accuracy radius in
 * metres, confidence (1.0 wifi quality, less for cells), speed, time (ms), and the provider name
 * the fix is reported under.
 */
class LocCache {

    static class LonLat {
        public double lon;
        public double lat;
        public String source;

        LonLat(double lon, double lat, String source) {
            this.lon = lon;
            this.lat = lat;
            this.source = source;
        }
    }

    public LonLat lonlat;
    public int accuracy;
    public double confidence;
    public int speed;
    public long timestamp;
    public double altitude;
    public float bearing;
    public String provider = "";

    LocCache(double lng, double lat, int accuracy, double confidence, int speed, long timestamp, String source) {
        this.lonlat = new LonLat(lng, lat, source);
        this.accuracy = accuracy;
        this.confidence = confidence;
        this.speed = speed;
        this.timestamp = timestamp;
    }
}
