package com.didi.travel.psnger.model.event;

import com.didi.travel.psnger.model.response.NextPayResult;

/**
 * The result of paying the order.
 */
public class DiDiPayResultEvent {
    public NextPayResult payResult;

    public DiDiPayResultEvent(NextPayResult payResult) {
        this.payResult = payResult;
    }
}
