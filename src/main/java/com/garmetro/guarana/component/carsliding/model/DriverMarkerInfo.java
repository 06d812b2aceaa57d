package com.garmetro.guarana.component.carsliding.model;

/**
 * The driver's marker on the on-service map, posted as "event_onservice_driver_marker" each time
 * the sliding car reports its ETA: eta in minutes, distance in metres.
 */
public class DriverMarkerInfo {
    public String markerTag;
    public int state;
    public int eta;
    public int distance;
    public int markerStatus;
}
