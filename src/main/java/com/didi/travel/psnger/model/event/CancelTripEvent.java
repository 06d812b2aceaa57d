package com.didi.travel.psnger.model.event;

/**
 * Sent when the current trip was cancelled after a driver took it.
 */
public class CancelTripEvent {
}
