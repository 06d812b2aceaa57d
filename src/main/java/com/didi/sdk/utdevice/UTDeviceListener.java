package com.didi.sdk.utdevice;

/**
 * Told about the UT device id (UTDID) of this device; the app keeps one in UTDeviceHolder.
 */
public interface UTDeviceListener {
}
