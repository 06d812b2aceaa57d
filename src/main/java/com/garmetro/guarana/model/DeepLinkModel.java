package com.garmetro.guarana.model;

import com.didi.sdk.address.address.entity.Address;

/**
 * Pickup and destination read from a deep link, dispatched as "event_deep_link". Either address
 * may be null.
 */
public class DeepLinkModel {
    public Address startAddress;
    public Address endAddress;
}
