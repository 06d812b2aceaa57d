package com.didi.sdk.map.mapbusiness.carsliding.model;

import java.util.ArrayList;

/**
 * A car's positions, oldest first.
 */
public class VectorCoordinateList extends ArrayList<VectorCoordinate> {
}
