package com.didichuxing.bigdata.dp.locsdk;

/**
 * Receives each fix of the system location provider (DriverBarExpandListener) as it comes.
 */
public abstract class BaseDriverBarView {
    public abstract void onLocationUpdate(DIDILocation loc);
}
