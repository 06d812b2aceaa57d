/*
 * Serializable, cloneable holder for a list of driver positions, which may contain several points.
 */
package com.garmetro.guarana.component.carsliding.model;

import com.didi.common.map.model.LatLng;

import java.io.Serializable;
import java.util.List;

public class LatlngContainer implements Serializable, Cloneable {
    /**
     * 司机位置,可能多个
     */
    public List<LatLng> positions;
}
