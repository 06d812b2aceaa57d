package com.didi.onecar.component.driverbar.custom.view;

/**
 * The collapsed driver bar (plate, car type, the driver's photo), as its views name the contract:
 * a {@link DriverBarInfoView}.
 */
public interface DriverBarViewContract extends DriverBarInfoView {
}
