package com.didi.travel.psnger.model.response;

import java.io.Serializable;

/**
 * A point of a track: x is the longitude, y the latitude.
 */
public class NextLocationInfo implements Serializable {
    public double x;
    public double y;
}
