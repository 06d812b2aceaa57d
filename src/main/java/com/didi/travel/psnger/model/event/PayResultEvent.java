package com.didi.travel.psnger.model.event;

/**
 * The pay page's result status.
 */
public class PayResultEvent {
    public int payResultStatus;
}
