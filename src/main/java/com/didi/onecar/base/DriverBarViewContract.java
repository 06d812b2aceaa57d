package com.didi.onecar.base;

/**
 * Marks the driver bar views that show the collapsed bar.
 */
public interface DriverBarViewContract {
}
