package com.didi.travel.psnger.model.event;

import com.didi.travel.psnger.model.response.NextOrderState;

/**
 * The order's state changed (a driver took it, arrived, ...).
 */
public class DiDiOrderStateEvent {
    public NextOrderState orderState;

    public DiDiOrderStateEvent(NextOrderState orderState) {
        this.orderState = orderState;
    }
}
