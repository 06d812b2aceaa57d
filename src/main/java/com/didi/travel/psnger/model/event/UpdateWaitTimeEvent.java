package com.didi.travel.psnger.model.event;

/**
 * How long the passenger has been waiting for a driver, in seconds and as text.
 */
public class UpdateWaitTimeEvent {
    public int intWaitTime;
    public String strWaitTime;
}
