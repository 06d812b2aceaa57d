package com.didi.sdk.map.mapbusiness.carsliding.filter;

import com.didi.sdk.map.mapbusiness.carsliding.model.VectorCoordinate;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only positions newer than the one before them (and than where the car is drawn), so a car
 * never moves back to where it was.
 */
public class TimestampFilter implements VectorCoordinateFilter {

    @Override
    public List<VectorCoordinate> filter(VectorCoordinate last, List<VectorCoordinate> coordinates) {
        List<VectorCoordinate> kept = new ArrayList<VectorCoordinate>();
        VectorCoordinate previous = last;
        for (VectorCoordinate c : coordinates) {
            if (c != null && (previous == null || c.getTimestamp() > previous.getTimestamp())) {
                kept.add(c);
                previous = c;
            }
        }
        return kept;
    }
}
