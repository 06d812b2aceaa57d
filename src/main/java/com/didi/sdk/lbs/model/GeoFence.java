package com.didi.sdk.lbs.model;

/**
 * The geofences a reverse-geocoded point lies in: the address model's GeoFence
 * (com.didi.sdk.address.address.entity.GeoFence) under this package.
 */
public class GeoFence extends com.didi.sdk.address.address.entity.GeoFence {
}
