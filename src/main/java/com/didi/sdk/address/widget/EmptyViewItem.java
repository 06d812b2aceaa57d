package com.didi.sdk.address.widget;

import com.didi.sdk.address.address.entity.Address;

/**
 * One row of EmptyView's list: the tip row (type 2), the start row offering the current place
 * (type 1) or an address row (type 3).
 */
public class EmptyViewItem {

    public int emptyViewType;

    public Address address;

    public EmptyViewItem(int emptyViewType) {
        this(emptyViewType, null);
    }

    public EmptyViewItem(int emptyViewType, Address address) {
        this.emptyViewType = emptyViewType;
        this.address = address;
    }

    public EmptyViewItem(Address address) {
        this(3, address);
    }
}
