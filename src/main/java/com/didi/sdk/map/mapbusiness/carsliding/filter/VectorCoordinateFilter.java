package com.didi.sdk.map.mapbusiness.carsliding.filter;

import com.didi.sdk.map.mapbusiness.carsliding.model.VectorCoordinate;

import java.util.List;

/**
 * Drops the positions of a car that are not worth drawing.
 */
public interface VectorCoordinateFilter {

    /**
     * The positions to keep, in order; last is where the car is drawn now (null for a new car).
     */
    List<VectorCoordinate> filter(VectorCoordinate last, List<VectorCoordinate> coordinates);
}
