package com.didi.sdk.app.delegate;

import com.didi.sdk.address.address.entity.Address;

/**
 * Told each time the departure address on the home map changes.
 */
public interface DepartureAddressChangeDelegate {
    void onAddressChanged(Address address);
}
