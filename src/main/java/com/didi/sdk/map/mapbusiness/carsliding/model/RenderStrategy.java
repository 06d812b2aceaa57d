package com.didi.sdk.map.mapbusiness.carsliding.model;

/**
 * How a car moves to its new positions: SLIDE glides along them over the sliding time, SKIP jumps
 * to the last one.
 */
public enum RenderStrategy {
    SLIDE,
    SKIP
}
