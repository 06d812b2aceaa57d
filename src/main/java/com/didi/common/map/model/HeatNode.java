/*
 * Holds one heat point as an x, y coordinate pair plus a double value; it has no setters, so the
 * fields keep their constructor values.
 */
package com.didi.common.map.model;

import com.didi.hotpatch.Hack;

public class HeatNode {

    private double x;
    private double y;
    private double value;

    /**
     * All three values are stored as given, with no range checks.
     */
    public HeatNode(double x,double y,double value){
        this.x=x;
        this.y=y;
        this.value=value;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getValue() {
        return value;
    }

}
