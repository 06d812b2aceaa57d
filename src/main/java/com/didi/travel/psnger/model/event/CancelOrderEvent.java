package com.didi.travel.psnger.model.event;

/**
 * Sent when the current order was cancelled before a driver took it.
 */
public class CancelOrderEvent {
}
