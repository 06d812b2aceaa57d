/*
 * Holds one heat-map input sample: a LatLng position paired with a double weight, both of which
 * can be replaced after construction through the setters.
 */
package com.didi.common.map.model;

import com.didi.hotpatch.Hack;

public class HeatDataNode {

    private LatLng point;
    private double value;

    /**
     * Nothing is checked, so a null point or any weight, including zero or negative, is stored as
     * given.
     */
    public HeatDataNode(LatLng point, double value){
        this.point=point;
        this.value=value;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void setPoint(LatLng point) {
        this.point = point;
    }

    public LatLng getPoint() {
        return point;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

}
