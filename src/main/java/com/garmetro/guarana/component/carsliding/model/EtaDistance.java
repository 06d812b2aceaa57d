/*
 * Serializable, cloneable pair of integer values: an estimated arrival time and an estimated
 * distance.
 */
package com.garmetro.guarana.component.carsliding.model;

import java.io.Serializable;

public class EtaDistance implements Serializable, Cloneable {
    /**
     * 预估到达时间
     */
    public int eta;
    /**
     * 预估距离
     */
    public int distance;
}
