/*
 * Only carries the fare object handed to its constructor; the field stays public and can be
 * reassigned later.
 */
package com.didi.travel.psnger.model.event;

import com.didi.travel.psnger.model.response.OrderRealtimePriceCount;

/**
 * The fare of the trip so far.
 */
public class DiDiRealtimePriceCountEvent {
    public OrderRealtimePriceCount realtimePriceCount;

    public DiDiRealtimePriceCountEvent(OrderRealtimePriceCount realtimePriceCount) {
        this.realtimePriceCount = realtimePriceCount;
    }
}
