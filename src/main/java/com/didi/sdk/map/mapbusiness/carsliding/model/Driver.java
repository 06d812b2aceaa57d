/*
 * Holds a car's driver id, fixed at construction, and a replaceable list of its recent positions.
 * The list is never null, because both the field initializer and the setter fall back to a new
 * empty list.
 */
package com.didi.sdk.map.mapbusiness.carsliding.model;

/**
 * A car near the passenger: its driver's id and the positions it went through lately.
 */
public class Driver {

    private final String id;
    private VectorCoordinateList vectorCoordinateList = new VectorCoordinateList();

    public Driver(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public VectorCoordinateList getVectorCoordinateList() {
        return vectorCoordinateList;
    }

    public void setVectorCoordinateList(VectorCoordinateList vectorCoordinateList) {
        this.vectorCoordinateList = vectorCoordinateList == null ? new VectorCoordinateList() : vectorCoordinateList;
    }

    @Override
    public String toString() {
        // The list prints through its own toString, so each position shows in the text.
        return "Driver{id=" + id + ", coordinates=" + vectorCoordinateList + "}";
    }
}
