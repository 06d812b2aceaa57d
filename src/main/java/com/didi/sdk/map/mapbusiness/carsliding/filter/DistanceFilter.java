package com.didi.sdk.map.mapbusiness.carsliding.filter;

import android.location.Location;

import com.didi.sdk.map.mapbusiness.carsliding.model.VectorCoordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only positions at least the given distance (metres) from the one before them (and from
 * where the car is drawn), so a car does not jitter in place.
 */
public class DistanceFilter implements VectorCoordinateFilter {

    private final double minDistance;

    public DistanceFilter(double minDistance) {
        this.minDistance = minDistance;
    }

    @Override
    public List<VectorCoordinate> filter(VectorCoordinate last, List<VectorCoordinate> coordinates) {
        List<VectorCoordinate> kept = new ArrayList<VectorCoordinate>();
        VectorCoordinate previous = last;
        float[] result = new float[1];
        for (VectorCoordinate c : coordinates) {
            if (c == null) {
                continue;
            }
            if (previous != null) {
                Location.distanceBetween(previous.getLat(), previous.getLng(), c.getLat(), c.getLng(), result);
                if (result[0] < minDistance) {
                    continue;
                }
            }
            kept.add(c);
            previous = c;
        }
        return kept;
    }
}
