package com.didichuxing.bigdata.dp.locsdk;

/**
 * A module registered with DIDILocationManager: its listener, its option, whether it wants a
 * single fix only, and when it last got one.
 */
class CarIconConfig {

    private final DIDILocationListener listener;
    private final DIDILocationUpdateOption option;
    private final boolean once;
    /**
     * ms since boot of the last fix handed to the listener, 0 before the first.
     */
    long lastDeliverTime = 0L;

    CarIconConfig(DIDILocationListener listener, DIDILocationUpdateOption option, boolean once) {
        this.listener = listener;
        this.option = option;
        this.once = once;
    }

    DIDILocationListener getListener() {
        return listener;
    }

    DIDILocationUpdateOption getOption() {
        return option;
    }

    boolean isOnce() {
        return once;
    }
}
