package com.didi.travel.psnger.net.pb;

import com.squareup.wire.ProtoEnum;

/**
 * The passenger's state sent with his location. (Wire)
 */
public enum PassengerState implements ProtoEnum {
    PassengerStateNormal(0),
    PassengerStateHasPaidOff(1);

    private final int value;

    PassengerState(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
