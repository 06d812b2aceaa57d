package com.didi.sdk.map.mapbusiness.carsliding.model;

/**
 * One reported position of a car: x longitude, y latitude, the heading in degrees and the time it
 * was reported (seconds).
 */
public class VectorCoordinate {

    private final double x;
    private final double y;
    private final float angle;
    private final int timestamp;

    public VectorCoordinate(double x, double y, float angle, int timestamp) {
        this.x = x;
        this.y = y;
        this.angle = angle;
        this.timestamp = timestamp;
    }

    public double getLat() {
        return y;
    }

    public double getLng() {
        return x;
    }

    public float getAngle() {
        return angle;
    }

    public int getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "(" + y + "," + x + " " + angle + "deg @" + timestamp + ")";
    }
}
