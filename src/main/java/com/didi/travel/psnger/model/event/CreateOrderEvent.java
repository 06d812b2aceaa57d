package com.didi.travel.psnger.model.event;

/**
 * Sent when an order was created.
 */
public class CreateOrderEvent {
}
