package com.didi.travel.psnger.net.pb;

import com.squareup.wire.ProtoEnum;

/**
 * The stage of the passenger's order the near drivers are asked for. (Wire)
 */
public enum OrderStat implements ProtoEnum {
    HomePage(0),
    WaitPick(1),
    OnTrip(2);

    private final int value;

    OrderStat(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
