/*
 * Holds the event name strings for the driver bar: expansion, collapse, driver update, and hiding
 * the message or call entry. The class carries no state of its own.
 */
package com.didi.onecar.component.driverbar.model;

import java.io.Serializable;

public class DriverBarEvent implements Serializable {
    public static final String EXPANSION = "driver_bar_event_expansion";

    public static final String COLLAPSE = "driver_bar_event_collapse";

    public static final String UPDATE_DRIVER = "driver_bar_event_update_driver";

    public static final String HIDE_IM = "driver_bar_event_hide_im";
    public static final String HIDE_CALL = "driver_bar_event_hide_call";
}
