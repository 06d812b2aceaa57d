package com.didi.sdk.map.mapbusiness.carsliding.model;

import java.util.ArrayList;

/**
 * The cars to draw at one time.
 */
public class DriverCollection extends ArrayList<Driver> {
}
