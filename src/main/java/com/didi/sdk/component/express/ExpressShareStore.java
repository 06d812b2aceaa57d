package com.didi.sdk.component.express;

import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.util.SingletonHolder;

/**
 * The trip the businesses share while the user switches between them: departure, destination and
 * departure time, so the next business starts from what the last one had.
 */
public class ExpressShareStore {

    private Address fromAddress;
    private Address toAddress;
    private long departureTime;

    private ExpressShareStore() {
    }

    public static ExpressShareStore getInstance() {
        return SingletonHolder.getInstance(ExpressShareStore.class);
    }

    public synchronized Address getFromAddress() {
        return fromAddress;
    }

    public synchronized void setFromAddress(Address fromAddress) {
        this.fromAddress = fromAddress;
    }

    public synchronized Address getToAddress() {
        return toAddress;
    }

    public synchronized void setToAddress(Address toAddress) {
        this.toAddress = toAddress;
    }

    public synchronized long getDepartureTime() {
        return departureTime;
    }

    public synchronized void setDepartureTime(long departureTime) {
        this.departureTime = departureTime;
    }
}
